/* Stand-in for the IBM i tools class ISeriesHostObjectBrief: a host object with its type, subtype (attribute) and text. */
package com.ibm.etools.iseries.comm.interfaces;

public class ISeriesHostObjectBrief extends ISeriesHostObjectNameOnly implements IISeriesHostObjectBrief {
    protected String type;
    protected String subType;
    protected String description;

    public ISeriesHostObjectBrief(String library, String name, String type, String subType, String description) {
        super(library, name);
        this.type = type;
        this.subType = subType;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getDescription() {
        return description;
    }
}
