/* Stand-in for the IBM i tools class ISeriesHostMemberBasic: a source member with its type, text and last-change date. */
package com.ibm.etools.iseries.comm.interfaces;

import java.util.Date;

public class ISeriesHostMemberBasic implements IISeriesHostMemberBrief {
    private final String library;
    private final String file;
    private final String name;
    private final String type;
    private final String description;
    private final Date dateModified;

    public ISeriesHostMemberBasic(String library, String file, String name, String type, String description, Date dateModified) {
        this.library = library;
        this.file = file;
        this.name = name;
        this.type = type;
        this.description = description;
        this.dateModified = dateModified;
    }

    public String getLibrary() {
        return library;
    }

    public String getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Date getDateModified() {
        return dateModified;
    }
}
