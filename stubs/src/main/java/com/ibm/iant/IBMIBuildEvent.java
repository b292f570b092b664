/* Stand-in for IBM's i-Ant build event: the Ant BuildEvent that an i-Ant task hands to the IBM i
   listeners before and after each IBM i command it runs (see DESIGN.md). */
package com.ibm.iant;

import com.ibm.as400.access.AS400;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.Task;

public class IBMIBuildEvent extends BuildEvent {

    private static final long serialVersionUID = 1L;

    private final AS400 system;
    private final String command;
    private String eventFileLibrary;
    private String eventFileFile;
    private String eventFileMember;
    private int ccsid;

    public IBMIBuildEvent(Task task, AS400 system, String command) {
        super(task);
        this.system = system;
        this.command = command;
    }

    /** Names the events file (LIB/FILE(MEMBER)) that the command wrote, and its CCSID. */
    public void setEventFile(String library, String file, String member, int ccsid) {
        this.eventFileLibrary = library;
        this.eventFileFile = file;
        this.eventFileMember = member;
        this.ccsid = ccsid;
    }

    public AS400 getSystem() { return system; }
    public String getCommand() { return command; }
    /** The stand-in tasks build no component-scoped projects: no component and project names. */
    public String getProjectName() { return null; }
    public String getComponentName() { return null; }
    public String getEventFileLibrary() { return eventFileLibrary; }
    public String getEventFileFile() { return eventFileFile; }
    public String getEventFileMember() { return eventFileMember; }
    public int getCCSID() { return ccsid; }
}
