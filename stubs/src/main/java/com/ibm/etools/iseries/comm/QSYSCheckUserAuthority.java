/* Stand-in for the IBM i tools class QSYSCheckUserAuthority: checks a user's authority to a stand-in object (AUT.<USER> or AUT.*PUBLIC in its description; none means *ALL). */
package com.ibm.etools.iseries.comm;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.StandInHost;

public class QSYSCheckUserAuthority {
    private final AS400 as400;
    private final String user, library, object, type;

    public QSYSCheckUserAuthority(AS400 as400, String user, String library, String object, String type) {
        this.as400 = as400;
        this.user = user;
        this.library = library;
        this.object = object;
        this.type = type;
    }

    private static Set<String> expand(String list) {
        Set<String> s = new HashSet<String>();
        for (String a : list.trim().toUpperCase().split("[\\s,]+")) {
            if (a.equals("*ALL")) s.addAll(Arrays.asList("*OBJOPR", "*OBJMGT", "*OBJEXIST", "*OBJALTER", "*OBJREF", "*READ", "*ADD", "*UPD", "*DLT", "*EXECUTE"));
            else if (a.equals("*CHANGE")) s.addAll(Arrays.asList("*OBJOPR", "*READ", "*ADD", "*UPD", "*DLT", "*EXECUTE"));
            else if (a.equals("*USE")) s.addAll(Arrays.asList("*OBJOPR", "*READ", "*EXECUTE"));
            else if (!a.isEmpty()) s.add(a);
        }
        return s;
    }

    /** True when the user holds every authority of the list (blank- or comma-separated). */
    public boolean checkAuthority(String authorityList) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        as400.connectService(AS400.COMMAND);
        File f = StandInHost.object(as400, library, object, type);
        if (!f.exists()) throw new ISeriesAPIErrorCodeException("CPF9801", "Object " + object + " in library " + library + " not found.");
        String u = user.equalsIgnoreCase("*CURRENT") ? as400.getUserId() : user.toUpperCase();
        Properties a = StandInHost.objectAttrs(f);
        // With no AUT entry for the user or for *PUBLIC, this stub grants *ALL, so every check
        // passes, whereas the real class asks the host for the user's actual authority.
        String held = a.getProperty("AUT." + u, a.getProperty("AUT.*PUBLIC", "*ALL"));
        return expand(held).containsAll(expand(authorityList));
    }
}
