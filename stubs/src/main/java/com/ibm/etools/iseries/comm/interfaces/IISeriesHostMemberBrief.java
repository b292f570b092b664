/* Stand-in for the IBM i tools interface IISeriesHostMemberBrief: a host member with its source type. */
package com.ibm.etools.iseries.comm.interfaces;

public interface IISeriesHostMemberBrief extends IISeriesHostMemberNameOnly {
    String getType();
}
