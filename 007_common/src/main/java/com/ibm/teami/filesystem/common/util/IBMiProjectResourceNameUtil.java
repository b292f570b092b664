package com.ibm.teami.filesystem.common.util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Escapes characters that cannot appear in file system names as '#' plus a three-digit decimal
 * code, and reverses that.
 */
public class IBMiProjectResourceNameUtil {

	public static String copyright = "\ufffd Copyright IBM Corp 2008, 2010."; //$NON-NLS-1$

    /**
     * An array of the characters that can appear in file names, dirs, etc., that cannot
     * be a part of the actual name in the file system.  This array is used both to actually
     * perform the escaping/unescaping operations and to disallow these characters in names
     * of files and directories being created.
     */
    private static char[] escapableCharacters = {'\\', '/', ':', '"', '<', '>', '|',
                                                 '%', '#', '\ufffd', '\ufffd',
                                                 '\ufffd', '\ufffd'};
	/**
	 * Trigger, pattern and length must agree with the "#" plus three digits built in the static
	 * block.
	 */
	private static Character escapeTrigger = new Character('#'); // This is the character that triggers an escape sequence
    private static Pattern escapePattern =  Pattern.compile("#\\d\\d\\d"); //$NON-NLS-1$ // This is the escape sequence
	private static int escapeSequenceLength = 4; // This is the length of the escape sequence

	// Used to map from escapable characters to their escape sequences
	private static HashMap<Character, String> escapeMap;

	// Used to map from escape sequences to their unescaped counterparts
	private static HashMap<String, Character> unescapeMap;

	static
	{
		escapeMap = new HashMap<Character, String>();
	    unescapeMap = new HashMap<String, Character>();

		for (int i = 0; i < escapableCharacters.length; i++)
		{
			Character c = new Character(escapableCharacters[i]);
			// Only the last three decimal digits of the code are kept, e.g. ':' (58) becomes
			// "#058". The mapping stays reversible only while no two characters share those
			// digits.
			String s = "000" + Integer.toString(c); //$NON-NLS-1$
			s = "#" + s.substring(s.length() - 3); //$NON-NLS-1$
			escapeMap.put(c,s);
			unescapeMap.put(s,c);
		}
	}

	/**
	 * Returns the four characters at i only when they are a sequence in unescapeMap; an unlisted
	 * one, or one cut off by the end of the name, gives an empty string.
	 */
	private static String getEscapeSequenceAt(int i, String name)
	{
		String result = ""; //$NON-NLS-1$

		Character c = new Character(name.charAt(i));

		int n = name.length();

		if (c.equals(escapeTrigger))
		{
			if (i + escapeSequenceLength <= n)
			{
				String lookAhead = name.substring(i,i + escapeSequenceLength);
				Character d = (Character)unescapeMap.get(lookAhead);
				if (d != null)
				{
					result = lookAhead;
				}
			}
		}

		return result;
	}

	public static boolean isEscaped(String name)
	{
		boolean found = false;

		Matcher m = escapePattern.matcher(name);

		while (m.find() && !found)
		{
			String s = m.group();
			Character c = (Character)unescapeMap.get(s);
			found = (c != null);
		}

		return found;
	}

	/**
	 * Known sequences are skipped whole so their '#' is not counted; any other escapable
	 * character, including a lone '#', makes this true.
	 */
	public static boolean isUnescaped(String name)
	{
		int n = name.length();
		boolean found = false;
		int i = 0;

		while (i < n && !found)
		{
			String escapeSequence = getEscapeSequenceAt(i, name);
			if (escapeSequence.length() == 0)
			{
				Character c = new Character(name.charAt(i));
				String s = (String)escapeMap.get(c);
				found = (s != null);
				i++;
			}
			else
			{
				i += escapeSequence.length();
			}
		}

		return found;
	}

	public static String escapeFileName(String name)
	{
		String result = name;

		// Names with nothing to escape come back unchanged. Existing sequences are copied as they
		// are, so escaping twice is stable: "a:b" becomes "a#058b" both times.
		if (isUnescaped(name))
		{
			StringBuilder buffer = new StringBuilder(2 * name.length());
			int n = name.length();
			for (int i = 0; i < n;)
			{
				String escapeSequence = getEscapeSequenceAt(i, name);
				if (escapeSequence.length() == 0)
				{
					Character c = new Character(name.charAt(i));
					String s = (String)escapeMap.get(c);
					if (s == null)
					{
						buffer.append(c);
					}
					else
					{
						buffer.append(s);
					}
					i++;
				}
				else
				{
					buffer.append(escapeSequence);
					i += escapeSequence.length();
				}
			}

			result = buffer.toString();
		}

		return result;
	}

	public static String unEscapeFileName(String name)
	{
		String result = name;

		if (isEscaped(name))
		{
			StringBuilder buffer = new StringBuilder(name.length());

			Matcher m = escapePattern.matcher(name);

			int pStart = 0;
			int pEnd = 0;

			// Unlisted matches are copied literally, but every listed sequence is decoded, so
			// "#058" already present in a raw name turns into ':'.
			while (m.find())
			{
				pEnd = m.start();
				buffer.append(name.substring(pStart,pEnd));
				String s = m.group();
				Character c = (Character)unescapeMap.get(s);
				if (c != null)
				{
					buffer.append(c);
				}
				else
				{
					buffer.append(s);
				}
				pStart = m.end();
			}

			pEnd = name.length();
			buffer.append(name.substring(pStart,pEnd));

			result = buffer.toString();
		}

		return result;
	}

}
