package com.ibm.teami.build.toolkit.genlink.sysapi;

import org.eclipse.osgi.util.NLS;

/**
 * Class for handling the messages strings
 *
 */
public class Messages extends NLS {
	/**
	 * This is the bundle base name. Each key in the bundle must match a public static String field
	 * below.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teami.build.toolkit.genlink.sysapi.messages"; //$NON-NLS-1$

	/**
	 * The class is never instantiated; all members are static.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	//AbstractApi Messages
	public static String AbstractApi_ErrorProgramException;
	
	//AbstractBindListApi Messages
	public static String AbstractBindListApi_ErrorReadingPgml0100;
	/**
	 * NLS.initializeMessages fills each field from the bundle key with the same name.
	 */
	public static String AbstractBindListApi_ErrorReadingQbnlpgmiUsrspc;
	
	//AbstractUsrspcListApi Messages
	public static String AbstractUsrspcListApi_ErrorCreatingUsrspc;
	public static String AbstractUsrspcListApi_ErrorNoUsrspcLib;
	
	//GetDbRelationsApi Messages
	public static String GetDbRelationsApi_ErrorReadingQdbldbr1;
	public static String GetDbRelationsApi_ErrorReadingQdbldbr2;
	
}
