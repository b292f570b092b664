/* Stand-in for the IBM i toolbox class ObjectList: lists the objects of a library of the stand-in system by name (generic* or *ALL) and type. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectList {
    private final AS400 system;
    private final String library;
    private final String name;
    private final String type;
    private List<ObjectDescription> list;

    public ObjectList(AS400 system, String library, String name, String type) {
        this.system = system;
        this.library = library;
        this.name = name;
        this.type = type;
    }

    public void load() throws AS400Exception, AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        system.connectService(AS400.COMMAND);
        // Special library values such as *LIBL, *CURLIB or *ALL, which the toolbox ObjectList
        // accepts, are taken here as a literal library name and so end in CPF2110.
        File lib = StandInHost.library(system, library);
        if (!lib.isDirectory()) throw new AS400Exception(CommandCall.message("CPF2110", 40, "Library " + library.toUpperCase() + " not found."));
        String t = type.trim().toUpperCase();
        if (t.startsWith("*")) t = t.substring(1);
        String n = name.trim().toUpperCase();
        String[] names = lib.list();
        Arrays.sort(names);
        list = new ArrayList<ObjectDescription>();
        for (String f : names) {
            int dot = f.lastIndexOf('.');
            if (f.startsWith(".") || dot <= 0 || f.endsWith(".attrs")) continue;
            String on = f.substring(0, dot);
            String ot = f.substring(dot + 1);
            if (!t.equals("ALL") && !ot.equals(t)) continue;
            if (!n.equals("*ALL") && !(n.endsWith("*") ? on.startsWith(n.substring(0, n.length() - 1)) : on.equals(n))) continue;
            list.add(new ObjectDescription(system, library.toUpperCase(), on, ot));
        }
    }

    /** length -1: every loaded object from offset on. */
    public ObjectDescription[] getObjects(int length, int offset)
            throws AS400Exception, AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        if (list == null) load();
        int end = length < 0 ? list.size() : Math.min(list.size(), offset + length);
        List<ObjectDescription> out = list.subList(Math.min(offset, end), end);
        return out.toArray(new ObjectDescription[out.size()]);
    }
}
