/* Stand-in for IBM's i-Ant events-file listener base: an Ant BuildListener that the i-Ant tasks call
   before and after each IBM i command; after a compile that wrote an events file it hands the
   events file to processEventFile. */
package com.ibm.iant.listener;

import com.ibm.iant.IBMIBuildEvent;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;

public abstract class AbstractIBMIEventFileListener implements BuildListener {

    private int ccsid;
    private String eventFileLibrary;
    private String eventFileFile;
    private String eventFileMember;

    public void beforeCommandRun(IBMIBuildEvent event) {
    }

    public void afterCommandRun(IBMIBuildEvent event) {
        if (event.getEventFileMember() != null) {
            ccsid = event.getCCSID();
            eventFileLibrary = event.getEventFileLibrary();
            eventFileFile = event.getEventFileFile();
            eventFileMember = event.getEventFileMember();
            processEventFile(event);
        }
    }

    public void processEventFile(IBMIBuildEvent event) {
    }

    public int getCCSID() { return ccsid; }
    public String getEventFileLibrary() { return eventFileLibrary; }
    public String getEventFileFile() { return eventFileFile; }
    public String getEventFileMember() { return eventFileMember; }

    public void buildStarted(BuildEvent event) { }
    public void buildFinished(BuildEvent event) { }
    public void targetStarted(BuildEvent event) { }
    public void targetFinished(BuildEvent event) { }
    public void taskStarted(BuildEvent event) { }
    public void taskFinished(BuildEvent event) { }
    public void messageLogged(BuildEvent event) { }
}
