/* Stand-in for the IBM i tools class ISeriesHostObjectBasic: a host object with its last-change date. */
package com.ibm.etools.iseries.comm.interfaces;

import java.util.Date;

public class ISeriesHostObjectBasic extends ISeriesHostObjectBrief {
    protected Date dateModified;

    public ISeriesHostObjectBasic(String library, String name, String type, String subType, String description, Date dateModified) {
        super(library, name, type, subType, description);
        this.dateModified = dateModified;
    }

    public Date getDateModified() {
        return dateModified;
    }
}
