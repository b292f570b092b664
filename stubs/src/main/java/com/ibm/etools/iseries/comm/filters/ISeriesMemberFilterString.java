/* Stand-in for the IBM i tools class ISeriesMemberFilterString: "LIB/FILE(MBR)" (MBR generic* or *), or "LIB/FILE". */
package com.ibm.etools.iseries.comm.filters;

public class ISeriesMemberFilterString {
    private final String library;
    private final String file;
    private final String member;

    public ISeriesMemberFilterString(String filter) {
        String f = filter.trim();
        int p = f.indexOf('(');
        String m = p < 0 ? "*" : f.substring(p + 1, f.lastIndexOf(')'));
        if (p >= 0) f = f.substring(0, p);
        int s = f.indexOf('/');
        library = s < 0 ? "*LIBL" : f.substring(0, s);
        file = f.substring(s + 1);
        member = m;
    }

    public String getLibrary() {
        return library;
    }

    public String getFile() {
        return file;
    }

    public String getMember() {
        return member;
    }

    @Override
    public String toString() {
        return library + "/" + file + "(" + member + ")";
    }
}
