/* Stand-in for the IBM i tools class ISeriesListMembers: lists the members of a stand-in source file matching "LIB/FILE(MBR)". */
package com.ibm.etools.iseries.comm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.StandInHost;
import com.ibm.etools.iseries.comm.filters.ISeriesMemberFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostMemberBasic;

public class ISeriesListMembers {
    private final AS400 as400;

    public ISeriesListMembers(AS400 as400) {
        this.as400 = as400;
    }

    public List getList(ISeriesMemberFilterString filter) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        as400.connectService(AS400.COMMAND);
        String lib = filter.getLibrary().trim().toUpperCase();
        String file = filter.getFile().trim().toUpperCase();
        File dir = StandInHost.object(as400, lib, file, "FILE");
        if (!StandInHost.library(as400, lib).isDirectory()) throw new ISeriesAPIErrorCodeException("CPF2110", "Library " + lib + " not found.");
        if (!dir.isDirectory()) throw new ISeriesAPIErrorCodeException("CPF3C23", "Object " + file + " in library " + lib + " not a database file.");
        String[] names = dir.list();
        Arrays.sort(names);
        List<ISeriesHostMemberBasic> out = new ArrayList<ISeriesHostMemberBasic>();
        for (String n : names) {
            if (!n.endsWith(".MBR")) continue;
            String name = n.substring(0, n.length() - 4);
            if (!ISeriesListObjects.matches(filter.getMember(), name)) continue;
            File m = new File(dir, n);
            Properties a = StandInHost.objectAttrs(m);
            out.add(new ISeriesHostMemberBasic(lib, file, name, a.getProperty("SRCTYPE", ""), a.getProperty("TEXT", ""), new Date(StandInHost.changed(m))));
        }
        return out;
    }

    public List getListBrief(ISeriesMemberFilterString filter) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        return getList(filter);
    }
}
