/* Stand-in for the IBM i tools interface IISeriesHostFormatDefinition: a record format of a database file. */
package com.ibm.etools.iseries.comm.interfaces;

public interface IISeriesHostFormatDefinition {
    int getLength();
}
