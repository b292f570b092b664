/* Stand-in for the IBM i toolbox class SystemValue: system values of the stand-in system, from <system>/.sysval.properties (QCCSID defaults to 37). */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;

public class SystemValue {
    private final AS400 system;
    private final String name;

    public SystemValue(AS400 system, String name) {
        this.system = system;
        this.name = name;
    }

    public Object getValue() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        system.connectService(AS400.COMMAND);
        String v = StandInHost.load(new File(StandInHost.systemDir(system), ".sysval.properties")).getProperty(name.toUpperCase());
        if (name.equalsIgnoreCase("QCCSID")) return Integer.valueOf(v == null ? "37" : v.trim());
        if (v == null) throw new ObjectDoesNotExistException("System value " + name + " not found.");
        return v;
    }
}
