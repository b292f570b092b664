/* Stand-in for the IBM i tools interface IISeriesHostObjectBrief: library, name, type and subtype of a host object. */
package com.ibm.etools.iseries.comm.interfaces;

public interface IISeriesHostObjectBrief {
    String getLibrary();

    String getName();

    String getType();

    String getSubType();
}
