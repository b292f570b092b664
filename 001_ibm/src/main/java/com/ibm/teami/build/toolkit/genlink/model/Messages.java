/*
 * Loads localized message strings for this package: the static block calls NLS.initializeMessages,
 * which fills each public static String field from the bundle key of the same name.
 */
package com.ibm.teami.build.toolkit.genlink.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teami.build.toolkit.genlink.model.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String AbstractIleObjInfo_Copyright;
	public static String AbstractIleObjInfo_ErrorNoBndsrvpgmInfo;
	public static String AbstractIleObjInfo_ErrorNoModulesFound;
	public static String PgmInfo_ErrorNoEntryModule;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
