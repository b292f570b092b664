/* Stand-in for the IBM i tools class ISeriesListObjectLocks: the locks held on a stand-in object or member (LOCK.<job>=<state> in its description). */
package com.ibm.etools.iseries.comm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.StandInHost;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectLock;

public class ISeriesListObjectLocks {
    private final AS400 as400;

    public ISeriesListObjectLocks(AS400 as400) {
        this.as400 = as400;
    }

    public List<ISeriesHostObjectLock> getList(String library, String object, String objectType, String member)
            throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        as400.connectService(AS400.COMMAND);
        File f = StandInHost.object(as400, library, object, objectType);
        if (!f.exists()) throw new ISeriesAPIErrorCodeException("CPF2105", "Object " + object + " in " + library + " type " + objectType.trim() + " not found.");
        if (member != null && !member.trim().isEmpty()) f = new File(f, member.trim().toUpperCase() + ".MBR");
        Properties a = StandInHost.objectAttrs(f);
        List<ISeriesHostObjectLock> out = new ArrayList<ISeriesHostObjectLock>();
        for (String k : a.stringPropertyNames()) {
            if (k.startsWith("LOCK.")) out.add(new ISeriesHostObjectLock(a.getProperty(k).trim(), k.substring(5)));
        }
        return out;
    }
}
