/* Stand-in for the IBM i tools class ISeriesObjectFilterString: "LIB[/NAME][ OBJTYPE(*TYPE[:SUBTYPE])]" (name generic* or *ALL). */
package com.ibm.etools.iseries.comm.filters;

public class ISeriesObjectFilterString {
    private String library;
    private String object = "*";
    private String objectType = "*ALL";
    private String subType = "*";

    public ISeriesObjectFilterString(String filter) {
        String f = filter.trim();
        int t = f.toUpperCase().indexOf(" OBJTYPE(");
        if (t >= 0) {
            String type = f.substring(t + 9, f.lastIndexOf(')')).trim();
            f = f.substring(0, t).trim();
            int c = type.indexOf(':');
            objectType = c < 0 ? type : type.substring(0, c);
            if (c >= 0) subType = type.substring(c + 1);
        }
        int s = f.indexOf('/');
        library = s < 0 ? f : f.substring(0, s);
        if (s >= 0) object = f.substring(s + 1);
    }

    public String getLibrary() {
        return library;
    }

    public String getObject() {
        return object;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getObjectSubType() {
        return subType;
    }

    @Override
    public String toString() {
        return library + "/" + object + " OBJTYPE(" + objectType + ":" + subType + ")";
    }
}
