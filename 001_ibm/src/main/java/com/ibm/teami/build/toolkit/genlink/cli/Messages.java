/*
 * Holds the localized texts used by the command-line classes. The static initializer has
 * NLS.initializeMessages fill each public static String field from the bundle named by
 * BUNDLE_NAME, matching fields to keys by name.
 */
package com.ibm.teami.build.toolkit.genlink.cli;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved as a resource bundle base name, so it must match the package path and base name of
	 * the properties file.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teami.build.toolkit.genlink.cli.messages"; //$NON-NLS-1$

	/**
	 * Fields are set reflectively by name, so renaming one needs the same change to its key in the
	 * bundle.
	 */
	public static String ArgTable_52;

	public static String ArgTable_ErrorWasNotSpecified;

	public static String ArgTable_IllegalArgValue;

	public static String ArgTable_InvalidArg;

	public static String ArgTable_RemoteArgsNotSpecified;

	public static String ArgTable_Usage_1;
	public static String ArgTable_Usage_2;
	public static String ArgTable_Usage_3;
	public static String ArgTable_Usage_4;
	public static String ArgTable_Usage_5;
	public static String ArgTable_Usage_6;
	public static String ArgTable_Usage_7;
	public static String ArgTable_Usage_8;
	public static String ArgTable_Usage_9;
	public static String ArgTable_Usage_10;
	public static String ArgTable_Usage_11;
	public static String ArgTable_Usage_12;
	public static String ArgTable_Usage_13;
	public static String ArgTable_Usage_14;
	public static String ArgTable_Usage_15;
	public static String ArgTable_Usage_16;
	public static String ArgTable_Usage_17;
	public static String ArgTable_Usage_18;
	public static String ArgTable_Usage_19;

	public static String MainCli_ErrorGettingList1;

	public static String MainCli_ErrorNoPgmsFound;

	public static String MainCli_ErrorObjectNotFound;
	
	public static String MainCli_InvalidArgs;

	public static String MainCli_SourceGenerated;

	public static String MailCli_OpmSourceNotGenerated;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used; no instances are made.
	 */
	private Messages() {
	}
}
