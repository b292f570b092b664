/* Stand-in for the team build Ant toolkit's messages. */
package com.ibm.team.build.internal.ant;

public class AntMessages {
    public static String _ITEM_WITH_ID_NOT_FOUND = "The item named by attribute \"{0}\" with id \"{1}\" was not found.";
}
