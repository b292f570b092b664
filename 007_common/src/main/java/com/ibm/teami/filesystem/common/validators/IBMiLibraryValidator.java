package com.ibm.teami.filesystem.common.validators;

/**
 * the library name must begin with an A-Z character or one of the national language characters ($, #, @)
 * DBCS-Open and DBCS-Either character data can be used with the exception
 * of the first character of the name. Valid values for the other characters
 * are 0-9, period (.), underscore (_), and the national language characters.
 */

public class IBMiLibraryValidator {

    /**
     * National language characters that are always accepted in a name.
     * They will be allowed as is, without translation.
     */
	public static final String VARIANTS = "@" + "à" + "Æ" + "$" + "Å" + "#" + "Ä" + "Ø" + "Ö" + "§" + "Ş" + "İ" + "¥" + "Ñ" + "£" + "Ð";

	public static final StringBuffer VALIDCHARS_FIRSTPOS = new StringBuffer("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + VARIANTS); // a-z, A-Z and the national language characters

	public static final StringBuffer VALIDCHARS_ENDPOS = new StringBuffer("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "0123456789._" + VARIANTS); // a-z, A-Z, 0-9, period, underscore and the national language characters

	/**
	 * Characters that are not allowed within a quoted name.
	 */
	private static final StringBuffer specialCharsExtended = new StringBuffer("'\"?*");

	public static boolean isOneOf(char testChar, StringBuffer charSet) {
		for (int jdx = 0; jdx < charSet.length(); jdx++) {
			if (testChar == charSet.charAt(jdx)) {
				return true;
			}
		}
		return false;
	}

	public static boolean onlyContains(String newText, StringBuffer charSet, int startingPos) {
		if (newText == null) {
			return true;
		}
		boolean onlyContains = true;
		int newLen = newText.length();
		// A start at or past the end, like null text, counts as containing only allowed
		// characters.
		if (startingPos >= newLen) {
			return onlyContains;
		}
		int nbrChars = charSet.length();
		for (int idx = startingPos; onlyContains && idx < newLen; idx++) {
			boolean match = false;
			for (int jdx = 0; !match && jdx < nbrChars; jdx++) {
				if (newText.charAt(idx) == charSet.charAt(jdx)) {
					match = true;
				}
			}
			if (!match) {
				onlyContains = false;
			}
		}
		return onlyContains;
	}

	public static boolean containsBadCharacters(String newText, StringBuffer badChars, int startingPos) {
		boolean contains = false;
		int newLen = newText.length();
		// A start at or past the end finds nothing and returns false.
		if (startingPos >= newLen) {
			return contains;
		}
		int nbrBadChars = badChars.length();
		for (int idx = startingPos; !contains && idx < newLen; idx++) {
			for (int jdx = 0; !contains && jdx < nbrBadChars; jdx++) {
				if (newText.charAt(idx) == badChars.charAt(jdx)) {
					contains = true;
				}
			}
		}
		return contains;
	}

	/**
	 * Checks whether library names are valid - based upon rules at the IBM i Help:
	 * 1) the library name must begin with an A-Z character or one of the national language characters ($, #, @)
	 * 2) DBCS-Open and DBCS-Either character data can be used with the exception
	 * of the first character of the name. Valid values for the other characters
	 * are 0-9, period (.), underscore (_), and the national language characters.
	 * in case the argument starts and ends with a quote, the validation rules are ignored
	 * except that we still check for quotes and wildcards, and for the maximum length.
	 */

	public static boolean isValidLibraryName(String libName) {
		boolean retValue = true;

		// Only the final length check reads this; a quoted name is measured without its quotes
		// only when already uppercase, so quoted abc counts 5.
		String uppercaseName = new String(libName);
		if (libName.startsWith("\"")) {
			// A lone quote both starts and ends with a quote; without the length test,
			// substring(1, 0) would throw.
			if (!libName.endsWith("\"") || libName.length() == 1) { // AVOID AIOOBE
				retValue = false;
			} else {
				String tempLib = libName.substring(1, libName.length() - 1);
				// Inside quotes any character except ' " ? * passes, including an empty name
				// between two quotes.
				if (containsBadCharacters(tempLib, specialCharsExtended, 0)) { // ALLOWED EXCEPT FOR SPECIAL CHARACTERS AND SINGLE QUOTE
					retValue = false;
				} else { // GOOD VALUE
					if (tempLib.equals(tempLib.toUpperCase())) {
						uppercaseName = tempLib;
					}
				}
			}
		} else { // DOES NOT BEGIN WITH A QUOTE
			uppercaseName = libName.toUpperCase();
			// The empty test comes first so charAt(0) is never reached on an empty name.
			if (libName.length() == 0 || !isOneOf(libName.charAt(0), VALIDCHARS_FIRSTPOS)) {
				retValue = false;
			} else if (!onlyContains(libName, VALIDCHARS_ENDPOS, 1)) {
				retValue = false;
			}
		}

		// Ten characters at most, e.g. ABCDEFGHIJ passes and ABCDEFGHIJK fails.
		if (uppercaseName.length() > 10) { // THERE IS A MAX LENGTH
			retValue = false;
		}

		return retValue;
	}
}
