/* Stand-in for the IBM i toolbox class CommandCall: parses the CL command and carries it out on the stand-in system's folder (ClCommands). */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommandCall {
    private final AS400 system;
    private String command;
    private AS400Message[] messages = new AS400Message[0];

    public CommandCall(AS400 system) {
        this.system = system;
    }

    public CommandCall(AS400 system, String command) {
        this.system = system;
        this.command = command;
    }

    /**
     * This stub ignores the argument and keeps every message, while the toolbox's CommandCall uses
     * it to limit how many messages getMessageList returns.
     */
    public void setMessageOption(int messageOption) {
        // all messages are always returned
    }

    public boolean run() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException {
        Job job = system.job(AS400.COMMAND);
        List<AS400Message> out = new ArrayList<AS400Message>();
        boolean ok = new ClCommands(system, job, out).run(command);
        messages = out.toArray(new AS400Message[out.size()]);
        return ok;
    }

    public boolean run(String command) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException {
        this.command = command;
        return run();
    }

    public AS400Message[] getMessageList() {
        return messages;
    }

    public Job getServerJob() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException {
        return system.job(AS400.COMMAND);
    }

    static AS400Message message(String id, int severity, String text) {
        return new AS400Message(id, severity, text, "");
    }
}
