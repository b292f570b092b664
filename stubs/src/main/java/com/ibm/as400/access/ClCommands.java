/* Stand-in helper (no toolbox counterpart): parses CL commands and carries them out on the stand-in system's folder. */
package com.ibm.as400.access;

import java.util.List;

final class ClCommands {
    private final AS400 system;
    private final Job job;
    private final List<AS400Message> messages;

    ClCommands(AS400 system, Job job, List<AS400Message> messages) {
        this.system = system;
        this.job = job;
        this.messages = messages;
    }

    boolean run(String command) {
        throw new UnsupportedOperationException("IBM i host stand-in, and the RTVBND utility (genlink MainCli) working on it");
    }
}
