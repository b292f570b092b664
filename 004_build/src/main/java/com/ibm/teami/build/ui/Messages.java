/*
 * Holds the UI's localized strings: the static initializer asks Eclipse NLS to fill each public
 * static String field from the Messages bundle, matching keys to field names.
 */
package com.ibm.teami.build.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, which must match the bundle's location for the fields to
	 * load.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teami.build.ui.Messages"; //$NON-NLS-1$

	
	/**
	 * Renaming a field means renaming its bundle key too, since NLS binds values by field name.
	 */
	public static String IBMiRequestBuildDialog_OPTIONS;
	
	public static String IBMiRequestBuildDialog_PERSONAL_BUILD_BUTTON;
	public static String IBMiRequestBuildDialog_PERSONAL_BUILD_DESCRIPTION;
	public static String IBMiRequestBuildDialog_REPOSITORY_WORKSPACE;
	public static String IBMiRequestBuildDialog_BROWSE_WORKSPACE;
	

	public static String IBMiRequestBuildDialog_iPROJECTMAPPINGS_LABEL;
	public static String IBMiRequestBuildDialog_iPROJECTMAPPINGS_EDITBUTTON;
	public static String IBMiRequestBuildDialog_iPROJECTMAPPINGS_MOVEUPBUTTON;
	public static String IBMiRequestBuildDialog_iPROJECTMAPPINGS_MOVEDOWNBUTTON;
	public static String IBMiRequestBuildDialog_PERSONAL_WORKSPACE_NOTSPECIFIED;
	public static String IBMiRequestBuildDialog_PERSONAL_INCOMPLETE_MAPPING;
	public static String IBMiRequestBuildDialog_PERSONAL_SNAPSHOTNOTSPECIFIED;
	
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
		new Messages();
	}

	private Messages() {
	}
}
