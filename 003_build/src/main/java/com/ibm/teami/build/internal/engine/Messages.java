/*
 * Holds the user-facing text for the build participants in static string fields that are filled
 * once, when the class is first loaded. The static initializer hands the class to Eclipse NLS. NLS
 * reads the properties bundle named by BUNDLE_NAME and assigns each value to the public static
 * String field whose name equals its key. Callers only read the fields, and the JVM runs the
 * static initializer before the first field access.
 */
package com.ibm.teami.build.internal.engine;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved through the class loader as messages.properties
	 * in this package, with locale-suffixed variants picked by NLS for the current locale.
	 */
	private static final String BUNDLE_NAME = "com.ibm.teami.build.internal.engine.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a bundle key exactly, so renaming a field without renaming its
	 * key leaves the field without its text. Fields must stay public, static and non-final so NLS
	 * can assign them by reflection.
	 */
	public static String JazzScmPreBuildParticipant_CHECKING_FOR_CHANGES;
	public static String JazzScmPreBuildParticipant_DELETING_DESTINATION;
	public static String JazzScmPreBuildParticipant_UNABLE_TO_DELETE;
	public static String JazzScmPreBuildParticipant_FOUND_CHANGES;
	public static String JazzScmPreBuildParticipant_NO_CHANGES;
	public static String JazzScmPreBuildParticipant_PRE_BUILD_ACTIVITY;
	public static String JazzScmPreBuildParticipant_ACCEPTING;
	public static String JazzScmPreBuildParticipant_NUMBER_CHANGES;
	public static String JazzScmPreBuildParticipant_SNAPSHOT_NUMBER_CHANGES;
	public static String JazzScmPreBuildParticipant_ACTIVITY_ACCEPTING_CHANGES;
	public static String JazzScmPreBuildParticipant_ACTIVITY_FETCHING;
	public static String JazzScmPreBuildParticipant_INVALID_WORKSPACE_UUID;
	public static String JazzScmPreBuildParticipant_INVALID_SNAPSHOT_UUID;
	public static String JazzScmPreBuildParticipant_NOT_A_WORKSPACE;
	public static String JazzScmPreBuildParticipant_NOT_A_SNAPSHOT;
	public static String JazzScmPreBuildParticipant_WORKSPACE_NOT_FOUND;
	public static String JazzScmPreBuildParticipant_SNAPSHOT_NOT_FOUND;
	public static String JazzScmPreBuildParticipant_SNAPSHOT_LABEL;
	public static String JazzScmPreBuildParticipant_LOAD_TARGET_LIBRARY_MISSING;
	public static String JazzScmPreBuildParticipant_LOAD_TARGET_LIBRARY_MAPPINGS_INCOMPLETE;
	public static String JazzScmPreBuildParticipant_BUILD_DEFINITION_MISSING_PROJECT_LIBRARY_INFORMATION;
	public static String JazzScmPreBuildParticipant_IBUILD_FILE_MISSING_IN_PROJECT;
	public static String JazzScmPreBuildParticipant_TARGET_LIBRARY_CREATION_FAILED;
	public static String JazzScmPreBuildParticipant_INVALID_PROJECT_REFERENCES_EXIST;
    /**
     * The part of the name before the underscore only groups related keys. NLS matches the whole
     * name and gives the prefix no special meaning.
     */
    public static String QcmdBuildParticipant_QCMD_FAILED;
    public static String QcmdBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT;
    public static String QcmdBuildParticipant_PREBUILD_FAILED;
    public static String QcmdBuildParticipant_POSTBUILD_FAILED;
    public static String QcmdBuildParticipant_CHGCURLIB_FAILED;
    public static String QcmdBuildParticipant_ADDLIBLE_FAILED;
    public static String QcmdBuildParticipant_CMD_JOB;
    public static String QcmdBuildParticipant_BUILD_REQUEST_JOB;
    public static String QcmdBuildParticipant_NO_CURRENT_SNAPSHOT;
    public static String QcmdBuildParticipant_NO_PREVIOUS_SNAPSHOT;
    public static String QcmdBuildParticipant_NO_CHANGES_BETWEEN_SNAPSHOTS;
    public static String QcmdBuildParticipant_CHANGES_FOUND;
    public static String QcmdBuildParticipant_DELETED_ITEM_NOT_BUILT;
    public static String QcmdBuildParticipant_IGNORE_CHANGES;
    public static String QcmdBuildParticipant_BUILD_MEMBERS_OF_SRCPF;
    public static String QcmdBuildParticipant_NO_COMPONENTS_IN_WORKSPACE;
    
	public static String JazzScmPreBuildParticipant_NO_IPROJECTS_TO_LIB_MAPPINGS;
	public static String JazzScmPreBuildParticipant_LOAD_FAILED_ERROR;
	public static String JazzScmPreBuildParticipant_WARNING_JOB_CCSID_USE;
    
	public static String QcmdBuildParticipant_RUNNING_CMD;
	public static String QcmdBuildParticipant_BUILD_ALL;
	public static String QcmdBuildParticipant_BUILD_CHANGED;
	public static String QcmdBuildParticipant_ALREADY_BUILT;
	
	public static String AntBuildParticipant_CIRCULAR_PROJECT_REFERENCES;
    
	
    public static String QcmdBuildParticipant_BUILD_ACTIVITY;
    public static String QcmdBuildParticipant_ACTIVITY_PREBUILD_COMMAND;
    public static String QcmdBuildParticipant_ACTIVITY_POSTBUILD_COMMAND;
    public static String QcmdBuildParticipant_ACTIVITY_BUILD_COMMAND;
    
	/**
	 * The message prefix for entries in the log
	 */
	public static String QcmdBuildParticipant_LOG_PREFIX;
	/**
	 * There is one log prefix per participant, each loaded from its own key like any other
	 * message.
	 */
	public static String JazzScmPreBuildParticipant_LOG_PREFIX;
	public static String AntBuildParticipant_LOG_PREFIX;

	/**
	 * These keys have no participant prefix but are loaded the same way as all the other fields.
	 */
	public static String ORIGINAL_WORKSPACE_CONTENTS_SNAPSHOT_NAME;
	public static String ORIGINAL_WORKSPACE_CONTENTS_NAME ;
	public static String ORIGINAL_WORKSPACE_CONTENTS_DESCRIPTION;
	
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
        new Messages();
    }

	/**
	 * The constructor is private, so no code outside this class creates instances and all access
	 * goes through the static fields.
	 */
	private Messages() {}
}
