/*
 * Holds localized message strings as static fields, which Eclipse NLS fills from a properties
 * bundle when the class first loads.
 */
package com.ibm.teami.build.engine.i5os;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Names the bundle base that NLS resolves to a properties file, then picks locale variants.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teami.build.engine.i5os.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle, because NLS assigns values by field name.
	 */
	public static String JOB_NAME_IN_USE;
	public static String SPECIFY_JOB_NAME;
	public static String GENERATE_JOB_NAME;
	public static String JOB_NAME_IS;
	public static String NO_PID;
	public static String PID_IS;
	public static String CommandLineParser_USAGE_OPTIONAL_JOBNAME;
	public static String CommandLineParser_USAGE_OPTIONAL_INTERACTIVE;
	
	public static String ENGINE_IS_STARTED;
	public static String SUMBIT_JOB_FAILURE;
	public static String CommandLineParser_USAGE_OPTIONAL_JOBD;
	public static String CommandLineParser_USAGE_OPTIONAL_JOBQ;

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
