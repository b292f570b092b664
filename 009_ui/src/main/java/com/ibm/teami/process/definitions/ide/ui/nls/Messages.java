package com.ibm.teami.process.definitions.ide.ui.nls;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS.initializeMessages fills each public static String field from the key of the same name
	 * in this bundle, so renaming a field means renaming its key; a missing key gives a
	 * placeholder text, not null.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teami.process.definitions.ide.ui.nls.messages"; //$NON-NLS-1$

	public static String DeliverLegacyProjectsProblem_Summary;
	public static String DeliverLegacyProjectsProblem_Description;
	public static String DeliverLegacyProjectsProblem_Title;
	public static String DeliverLegacyProjectsProblem_Reason;
	public static String DeliverLegacyProjectsProblem_Detail_0;
	public static String DeliverLegacyProjectsProblem_Detail_1;
	public static String DeliverLegacyProjectsProblem_Resolution;
	public static String MigrateProjectTask_Name;
	public static String MigrateProjectDialog_Title;
	
	public static String MigrateProjectSuccess;
	public static String MigrateProjectsSuccess;
	public static String MigrateProjectFailed;
	public static String MigrateProjectsFailed;

	public static String AddProhibitLegacyProjectsWizard_title;
	public static String SelectUserRolePage_title;
	public static String SelectUserRolePage_desc;
	public static String SelectUserRolePage_label;
	public static String SelectUserRolePage_error_1;
	public static String SelectUserRolePage_error_2;
	public static String AddProhibitLegacyProjectsWizard_error;
	/**
	 * Task name in progress monitor for getting 'Prohibit Legacy Project Advisor' precondition element information
	 */
	public static String HasProhibitLegacyProjectsAdvisory_task;
	/**
	 * Task name in progress monitor for adding 'Prohibit Legacy Project Advisor' precondition element to a user role
	 */
	public static String AddProhibitLegacyProjectsAdvisory_task;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances; the fields are only read statically.
	 */
	private Messages() {
	}
}
