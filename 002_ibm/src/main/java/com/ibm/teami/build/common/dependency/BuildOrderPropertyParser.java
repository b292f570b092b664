package com.ibm.teami.build.common.dependency;

import java.util.ArrayList;
import java.util.List;

public class BuildOrderPropertyParser {

	private static BuildOrderPropertyParser instance = null;
	private String tokenSeparator = ";";
	
	protected  BuildOrderPropertyParser() {
	}
	
	/**
	 * Creates the single shared instance on the first call.
	 */
	public static BuildOrderPropertyParser getInstance() {
	    if (instance==null){
	    	instance = new BuildOrderPropertyParser();
	    }
	    return instance;
	}
	
	/**
	 * Builds one property per ';' segment. A trailing ';' adds nothing, since split drops trailing
	 * empty strings, but empty input yields one entry with a null UUID.
	 */
	public List<IBuildOrderProperty> decodeString(String unparsedString) {
		//"BLD_buildOrderPropertyList=;" 
		//<language definition UUID>:<property status>;<language definition UUID_b>:<property status_b>;...;<language definition UUID_n>:<property status_n>;

		String[] propertyElements = unparsedString.split(tokenSeparator);
		List<IBuildOrderProperty> propertyList = null;
		
		//don't want old stuff around
		if (propertyList != null)
			propertyList.clear();
		else
			propertyList = new ArrayList<IBuildOrderProperty>();

		
		for (String propertyElement : propertyElements) {
			propertyList.add(new BuildOrderProperty(propertyElement));
		}
		return propertyList;
	}
	
	/**
	 * Joins tokens with ';' and no trailing separator, for example "A:Y;B:N". An empty list gives
	 * "".
	 */
	public String encodeString(List<IBuildOrderProperty> elementsToParse) {
		//"BLD_buildOrderPropertyList=;" -- Empty string for default settings
		//<language definition UUID>:<property status>;<language definition UUID_b>:<property status_b>;...;<language definition UUID_n>:<property status_n>;
		
		String encodedString = new String();
		
		for (IBuildOrderProperty element : elementsToParse) {
			if (!encodedString.equalsIgnoreCase(""))
				encodedString = encodedString.concat(tokenSeparator);
			
			encodedString = encodedString.concat(element.getTokenizedString());
		
		}
		return encodedString;
	}
	
}
