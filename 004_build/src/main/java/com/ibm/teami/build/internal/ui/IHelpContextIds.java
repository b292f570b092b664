/*
 * Collects help context IDs for the build definition editor pages and the workspace selection
 * dialog. Each ID is the common PREFIX followed by a dotted suffix, and because all parts are
 * compile-time constants the concatenations fold into single string constants. Eclipse help
 * resolves a context ID of this form by its leading plug-in qualifier, so PREFIX and the suffixes
 * must match the help context declarations.
 */
package com.ibm.teami.build.internal.ui;

public interface IHelpContextIds {

	/**
	 * Shared qualifier for every ID below; changing it changes every context ID at once.
	 */
	public static final String PREFIX = "com.ibm.team.build.ui"; //$NON-NLS-1$
	public static final String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_SYSTEMI_SCM = PREFIX
			+ ".editor_builddefinitionsystemijazzscm"; //$NON-NLS-1$
	public static final String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_IBMIANT_JAZZ_SCM = PREFIX
			+ ".editor_builddefinitionsystemibmiantjazzscm2"; //$NON-NLS-1$
	public static final String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_IBMIANT_ANT = PREFIX
			+ ".editor_builddefinitionsystemibmiantant"; //$NON-NLS-1$
	public static final String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_QCMD = PREFIX
			+ ".editor_builddefinitionsystemiqcmd"; //$NON-NLS-1$
	public static final String HELP_CONTEXT_BUILD_DEFINITION_EDITOR_SYSTEMI_AUTOLOAD = PREFIX
			+ ".editor_builddefinitionautoload"; //$NON-NLS-1$
	
	public static final String HELP_CONTEXT_SELECT_WORKSPACE_DIALOG = PREFIX
			+ ".dialog_selectworkspace"; //$NON-NLS-1$

}
