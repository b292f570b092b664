/*
 * Exposes localized message texts as static fields, which NLS.initializeMessages fills at class
 * load from the messages bundle by matching each key to the field of the same name.
 */
package com.ibm.teami.build.toolkit.genlink.service;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String	BUNDLE_NAME	= "com.ibm.teami.build.toolkit.genlink.service.messages"; //$NON-NLS-1$

	public static String PgmsrcGenerator_ErrorFetchingBndsrvpgmList;

	public static String PgmsrcGenerator_ErrorFetchingModList;

	public static String PgmsrcGenerator_ErrorWritingToFile;

	public static String PgmsrcGenerator_ErrorWritingtoFileMember;

	public static String SrvpgmsrcGenerator_ErrorFetchingBndsrvpgmList;

	public static String SrvpgmsrcGenerator_ErrorFetchingModuleList;

	public static String SrvpgmsrcGenerator_ErrorWritingToFile;

	public static String SrvpgmsrcGenerator_ErrorWritingToFileMember;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only serves its static fields.
	 */
	private Messages() {}
}
