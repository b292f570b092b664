/* Stand-in for the IBM i tools class ISeriesLibraryFilterString: a library name (generic* allowed). */
package com.ibm.etools.iseries.comm.filters;

public class ISeriesLibraryFilterString {
    private final String library;

    public ISeriesLibraryFilterString(String library) {
        this.library = library;
    }

    public String getLibrary() {
        return library;
    }

    @Override
    public String toString() {
        return library;
    }
}
