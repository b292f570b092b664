package com.ibm.teamp.build.ant.task;

/**
 * These are bare names. AbstractCompilePublisherTask reads the same values from Ant properties
 * prefixed with "env.", such as env.requestUUID and env.buildResultUUID, so renaming a constant
 * here does not change that lookup.
 */
public interface IRequestHandlerProperties {

	/** Property containing the build request UUID. "requestUUID" */
	public static final String PROPERTY_REQUEST_UUID = "requestUUID"; //$NON-NLS-1$
	/** Property containing the build result UUID. "buildResultUUID" */
	public static final String PROPERTY_BUILD_RESULT_UUID = "buildResultUUID"; //$NON-NLS-1$
	/** Property containing the build definition ID. "buildDefinitionId" */
	public static final String PROPERTY_BUILD_DEFINITION_ID = "buildDefinitionId"; //$NON-NLS-1$
	/** Property containing the repository address. "repositoryAddress" */
	public static final String PROPERTY_REPOSITORY_ADDRESS = "repositoryAddress"; //$NON-NLS-1$
	/** Property containing the build label. "buildLabel" */
	public static final String PROPERTY_BUILD_LABEL = "buildLabel"; //$NON-NLS-1$
	/** Property containing the build label prefix. "buildLabelPrefix" */
	public static final String PROPERTY_LABEL_PREFIX = "buildLabelPrefix"; //$NON-NLS-1$
	/** Property containing the personal build indicator. "personalBuild" */
	public static final String PROPERTY_PERSONAL_BUILD = "personalBuild"; //$NON-NLS-1$ 

}
