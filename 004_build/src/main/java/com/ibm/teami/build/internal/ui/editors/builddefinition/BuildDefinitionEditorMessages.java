/*
 * Holds the user-interface strings for the build definition editors as public static String fields
 * that Eclipse NLS fills from a properties bundle. When the class is first initialized, its static
 * block passes the bundle name and this class to NLS. NLS reads the properties file for the
 * current locale, falling back to the default file, and assigns each value to the field whose name
 * equals its key. Editors then read the fields directly; there is no lookup method and no instance
 * state.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import org.eclipse.osgi.util.NLS;

public class BuildDefinitionEditorMessages extends NLS {
    /**
     * Fully qualified base name of the bundle. NLS turns it into a resource path in this same
     * package, so the properties file must sit beside the class under the same simple name, with
     * locale suffixes such as _de for translated variants.
     */
    private static final String BUNDLE_NAME = "com.ibm.teami.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages";//$NON-NLS-1$

    /**
     * Each field name is also a properties key and must match it exactly, including case. If a
     * field is renamed without its key, or the key is missing, the field holds an NLS
     * missing-message placeholder text instead of the intended string. The fields are not final
     * because NLS assigns them by reflection while the static block runs.
     */
    public static String SystemIConfigurationEditor_CMD_REQUIRED;
    public static String SystemIConfigurationEditor_COMMANDS_SECTION_TITLE;
    public static String SystemIConfigurationEditor_COMMANDS_SECTION_DESC;
    public static String SystemIConfigurationEditor_ENV_SECTION_TITLE;
    public static String SystemIConfigurationEditor_ENV_SECTION_DESC;
    public static String SystemIConfigurationEditor_CMD_LABEL;
    public static String SystemIConfigurationEditor_CMD_DESC;
    public static String SystemIConfigurationEditor_CMD_DESC_NO_JAZZSCM;
    public static String SystemIConfigurationEditor_PREBUILD_LABEL;
    public static String SystemIConfigurationEditor_PREBUILD_DESC;
    public static String SystemIConfigurationEditor_POSTBUILD_LABEL;
    public static String SystemIConfigurationEditor_POSTBUILD_DESC;
    public static String SystemIConfigurationEditor_CURRENT_LIBRARY_LABEL;
    public static String SystemIConfigurationEditor_CURRENT_LIBRARY_DESC;
    public static String SystemIConfigurationEditor_LIBRARY_LIST_LABEL;
    public static String SystemIConfigurationEditor_LIBRARY_LIST_DESC;
    public static String SystemIConfigurationEditor_BUILDEACHCHANGEDMEMBER_LABEL;
    public static String SystemIConfigurationEditor_BUILDEACHCHANGEDMEMBER_DESC;
    public static String SystemIConfigurationEditor_BUILDALLMEMBERS_LABEL;
    public static String SystemIConfigurationEditor_BUILDALLMEMBERS_DESC;
    public static String SystemIConfigurationEditor_CONTAINS_SUBS_VARS;
    public static String SystemIConfigurationEditor_CONTAINS_SUBS_VARS_WARNING_CMD;
    public static String SystemIConfigurationEditor_CONTAINS_SUBS_VARS_WARNING_OTHER;

	/**
	 * This prefix continues in several later groups. NLS pairs fields with keys by name alone, so
	 * the order and grouping of these declarations has no effect on loading.
	 */
	public static String JazzScmConfigurationEditor_ACCEPT_DESC;
    public static String JazzScmConfigurationEditor_BUILD_ONLY_IF_CHANGES_CHANGES_DESC;
    public static String JazzScmConfigurationEditor_BUILD_ONLY_IF_CHANGES_EVERYTHING_DESC;
    public static String JazzScmConfigurationEditor_DESCRIPTION;
    public static String JazzScmConfigurationEditor_DONT_SHOW_WARNING_AGAIN;
    public static String JazzScmConfigurationEditor_ERROR_FETCHING;
    public static String JazzScmConfigurationEditor_FETCHING_JOB_NAME;
    public static String JazzScmConfigurationEditor_OPEN_WORKSPACE_BUTTON;
    public static String JazzScmConfigurationEditor_OPTIONS_PROPERTY;
    public static String JazzScmConfigurationEditor_PENDING;
    public static String JazzScmConfigurationEditor_SECTION_DESC_ACCEPT;
    public static String JazzScmConfigurationEditor_SECTION_TEXT_ACCEPT;
    public static String JazzScmConfigurationEditor_SECTION_TEXT_REPOSITORY;
    public static String JazzScmConfigurationEditor_SELECT_WORKSPACE_BUTTON_TITLE;
    public static String JazzScmConfigurationEditor_CREATE_WORKSPACE_BUTTON_TITLE;
    public static String JazzScmConfigurationEditor_UUID_PROPERTY;
    public static String JazzScmConfigurationEditor_WORKSPACE_DELETED;
    public static String JazzScmConfigurationEditor_WORKSPACE_LABEL;
    public static String JazzScmConfigurationEditor_WORKSPACE_OWNER_WARNING_MESSAGE;
    public static String JazzScmConfigurationEditor_WORKSPACE_OWNER_WARNING_TITLE;
    public static String JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_TITLE;
    public static String JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_MESSAGE;
    public static String JazzScmConfigurationEditor_OPEN_WORKSPACE_PROPERTIES_BUTTON;
    public static String JazzScmConfigurationEditor_WORKSPACE_REQUIRED;
    public static String JazzScmConfigurationEditor_SNAPSHOT_REQUIRED;
    public static String JazzScmConfigurationEditor_SECTION_TEXT_LOAD;
    public static String JazzScmConfigurationEditor_SECTION_DESC_LOAD;
    public static String JazzScmConfigurationEditor_CLEAR_DESTINATION_DESC;
    public static String JazzScmConfigurationEditor_FETCH_CHANGES_DESC;
    public static String JazzScmConfigurationEditor_FETCH_EVERYTHING_DESC;
    public static String JazzScmConfigurationEditor_DELETE_DESTINATION_DESC;
    public static String JazzScmConfigurationEditor_DESTINATION_LABEL;
    public static String JazzScmConfigurationEditor_COMPONENT_LOAD_RULES_DESC;
	public static String JazzScmConfigurationEditor_COMPONENT_LOAD_RULES_LABEL;
	public static String JazzScmConfigurationEditor_SELECT_COMPONENT_LOAD_RULES_BUTTON_TITLE;
	public static String JazzScmConfigurationEditor_CLEAR_COMPONENTRULES_BUTTON;
	public static String JazzScmConfigurationEditor_CLEAR_LOADRULES_CONFIRM_TITLE;
	public static String JazzScmConfigurationEditor_CLEAR_LOADRULES_CONFIRM_TEXT;
	public static String JazzScmConfigurationEditor_NUMBER_OF_LOADRULE_FILES_TEXT;
    public static String JazzScmConfigurationEditor_NUMBER_OF_LOADRULE_FILES_TEXT_MULTI;
	public static String JazzScmConfigurationEditor_PICK_COMPONENT_LOAD_RULES_FILE;
    
    /**
     * Four keys under their own prefix. A key added to the properties file needs a matching field
     * here, otherwise NLS has nowhere to put its value and no editor code can reach it.
     */
    public static String AutoLoadConfigurationEditor_SECTION_TEXT_REPOSITORY;
    public static String AutoLoadConfigurationEditor_WORKSPACE_OWNER_WARNING_MESSAGE;
    public static String AutoLoadConfigurationEditor_DESCRIPTION;
    public static String AutoLoadConfigurationEditor_SYSTEMIAUTOLOAD_LABEL;
    
    /**
     * Second run of JazzScm keys. SECTION_DESC_SNAPSHOT and SECTION_DESC_SNAPSHOT2 are two
     * distinct keys, and each needs its own entry in the properties file.
     */
    public static String JazzScmConfigurationEditor_SECTION_TEXT_PROJECT_MAPPINGS_LOAD_ORDER;
    public static String JazzScmConfigurationEditor_SECTION_DESC_PROJECT_MAPPINGS_LOAD_ORDER;
    public static String JazzScmConfigurationEditor_SECTION_TEXT_SNAPSHOT;
    public static String JazzScmConfigurationEditor_SECTION_DESC_SNAPSHOT;
    public static String JazzScmConfigurationEditor_SECTION_DESC_SNAPSHOT2;
    public static String JazzScmConfigurationEditor_SNAPSHOT_LABEL;
    public static String JazzScmConfigurationEditor_SELECT_SNAPSHOT_BUTTON_TITLE;
    public static String JazzScmConfigurationEditor_FETCHING_SNAPSHOT_JOB_NAME;
    public static String JazzScmConfigurationEditor_LOAD_SINCE_SNAPSHOT_RADIO_LABEL;
    public static String JazzScmConfigurationEditor_LOAD_ALL_RADIO_LABEL;
    public static String JazzScmConfigurationEditor_LOAD_LATEST_CHANGES_RADIO_LABEL;
    
    /**
     * Keys with the IBMiAnt prefix are split between this group and one further down, and both
     * draw on the same bundle.
     */
    public static String IBMiAntConfigurationEditor_SECTION_TEXT_COMMAND;
    public static String IBMiAntConfigurationEditor_SECTION_DESC_COMMAND;
    public static String IBMiAntConfigurationEditor_PRE_BUILD_COMMAND_LABEL;
    public static String IBMiAntConfigurationEditor_PRE_BUILD_COMMAND_DESC;
    public static String IBMiAntConfigurationEditor_POST_BUILD_COMMAND_LABEL;
    public static String IBMiAntConfigurationEditor_POST_BUILD_COMMAND_DESC;
    
    /**
     * Keys whose names mark table columns and dialog fields for project mappings. Each _TOOLTIP
     * name is a separate key from its plain counterpart, so every such pair needs two entries.
     */
    public static String JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_BUILD;
    public static String JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_PROJECT;
    public static String JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_LOADLIBRARY;
    public static String JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_TARGETLIBRARY;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_BUILD;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_BUILD_TOOLTIP;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_DESCRIPTION;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_PROJECT;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_PROJECT_TOOLTIP;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_LOADLIBRARY;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_LOADLIBRARY_TOOLTIP;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_TARGETLIBRARY;
    public static String JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_TARGETLIBRARY_TOOLTIP;
    public static String JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_INVALID_STATE;
    
    /**
     * Values are stored as the raw text from the properties file. Any {0}-style arguments are
     * filled only by whatever code formats the string later.
     */
    public static String JazzScmConfigurationEditor_SINGLE_LOAD_LIBRARY_LABEL;
    public static String JazzScmConfigurationEditor_SINGLE_TARGET_LIBRARY_LABEL;
    public static String JazzScmConfigurationEditor_SINGLE_LOAD_LIBRARY_DESC;
    public static String JazzScmConfigurationEditor_SINGLE_TARGET_LIBRARY_DESC;
    public static String JazzScmConfigurationEditor_SINGLE_TARGET_LOAD_LIBRARY_RADIO_LABEL;
    public static String JazzScmConfigurationEditor_MULTI_TARGET_LOAD_LIBRARY_RADIO_LABEL;
    
    /**
     * Three base library keys. Like every field here, each is written once during class
     * initialization, and nothing in this class writes them afterwards.
     */
    public static String JazzScmConfigurationEditor_SECTION_TEXT_BASELIBL;
    public static String JazzScmConfigurationEditor_SECTION_DESC_BASELIBL;
    public static String JazzScmConfigurationEditor_SECTION_BASE_LIBRARIES_TABLE_COLUMN_BASELIBRARY;
    
    /**
     * Second IBMiAnt group. The ANT_PROPERTY_ names are keys distinct from FAIL_ON_ERROR_LABEL and
     * FAIL_ON_ERROR_COMMAND_LABEL, so each needs its own value.
     */
    public static String IBMiAntConfigurationEditor_BUILD_GENERATED_SCRIPTS_RADIO_LABEL;
    public static String IBMiAntConfigurationEditor_BUILD_SPECIFIC_SCRIPT_RADIO_LABEL;
    public static String IBMiAntConfigurationEditor_SECTION_TEXT_BUILD_SCRIPT_INFO;
	public static String IBMiAntConfigurationEditor_SECTION_DESC_BUILD_SCRIPT_INFO;
	public static String IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_LABEL;
	public static String IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_DESC;
	public static String IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_REQUIRED;
	public static String IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_PATH_INVALID;
	public static String IBMiAntConfigurationEditor_SECTION_TEXT_FAIL_ON_ERROR;
	public static String IBMiAntConfigurationEditor_SECTION_DESC_FAIL_ON_ERROR;
	public static String IBMiAntConfigurationEditor_FAIL_ON_ERROR_SEVERITY_COMBO_DESC;
	public static String IBMiAntConfigurationEditor_FAIL_ON_ERROR_LABEL;
	public static String IBMiAntConfigurationEditor_FAIL_ON_ERROR_SEVERITY_LABEL;
	public static String IBMiAntConfigurationEditor_FAIL_ON_ERROR_COMMAND_LABEL;
	public static String IBMiAntConfigurationEditor_ANT_PROPERTY_FAIL_ON_ERROR_COMMAND_LABEL;
	public static String IBMiAntConfigurationEditor_ANT_PROPERTY_FAIL_ON_ERROR_LABEL;
	public static String IBMiAntConfigurationEditor_ANT_CONFIGURATION_SECTION_TEXT;
	
	
	public static String JazzScmConfigurationEditor_LOADING;
	
	/**
	 * Last group of keys. Some names repeat ones under the SystemI prefix at the top, for example
	 * CMD_REQUIRED and COMMANDS_SECTION_TITLE. The differing prefixes make them separate keys with
	 * independent values.
	 */
	public static String MakeConfigurationEditor_CMD_REQUIRED;
	public static String MakeConfigurationEditor_COMMANDS_SECTION_TITLE;
	public static String MakeConfigurationEditor_COMMANDS_SECTION_DESC;
	public static String MakeConfigurationEditor_CMD_LABEL;
	public static String MakeConfigurationEditor_CMD_DESC;
	public static String MakeConfigurationEditor_OPTIONS_LABEL;
	public static String MakeConfigurationEditor_OPTIONS_DESC;
	public static String MakeConfigurationEditor_TARGETS_LABEL;
	public static String MakeConfigurationEditor_TARGETS_DESC;
	public static String MakeConfigurationEditor_WORKINGDIR_LABEL;
	public static String MakeConfigurationEditor_WORKINGDIR_DESC;
	public static String MakeConfigurationEditor_MAKEFILE_LABEL;
	public static String MakeConfigurationEditor_MAKEFILE_DESC;
	public static String MakeConfigurationEditor_WORKINGDIR_REQUIRED;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, BuildDefinitionEditorMessages.class);
        // The loading call above runs once, during the class initialization that the first read of
        // any field triggers, so callers see loaded values rather than null. This line then
        // creates one instance from inside the class, which the private constructor allows; that
        // instance holds none of the static values.
        new BuildDefinitionEditorMessages();
    }

    /**
     * Private, so code outside the class cannot create instances, and everything is reached
     * through the static fields.
     */
    private BuildDefinitionEditorMessages() {
    }
}
