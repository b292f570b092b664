package com.ibm.teamp.internal.build.common.ant;

/**
 * The Ant build property names used by the build.
 */
public interface IBuildPropertyConstants {
	
	/* general configuration build properties */ 
	
    /**
     * Boolean configure build to build only changes since the last successful build named on the property teamp.build.ant.buildsetlabel. 
     *
     * Note: Example: teamp.build.ant.buildChangesOnly=true
     */
    public static final String PROPERTY_CHANGES_ONLY = "teamp.build.ant.buildChangesOnly"; //$NON-NLS-1$
    
    /**
     * Boolean to configure build to prefetch all artifacts and load source from the hlq onto a continuous build stream prior to allow for incremental. 
     * 
     * Use in conjunction with teamp.build.ant.checkAll
     * 
     * Note: Example: teamp.build.ant.fullMinimumLoad=true
     */
    public static final String PROPERTY_FULL_MINIMUM_LOAD = "teamp.build.ant.fullMinimumLoad"; //$NON-NLS-1$
    
    /**
     * Boolean targets all artifacts and load source from the hlq to the build hlq for the duration of the build. 
     * 
     * Use in conjunction with teamp.build.ant.fullMinimumLoad.
     * 
     * Note: Example: teamp.build.ant.checkAll=true
     */
	public static final String PROPERTY_CHECK_ALL = "teamp.build.ant.checkAll"; //$NON-NLS-1$
	
    /**
     * Boolean to configure all groups, types and dependencies to be produced rather than just the one null default. 
     * 
     * Note: Example: teamp.build.ant.createAllDependencySets=true
     */
	public static final String PROPERTY_CREATE_ALL_DEPENDENCY_SETS = "teamp.build.ant.createAllDependencySets"; //$NON-NLS-1$

    /**
     * Boolean to skip the MVS exec step.
     * 
     * Note: Example: teamp.build.ant.skipMvsExec=true 
     */
	public static final String PROPERTY_SKIP_MVSEXEC = "teamp.build.ant.skipMvsExec"; //$NON-NLS-1$
	
    /**
     * Boolean to delete existing metadata during a metadata rescan.
     * 
     * Note: Example: teamp.build.ant.deleteExistingMetadata=true
     */
	public static final String PROPERTY_DELETE_EXISTING_METADATA = "teamp.build.ant.deleteExistingMetadata"; //$NON-NLS-1$	
	
    /**
     * Boolean to rescan metadata. Use in conjunction with PROPERTY_DELETE_EXISTING_METADATA.
     * 
     * Note: Example: teamp.build.ant.forceMetadataRescan=true
     */
	public static final String PROPERTY_FORCE_METADATA_RESCAN = "teamp.build.ant.forceMetadataRescan"; //$NON-NLS-1$	
	
    /**
     * Boolean to fetch all artifacts.
     * 
     * Note: Example: teamp.build.ant.fetchAll=true
     */
	public static final String PROPERTY_FETCH_ALL = "teamp.build.ant.fetchAll"; //$NON-NLS-1$		

    /**
     * Boolean that skips, and forbids, the use of the File Agent when running the build.
     * 
     * Note: Example: teamp.build.ant.skipFileAgent=true
     */
	public static final String PROPERTY_SKIP_FILE_AGENT = "teamp.build.ant.skipFileAgent"; //$NON-NLS-1$	
	
    /**
     * Boolean to allow a build to ignore negative return codes when reported during a remote command execution during your build. 
     * 
     * Note: Example: teamp.build.ant.allowNegativeReturnCode=true
     */
	public static final String PROPERTY_ALLOW_NEGATIVE_RETURN_CODE = "teamp.build.ant.allowNegativeReturnCode"; //$NON-NLS-1$
	
    /**
     * Boolean that skips the build when no changes are detected since the last successful build. 
     * 
     * Note: Example: teamp.build.ant.conditionalBuild=true
     */
	public static final String PROPERTY_CONDITIONAL_BUILD = "teamp.build.ant.conditionalBuild"; //$NON-NLS-1$	
	
	/**
     * Boolean that enables report generation for the build. 
     * 
     * Note: Example: teamp.build.ant.generateReports=true
     */
	public static final String PROPERTY_GENERATE_REPORTS = "teamp.build.ant.generateReports"; //$NON-NLS-1$	
	
    /**
     * Boolean that enables the forcing of the rebuild of all requested dependency sets.
     * 
     * Note: Example: teamp.build.dependency.rebuild.full=true 
     */
	public static final String PROPERTY_FULL_REBUILD = "teamp.build.dependency.rebuild.full"; //$NON-NLS-1$	

    /**
     * String that specifies the UUID of a previous build result which the rebuild should use as the base. 
     * 
     * Note: Example: teamp.build.dependency.rebuild.resultUuid = 1234567-ABCDEF-7654321
     */
	public static final String PROPERTY_REBUILD_RESULT_UUID = "teamp.build.dependency.rebuild.resultUuid"; //$NON-NLS-1$

	/**
	 * The build start time.
	 */
	public static final String PROPERTY_BUILD_START_TIME = "teamp.build.start.time"; //$NON-NLS-1$
	
    /**
     * Boolean that skips the SSI check during the build.
     * 
     * Note: Example: teamp.build.ant.skipSSICheck=true
     */
	public static final String PROPERTY_SKIP_SSI_CHECK = "teamp.build.ant.skipSSICheck"; //$NON-NLS-1$
	
	/**
	 * Whether this build is a promotion build or not.
	 */
	public static final String PROPERTY_PROMOTION_BUILD = "teamp.build.dependency.promotionBuild"; //$NON-NLS-1$
		
	/**
	 * Whether Ant should reuse an existing ISPF session when running the build.
	 */
	public static final String PROPERTY_REUSE_ISPF_SESSION = "teamp.build.ant.reuseISPFSession"; //$NON-NLS-1$	

	/**
	 * Whether the rebuild is a binary rebuild.
	 */
	public static final String PROPERTY_BINARY_REBUILD = "teamp.build.dependency.rebuild.binary"; //$NON-NLS-1$	

	/**
	 * The time in minutes a dependency scan waits for the stream to be unlocked.
	 */
	public static final String PROPERTY_SCAN_UNLOCK_WAIT_TIME = "teamp.build.dependency.scan.streamUnlockWaitInMinutes"; //$NON-NLS-1$	

    /**
     * Specify the MyISPF bin path.
     * 
     * Note: Example: teamp.build.ant.myISPFBinPath=/var/teamp/isv/myISPF/myisp/bin
     */
	public static final String PROPERTY_MY_ISPF_BIN_PATH = "teamp.build.ant.myISPFBinPath"; //$NON-NLS-1$
	
    /**
     * Boolean for debugging ISPF gateway commands.
     * 
     * Note: Example: teamp.build.ant.debugISPFGateway=true
     */
	public static final String PROPERTY_DEBUG_ISPF_GATEWAY = "teamp.build.ant.debugISPFGateway"; //$NON-NLS-1$
	
    /**
     * String with the options you want used when processing all calls to bpxwdyn routine. 
     * 
     * Note: Example: -q -r
     */
	public static final String PROPERTY_BPXWDYN_OPTIONS = "teamp.build.ant.bpxwdyn.options"; //$NON-NLS-1$

	/**
	 * Boolean to trust existing build outputs.
	 */
	public static final String PROPERTY_TRUST_OUTPUTS = "teamp.build.dependency.trustOutputs"; //$NON-NLS-1$

	/**
	 * Whether this build is a preview build.
	 */
	public static final String PROPERTY_PREVIEW_BUILD = "teamp.build.dependency.previewBuild"; //$NON-NLS-1$

	/**
	 * Whether there is nothing to build.
	 */
	public static final String PROPERTY_NOTHING_TO_BUILD = "teamp.build.dependency.nothingToBuild"; //$NON-NLS-1$
	
	/* Build side server properties */ 
	
    /**
     * Property defines the public fully qualified URI of the web application.
     * 
     * Note: Example: server.webapp.url=https://build.example/rdw/
     */
	public static final String PROPERTY_PUBLIC_URI_ROOT = "server.webapp.url"; //$NON-NLS-1$
	
    /**
     *  Property defines the prefix build label you want on the generated sets in the format yyyymmddhhmmss.
     * <p>
     * Note: Example: buildLabelPrefix=20151231235959
     */
	public static final String PROPERTY_BUILD_LABEL_PREFIX = "buildLabelPrefix";
	
	/**
	 * Configure whether the authorization check is skipped for repository artifacts accessed from a build list.
	 */
	public static final String PROPERTY_SKIP_ACCESS_CHECK = "team.automation.zos.skipAccessCheck"; //$NON-NLS-1$

	/**
	 * Whether no successful build has occurred since a rebuild.
	 */
	public static final String PROPERTY_NO_SUCCESSFUL_TEAM_BUILD_SINCE_REBUILD = "teamp.build.dependency.noSuccessfulBuildSinceRebuild"; //$NON-NLS-1$
	
	/**
	 * Whether localhost should be resolved.
	 */
	public static final String PROPERTY_RESOLVE_LOCALHOST = "teamp.build.resolve.localhost"; //$NON-NLS-1$
}
