/* Stand-in helper (no toolbox counterpart): the system APIs the project calls, answered from the stand-in system's folder. */
package com.ibm.as400.access;

import java.util.List;

final class SystemApis {
    private final AS400 system;
    private final List<AS400Message> messages;

    SystemApis(AS400 system, List<AS400Message> messages) {
        this.system = system;
        this.messages = messages;
    }

    boolean call(String program, ProgramParameter[] parameters) {
        throw new UnsupportedOperationException("IBM i host stand-in, and the RTVBND utility (genlink MainCli) working on it");
    }
}
