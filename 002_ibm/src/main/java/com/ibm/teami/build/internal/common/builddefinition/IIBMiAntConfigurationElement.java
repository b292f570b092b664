package com.ibm.teami.build.internal.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;

/**
 * The first keys use the com.ibm.team.build.ant prefix, not the teamp.build.ant keys of
 * IAntConfigurationElement, so a value stored for one element is not found under the other. Later
 * keys use com.ibm.teami.build.ant, and the pre- and post-build command keys use a bare teami
 * prefix.
 */
public interface IIBMiAntConfigurationElement 
{
	/**
	 * Build Definition constant used to indicate a build executed using the
	 * IBM i Ant task.
	 */
	public static final String ELEMENT_ID = "com.ibm.teami.build.iant";
	
	/**
	 * Runs in the BUILD phase, unlike the PRE_BUILD phase of IJazzScmConfigurationElement.
	 */
	public static final BuildPhase BUILD_PHASE = BuildPhase.BUILD;
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the set of arguments passed to the Ant build.
	 */
	public static final String PROPERTY_ANT_ARGS = "com.ibm.team.build.ant.antArgs";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the whether to include the IBM i Toolkit.
	 */
	public static final String PROPERTY_INCLUDE_TOOLKIT = "com.ibm.team.build.ant.includeToolkit";		
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the Ant home directory.
	 */
	public static final String PROPERTY_ANT_HOME = "com.ibm.team.build.ant.antHome";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the Ant build file to be executed.
	 */
	public static final String PROPERTY_BUILD_FILE = "com.ibm.team.build.ant.buildFile";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the build targets to be built.
	 */
	public static final String PROPERTY_BUILD_TARGETS = "com.ibm.team.build.ant.targets";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the java home directory.
	 */
	public static final String PROPERTY_JAVA_HOME = "com.ibm.team.build.ant.javaHome";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the Java options passed at the command-line.
	 */
	public static final String PROPERTY_JAVA_VM_ARGS = "com.ibm.team.build.ant.javaVMArgs";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the working directory for the build.
	 */
	public static final String PROPERTY_WORKING_DIR = "com.ibm.team.build.ant.workingDir";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the properties file passed to the build.
	 */
	public static final String PROPERTY_PROPERTIES_FILE = "com.ibm.team.build.ant.propertiesFile";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element for the use of a generated Ant script.
	 */
	public static final String PROPERTY_USE_GENERATED_SCRIPT = "com.ibm.teami.build.ant.generated";
	
	public static final String PROPERTY_GENERATED_LOAD_DIRECTORY = "com.ibm.teami.build.ant.generated.loadDirectory";
	public static final String PROPERTY_FAIL_ON_ERROR = "com.ibm.teami.build.ant.failOnError";
	/**
	 * This key is the failOnError key plus ".level", pairing the flag with its level.
	 */
	public static final String PROPERTY_FAIL_ON_ERROR_LEVEL = "com.ibm.teami.build.ant.failOnError.level";
	
	/**
	 * The ".icmd." keys are separate from the two above, so each flag and level pair is set
	 * independently.
	 */
	public static final String PROPERTY_FAIL_ON_ERROR_COMMAND = "com.ibm.teami.build.ant.icmd.failOnError";
	public static final String PROPERTY_FAIL_ON_ERROR_LEVEL_COMMAND = "com.ibm.teami.build.ant.icmd.failOnError.level";
	
	public static final String PROPERTY_PRE_BUILD_COMMAND = "teami.preBuildCommand";
	public static final String PROPERTY_POST_BUILD_COMMAND = "teami.postBuildCommand";

}
