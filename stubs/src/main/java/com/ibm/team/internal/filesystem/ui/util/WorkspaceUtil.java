/*
 * Stand-in for the team client's workspace-name pattern helper. A user pattern uses '*' (any text) and '?' (one
 * character); the query pattern keeps that form, the regex form is for java.util.regex.
 */
package com.ibm.team.internal.filesystem.ui.util;

public class WorkspaceUtil {
	/**
	 * @param exact when false, surrounding blanks are dropped
	 * @param prefix when true, the pattern matches names that start with it (a '*' is appended)
	 */
	public static String convertToQueryPattern(String pattern, boolean exact, boolean prefix) {
		String p = exact ? pattern : pattern.trim();
		if (prefix && !p.endsWith("*")) //$NON-NLS-1$
			p += "*"; //$NON-NLS-1$
		return p;
	}

	public static String convertToRegex(String pattern, boolean exact, boolean prefix) {
		String p = convertToQueryPattern(pattern, exact, prefix);
		StringBuilder regex = new StringBuilder();
		for (char c : p.toCharArray()) {
			if (c == '*')
				regex.append(".*"); //$NON-NLS-1$
			else if (c == '?')
				regex.append('.');
			else
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		return regex.toString();
	}
}
