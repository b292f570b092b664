package com.ibm.teami.build.internal.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;

/**
 * Key prefixes vary among team.scm, teami.scm, teamp.scm and teamp.build, so no key can be built
 * from ELEMENT_ID. Subinterfaces such as AutoLoadConfigurationElement redeclare ELEMENT_ID and
 * BUILD_PHASE. Naming the subtype gives its values, while naming this interface gives the values
 * here. PROPERTY_CCSID_MAPPINGS holds comma-separated extension=ccsid pairs, a different format
 * from the ';;' and '=' delimiters in IIBuildConstants.
 */
public interface IJazzScmConfigurationElement 
{
	/** Identifier for the load from the SCM repository activity */
	public static final String ELEMENT_ID = "com.ibm.teami.build.jazzscm"; //$NON-NLS-1$
	
    /** Identifier for the load from the SCM repository activity */
	public static final String IANT_ELEMENT_ID = "com.ibm.teami.build.jazzscm.iant"; //$NON-NLS-1$
		
	/**
	 * SCM loading belongs to PRE_BUILD, while AutoLoadConfigurationElement hides this with BUILD.
	 */
	public static final BuildPhase BUILD_PHASE = BuildPhase.PRE_BUILD;
	
	/**
	 * Property to specify the UUID of the workspace
	 */
	public static final String PROPERTY_WORKSPACE_UUID = "team.scm.workspaceUUID"; //$NON-NLS-1$
	
	/**
	 * Property to specify if the workspace should accept changes before fetching 
	 */
	public static final String PROPERTY_ACCEPT_BEFORE_FETCH = "team.scm.acceptBeforeFetch"; //$NON-NLS-1$
	
	/**
	 * Property to specify fetching only the changes since the previous build 
	 */
	public static final String PROPERTY_FETCH_CHANGES_ONLY = "team.scm.fetchChangesOnly"; //$NON-NLS-1$
	
	/**
	 * Property to specify if the destination is cleared (deleted) before fetching 
	 */
	public static final String PROPERTY_CLEAR_DESTINATION_BEFORE_FETCH = "team.scm.clearDestinationBeforeFetch"; //$NON-NLS-1$
	
	/**
	 * Property to specify the directory to put the files fetched from the workspace, relative to the build workspace
	 */
	public static final String PROPERTY_FETCH_DESTINATION = "team.scm.fetchDestination"; //$NON-NLS-1$
	
	/**
	 * Property to specify whether the fetch destination should be (recursively) deleted before fetching 
	 */
	public static final String PROPERTY_DELETE_DESTINATION_BEFORE_FETCH = "team.scm.deleteDestinationBeforeFetch"; //$NON-NLS-1$
	
	/**
	 * Property to specify component load rules
	 */
	public static final String PROPERTY_COMPONENT_LOAD_RULES = "team.scm.componentLoadRules"; //$NON-NLS-1$
	
	/**
	 * Property to specify that the build definition will only do a build operation if
	 * there have been any changes since the last build.
	 */
	public static final String PROPERTY_BUILD_ONLY_IF_CHANGES = "team.scm.buildOnlyIfChanges"; //$NON-NLS-1$

	
	/**
	 * Unlike the constants around it, this value has no PROPERTY_ prefix in its name.
	 */
	public static final String WORKSPACE_PROPERTY_KIND = "com.ibm.team.scm.property.workspace"; //$NON-NLS-1$
	
	/**
	 * Property to specify the projects to build
	 */
	public static final String PROPERTY_BUILD_PROJECTS = "teami.scm.buildProjects"; //$NON-NLS-1$
	
	/**
	 * Property to specify the project to load directories
	 */
	public static final String PROPERTY_PROJECT_LOAD_DIRECTORIES = "teami.scm.projectLoadDirectory"; //$NON-NLS-1$
	
	/**
	 * Property to specify the project to target directories
	 */
	public static final String PROPERTY_PROJECT_TARGET_DIRECTORIES = "teami.scm.projectTargetDirectory"; //$NON-NLS-1$
	
	
    /**
     * Property to specify in what order the projects should be built as well as 
     * "not build" a particular project(s)
     */
    public static final String PROPERTY_PROJECT_BUILD_ORDER = "teami.scm.projectBuildOrder"; //$NON-NLS-1$
    
    /**
     * The base/dependent libraries for the project
     */
    public static final String PROPERTY_PROJECT_BASE_LIBRARIES = "teami.scm.baseLibraries"; //$NON-NLS-1$

    
	/**
	 * Property to specify the UUID of the snapshot to load version from
	 */
	public static final String PROPERTY_SNAPSHOT_UUID = "teami.scm.snapshotUUID"; //$NON-NLS-1$
	
	
	/**
	 * Property to specify the boolean of the snapshot is to be loaded instead of creating one in pre build
	 */
	public static final String PROPERTY_LOAD_LATEST = "teami.scm.loadLatest"; //$NON-NLS-1$
	

	/**
	 * Property to specify that the load should be executed entirely from a snapshot
	 */
	public static final String PROPERTY_LOAD_SNAPSHOT = "teami.scm.loadSnapshot"; //$NON-NLS-1$

	/**
	 * Property to specify that everything should be loaded
	 */
	public static final String PROPERTY_LOAD_ALL = "teami.scm.loadAll"; //$NON-NLS-1$
	
	/**
	 * Base libraries are separated by a single space, while QcmdConfigurationElement separates its
	 * library list with '?'.
	 */
	public static final char BASE_LIBRARY_LIST_SEPARATOR = ' ';
	
	/**
	 * Property to specify CCSID mappings, comma separated of extension=ccsid
	 */
	public static final String PROPERTY_CCSID_MAPPINGS = "teamp.scm.ccsidmappings"; //$NON-NLS-1$
	
	/**
	 * Property to specify the default job ccsid
	 */
	public static final String PROPERTY_CCSID_JOB = "teamp.build.jobCCSID"; //$NON-NLS-1$
	
	/**
	 * Property to specify the number of Threads used in the pre / and post build 
	 */
	public static final String PROPERTY_NUMBER_OF_THREADS = "teamp.build.threads"; //$NON-NLS-1$
	
	/**
	 * Property to specify there is to be no consideration of any description changes i.e. changes in the humanLabeled, description etc.
	 */
	public static final String PROPERTY_IGNORE_DESCRIPTION_CHANGES = "teamp.build.ignore.description.changes"; //$NON-NLS-1$
	
    /**
     * Property to specify there is to be no writing of metedata i.e. no data sent to the ibm.i artifact service
     */
	public static final String PROPERTY_SKIP_METADATA_WRITING = "teamp.build.skip.metadata.writing"; //$NON-NLS-1$
	
	
}
