package com.ibm.teami.filesystem.common.validators;

/**
 * the object name must begin with an A-Z character or one of the national language characters ($, #, @)
 * DBCS-Open and DBCS-Either character data can be used with the exception
 * of the first character of the name. Valid values for the other characters
 * are 0-9, period (.), underscore (_), and the national language characters.
 */

public class IBMiObjectValidator {

	public static boolean isValidObjectName(String name) {
		// An asterisk, quoted or not, is rejected before the library-name rules run.
		if (name.indexOf('*') > -1) { // ASKED FOR A WILDCARD FILTER
			return false;
		}
		return IBMiLibraryValidator.isValidLibraryName(name);
	}
}
