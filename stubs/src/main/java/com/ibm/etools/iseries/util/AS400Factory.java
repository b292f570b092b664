/* Stand-in for the IBM i tools class AS400Factory: hands out the shared connection to the system named by the system properties ibmi.system, ibmi.user and ibmi.password (else the local system). */
package com.ibm.etools.iseries.util;

import com.ibm.as400.access.AS400;

public class AS400Factory {
    private static final AS400Factory INSTANCE = new AS400Factory();
    private AS400 as400;

    public static AS400Factory getInstance() {
        return INSTANCE;
    }

    public synchronized AS400 getAS400() {
        if (as400 == null) {
            String system = System.getProperty("ibmi.system");
            if (system == null || system.isEmpty() || system.equalsIgnoreCase("LOCALHOST")) {
                as400 = new AS400();
            } else {
                as400 = new AS400(system, System.getProperty("ibmi.user"), System.getProperty("ibmi.password"));
            }
        }
        return as400;
    }
}
