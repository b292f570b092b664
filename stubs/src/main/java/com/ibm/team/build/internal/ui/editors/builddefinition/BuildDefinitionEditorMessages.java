/* Stand-in for the team client's build definition editor messages (the Ant editor labels the project reuses). */
package com.ibm.team.build.internal.ui.editors.builddefinition;

import org.eclipse.osgi.util.NLS;

public class BuildDefinitionEditorMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages"; //$NON-NLS-1$

	public static String AntConfigurationEditor_ANT_ARGS_DESC;
	public static String AntConfigurationEditor_ANT_ARGS_LABEL;
	public static String AntConfigurationEditor_ANT_HOME_DESC;
	public static String AntConfigurationEditor_ANT_HOME_LABEL;
	public static String AntConfigurationEditor_BUILD_FILE_DESC;
	public static String AntConfigurationEditor_BUILD_FILE_LABEL;
	public static String AntConfigurationEditor_BUILD_FILE_REQUIRED;
	public static String AntConfigurationEditor_BUILD_TARGETS_DESCRIPTION;
	public static String AntConfigurationEditor_BUILD_TARGETS_LABEL;
	public static String AntConfigurationEditor_CONFIG_SECTION_DESCRIPTION;
	public static String AntConfigurationEditor_INCLUDE_TOOLKIT_BUTTON;
	public static String AntConfigurationEditor_JAVA_HOME_DESC;
	public static String AntConfigurationEditor_JAVA_HOME_LABEL;
	public static String AntConfigurationEditor_PROPERTIES_DESC;
	public static String AntConfigurationEditor_PROPERTIES_LABEL;
	public static String AntConfigurationEditor_TOOLKIT_DESCRIPTION;
	public static String AntConfigurationEditor_TOOLKIT_LABEL;
	public static String AntConfigurationEditor_VM_ARGS_DESC;
	public static String AntConfigurationEditor_VM_ARGS_LABEL;
	public static String AntConfigurationEditor_WORKING_DIR_DESC;
	public static String AntConfigurationEditor_WORKING_DIR_LABEL;

	static {
		NLS.initializeMessages(BUNDLE_NAME, BuildDefinitionEditorMessages.class);
	}

	private BuildDefinitionEditorMessages() {
	}
}
