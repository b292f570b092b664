package com.ibm.teami.build.common.dependency;

import com.ibm.team.enterprise.ibmi.systemdefinition.common.ibmi.IIBMiLanguageDefinition;

/**
 * Holds one "<uuid>:<Y|N>" token of a build order list. BuildOrderPropertyParser joins several of
 * these with ';'.
 */
public class BuildOrderProperty implements IBuildOrderProperty {
	
	private String tokenizedString;

	public String getTokenizedString() {
		return tokenizedString;
	}

	private String propertySeparator = ":";
	private IIBMiLanguageDefinition langDef;
	private boolean isEnabled;
	private String parsedUUID;
	

	/**
	 * Built from a token alone, so getLangDef() returns null.
	 */
	public BuildOrderProperty(String unparsedString) {
		tokenizedString = unparsedString;
		parseToken(unparsedString);
	}
	
	/**
	 * langDef must not be null, because the token is derived from its UUID.
	 */
	public BuildOrderProperty(IIBMiLanguageDefinition langDef, boolean isEnabled) {
		this.langDef = langDef;
		this.isEnabled = isEnabled;
		encodeToken();
	}
	
	private void parseToken(String unparsedString) {
		
		//BLD_buildOrderProperty =
		//<language definition UUID>:<property status>;<language definition UUID_b>:<property status_b>;...;<language definition UUID_n>:<property status_n>
		//where property status = "Y" or "N"
		//where property status_x = "Y" or "N"
		
		String parsedElements [] = unparsedString.split(propertySeparator);
		
		//expecting two tokens
		if (parsedElements.length >= 2){
			// Parts beyond the second are ignored, and any status other than Y or y disables the
			// property. With fewer than two parts, the UUID stays null and the property stays
			// disabled.
			parsedUUID = parsedElements[0];
			if (parsedElements[1].equalsIgnoreCase("Y"))
				isEnabled = true;
			else
				isEnabled = false;
		}
	}

	private void encodeToken() {
		
		//BLD_buildOrderProperty =
		//<language definition UUID>:<property status>;<language definition UUID_b>:<property status_b>;...;<language definition UUID_n>:<property status_n>
		//where property status = "Y" or "N"
		//where property status_x = "Y" or "N"
		
		parsedUUID = langDef.getUuid();
		// A null UUID is written as the text "null", as in "null:Y".
		tokenizedString = new StringBuilder(String.valueOf(parsedUUID))
		.append(propertySeparator)
		.append((isEnabled? "Y":"N")).toString();

	}

	public String getPropertyUUID() {
		return parsedUUID;
	}
	
	public boolean isPropertyEnabled() {
		return isEnabled;
	}

	public IIBMiLanguageDefinition getLangDef() {
		return langDef;
	}

}
