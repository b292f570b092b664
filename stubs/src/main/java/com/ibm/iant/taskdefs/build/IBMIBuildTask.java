/* Stand-in for IBM's i-Ant build-spec target task (iBuildSpecTargetTask): builds one output object
   from one source member by its CL command on the IBM i stand-in. It tells the IBM i listeners the
   output and its input before the command, the build status after it, and then hands them the
   events file LIB/EVFEVENT(OBJECT) when the compile left one there. */
package com.ibm.iant.taskdefs.build;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostMemberBrief;
import com.ibm.iant.IBMIBuildEvent;
import com.ibm.iant.IBMiBuildOutputBuildStatusEvent;
import com.ibm.iant.IBMiBuildOutputResolveEvent;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.tools.ant.BuildException;

public class IBMIBuildTask extends IBMICommandTask {

    private String name, library, object, type, attribute;
    private String srclib, srcfile, srcmbr, srctype;

    public void setName(String name) { this.name = name; }
    public void setLibrary(String library) { this.library = library; }
    public void setObject(String object) { this.object = object; }
    public void setType(String type) { this.type = type; }
    public void setAttribute(String attribute) { this.attribute = attribute; }
    public void setSrclib(String srclib) { this.srclib = srclib; }
    public void setSrcfile(String srcfile) { this.srcfile = srcfile; }
    public void setSrcmbr(String srcmbr) { this.srcmbr = srcmbr; }
    public void setSrctype(String srctype) { this.srctype = srctype; }

    @Override
    public void execute() throws BuildException {
        AS400 system = getSystem();
        Collection<Object> inputs = new ArrayList<Object>();
        if (srcmbr != null)
            inputs.add(new Member(srclib, srcfile, srcmbr, srctype));
        fireBefore(new IBMiBuildOutputResolveEvent(this, system, commandString, name, library, object, type,
                attribute, inputs, "BUILD_REQUIRED"));
        boolean ok = runCommand(system, commandString);
        fireAfter(new IBMiBuildOutputBuildStatusEvent(this, system, commandString, name, library, object, type,
                attribute, ok ? "BUILD_SUCCEEDED" : "BUILD_FAILED"));
        IFSFile events = new IFSFile(system, "/QSYS.LIB/" + library + ".LIB/EVFEVENT.FILE/" + object + ".MBR");
        try {
            if (events.exists()) {
                IBMIBuildEvent event = new IBMIBuildEvent(this, system, commandString);
                event.setEventFile(library, "EVFEVENT", object, system.getCcsid());
                fireAfter(event);
            }
        } catch (java.io.IOException e) {
            throw new BuildException(e);
        }
        if (!ok)
            throw new BuildException("Build of " + library + "/" + object + " failed: " + commandString);
    }

    /** The source member an output is built from. */
    static class Member implements IISeriesHostMemberBrief {
        private final String lib, file, name, type;

        Member(String lib, String file, String name, String type) {
            this.lib = lib;
            this.file = file;
            this.name = name;
            this.type = type;
        }

        public String getLibrary() { return lib; }
        public String getFile() { return file; }
        public String getName() { return name; }
        public String getType() { return type; }
    }
}
