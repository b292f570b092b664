/* Stand-in for the IBM i tools class ISeriesListObjects: lists objects (or libraries) of the stand-in system's QSYS folder matching a filter string. */
package com.ibm.etools.iseries.comm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.StandInHost;
import com.ibm.etools.iseries.comm.filters.ISeriesLibraryFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;

public class ISeriesListObjects {
    private final AS400 as400;

    public ISeriesListObjects(AS400 as400) {
        this.as400 = as400;
    }

    public List getList(ISeriesObjectFilterString filter) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        return list(filter.getLibrary(), filter.getObject(), filter.getObjectType(), filter.getObjectSubType());
    }

    public List getList(ISeriesLibraryFilterString filter) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        return list("QSYS", filter.getLibrary(), "*LIB", "*");
    }

    public List getListBrief(ISeriesObjectFilterString filter) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        return getList(filter);
    }

    static boolean matches(String pattern, String name) {
        String p = pattern.trim().toUpperCase();
        if (p.equals("*") || p.equals("*ALL")) return true;
        if (p.endsWith("*")) return name.startsWith(p.substring(0, p.length() - 1));
        return name.equals(p);
    }

    List<ISeriesHostObjectBasic> list(String library, String object, String type, String subType)
            throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        as400.connectService(AS400.COMMAND);
        String lib = library.trim().toUpperCase();
        File dir = lib.equals("QSYS") ? StandInHost.file(as400, "/QSYS.LIB") : StandInHost.library(as400, lib);
        if (!dir.isDirectory()) {
            if (lib.equals("QSYS")) return new ArrayList<ISeriesHostObjectBasic>();
            throw new ISeriesAPIErrorCodeException("CPF2110", "Library " + lib + " not found.");
        }
        String t = type.trim().toUpperCase();
        String[] names = dir.list();
        Arrays.sort(names);
        List<ISeriesHostObjectBasic> out = new ArrayList<ISeriesHostObjectBasic>();
        for (String n : names) {
            int dot = n.lastIndexOf('.');
            if (n.startsWith(".") || dot <= 0 || n.endsWith(".attrs")) continue;
            File f = new File(dir, n);
            String name = n.substring(0, dot);
            String otype = "*" + n.substring(dot + 1);
            if (!t.equals("*ALL") && !t.equals(otype)) continue;
            if (!matches(object, name)) continue;
            String sub = StandInHost.subtype(f);
            if (!subType.equals("*") && !subType.equalsIgnoreCase("*ALL") && !subType.equalsIgnoreCase(sub)) continue;
            out.add(new ISeriesHostObjectBasic(lib, name, otype, sub, StandInHost.objectAttrs(f).getProperty("TEXT", ""), new Date(StandInHost.changed(f))));
        }
        return out;
    }
}
