/* Stand-in for the team build engine: splits an argument string at blanks, keeping double-quoted parts together. */
package com.ibm.team.build.internal.engine;

import java.util.ArrayList;
import java.util.List;

public class QuotedStringTokenizer {
	public static String[] getTokens(String text) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder token = null;
		boolean quoted = false;
		for (char c : text.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (token == null)
					token = new StringBuilder();
			} else if (Character.isWhitespace(c) && !quoted) {
				if (token != null)
					tokens.add(token.toString());
				token = null;
			} else {
				if (token == null)
					token = new StringBuilder();
				token.append(c);
			}
		}
		if (token != null)
			tokens.add(token.toString());
		return tokens.toArray(new String[tokens.size()]);
	}
}
