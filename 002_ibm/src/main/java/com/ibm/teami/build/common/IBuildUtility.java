package com.ibm.teami.build.common;

import java.util.Hashtable;

public class IBuildUtility {

    /**
     * A utility method for parsing of strings in the form "name1=value1;;name2=value2;;name3=value3" into hashtable of properties.
     * 
     * @param concatedNameValuePairs - A format produced and consumed by the build system for certain kind of request/response properties.
     * @return A set of name value pairs. Never null but may be a hashtable of size zero if the input is blank
     */
    public static Hashtable<String, String> parseNameValuePairFormat(String concatedNameValuePairs) {

	Hashtable<String, String> projectNameMap = new Hashtable<String, String>();
	// Null input throws, since trim() is called on it. Blank input returns an empty table.
	if (concatedNameValuePairs.trim().length() == 0) {
	    return projectNameMap;
	}

	String[] projects = concatedNameValuePairs.split(";;");

	for (String projectName : projects) {
	    String[] nameValue = projectName.split("=");
	    // An entry with several '=', an empty value or a blank name is skipped. A repeated name
	    // keeps its last value.
	    if ((nameValue.length == 2) && (nameValue[0].trim().length() > 0)) {
		projectNameMap.put(nameValue[0], nameValue[1]);
	    }
	}
	return projectNameMap;
    }

}
