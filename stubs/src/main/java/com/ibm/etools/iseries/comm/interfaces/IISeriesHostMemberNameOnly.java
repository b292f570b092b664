/* Stand-in for the IBM i tools interface IISeriesHostMemberNameOnly: library, file and name of a host member. */
package com.ibm.etools.iseries.comm.interfaces;

public interface IISeriesHostMemberNameOnly {
    String getLibrary();

    String getFile();

    String getName();
}
