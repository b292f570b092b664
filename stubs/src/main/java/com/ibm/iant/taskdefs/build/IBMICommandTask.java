/* Stand-in for IBM's i-Ant command task (ibmicommand): runs one CL command on the IBM i stand-in
   through CommandCall and tells the IBM i listeners of the project before and after it. */
package com.ibm.iant.taskdefs.build;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.iant.IBMIBuildEvent;
import com.ibm.iant.listener.AbstractIBMIEventFileListener;
import com.ibm.iant.types.AS400Type;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class IBMICommandTask extends Task {

    protected String commandString;
    protected String systemref;

    public void setCommandString(String commandString) { this.commandString = commandString; }
    public void setSystemref(String systemref) { this.systemref = systemref; }

    /** The system of the referenced AS400Type, else the system of AS400Factory. */
    protected AS400 getSystem() {
        Object ref = systemref == null ? null : getProject().getReference(systemref);
        if (ref instanceof AS400Type)
            return ((AS400Type) ref).getAS400();
        return AS400Factory.getInstance().getAS400();
    }

    @Override
    public void execute() throws BuildException {
        if (commandString == null || commandString.trim().isEmpty())
            return;
        AS400 system = getSystem();
        fireBefore(new IBMIBuildEvent(this, system, commandString));
        boolean ok = runCommand(system, commandString);
        fireAfter(new IBMIBuildEvent(this, system, commandString));
        if (!ok)
            throw new BuildException("Command failed: " + commandString);
    }

    /** Runs the command and logs its messages; false when the system rejects it. */
    protected boolean runCommand(AS400 system, String command) {
        log(command);
        CommandCall call = new CommandCall(system);
        boolean ok;
        try {
            ok = call.run(command);
        } catch (Exception e) {
            throw new BuildException(e);
        }
        AS400Message[] messages = call.getMessageList();
        if (messages != null) {
            for (AS400Message m : messages)
                log(m.getID() + " " + m.getText(), ok ? Project.MSG_INFO : Project.MSG_ERR);
        }
        return ok;
    }

    protected void fireBefore(IBMIBuildEvent event) {
        for (BuildListener l : getProject().getBuildListeners())
            if (l instanceof AbstractIBMIEventFileListener)
                ((AbstractIBMIEventFileListener) l).beforeCommandRun(event);
    }

    protected void fireAfter(IBMIBuildEvent event) {
        for (BuildListener l : getProject().getBuildListeners())
            if (l instanceof AbstractIBMIEventFileListener)
                ((AbstractIBMIEventFileListener) l).afterCommandRun(event);
    }
}
