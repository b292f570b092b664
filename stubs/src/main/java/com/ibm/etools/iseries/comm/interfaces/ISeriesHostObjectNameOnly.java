/* Stand-in for the IBM i tools class ISeriesHostObjectNameOnly: a host object known by library and name. */
package com.ibm.etools.iseries.comm.interfaces;

public class ISeriesHostObjectNameOnly {
    protected String library;
    protected String name;

    public ISeriesHostObjectNameOnly(String library, String name) {
        this.library = library;
        this.name = name;
    }

    public String getLibrary() {
        return library;
    }

    public String getName() {
        return name;
    }
}
