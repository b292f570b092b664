/* Stand-in for the IBM i tools class ISeriesListLibraries: lists the libraries of the stand-in system matching a filter string. */
package com.ibm.etools.iseries.comm;

import java.io.IOException;
import java.util.List;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.etools.iseries.comm.filters.ISeriesLibraryFilterString;

public class ISeriesListLibraries {
    private final AS400 as400;
    private int infoLevel;

    public ISeriesListLibraries(AS400 as400) {
        this.as400 = as400;
    }

    public void setInfoLevel(int infoLevel) {
        this.infoLevel = infoLevel;
    }

    /** ISeriesHostObjectNameOnly elements (the objects carry more, which callers may ignore). */
    public List getListNameOnly(ISeriesLibraryFilterString filter) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        return new ISeriesListObjects(as400).list("QSYS", filter.getLibrary(), "*LIB", "*");
    }
}
