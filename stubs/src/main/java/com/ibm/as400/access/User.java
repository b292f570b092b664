/* Stand-in for the IBM i toolbox class User: a user profile of the stand-in system; its CCSID comes from <system>/.users.ccsid.properties (-2 = *SYSVAL when absent). */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;

public class User {
    private final AS400 system;
    private final String name;

    public User(AS400 system, String name) {
        this.system = system;
        this.name = name;
    }

    public int getCCSID() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        system.connectService(AS400.COMMAND);
        String v = StandInHost.load(new File(StandInHost.systemDir(system), ".users.ccsid.properties")).getProperty(name.trim().toUpperCase());
        return v == null ? -2 : Integer.parseInt(v.trim());
    }
}
