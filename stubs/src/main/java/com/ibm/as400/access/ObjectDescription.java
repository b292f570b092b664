/* Stand-in for the IBM i toolbox class ObjectDescription: an object (library, name, type) of the stand-in system's QSYS folder. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;

public class ObjectDescription {
    private final AS400 system;
    private final String library;
    private final String name;
    private final String type;

    /** Type without the leading '*', e.g. "LIB", "FILE", "PGM". */
    public ObjectDescription(AS400 system, String library, String name, String type) {
        this.system = system;
        this.library = library;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    File local() {
        return StandInHost.object(system, library, name, type);
    }

    public boolean exists() throws AS400Exception, AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException {
        system.connectService(AS400.COMMAND);
        return local().exists();
    }

    @Override
    public String toString() {
        return library + "/" + name + "." + type;
    }
}
