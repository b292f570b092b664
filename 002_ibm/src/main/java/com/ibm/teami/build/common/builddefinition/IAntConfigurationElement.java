package com.ibm.teami.build.common.builddefinition;

/**
 * Every key below has the same string value in IDependencyBuildConfigurationElement, so both
 * elements name each setting identically, and a key edited here must be edited there too. These
 * teamp.build.ant keys differ from the com.ibm.team.build.ant keys in
 * IIBMiAntConfigurationElement, so values under one set are not found under the other.
 */
public interface IAntConfigurationElement {

    /** Identifier for the Ant task */
    public static final String ELEMENT_ID = "com.ibm.teamp.build.ant"; //$NON-NLS-1$

    /** The path to Ant's home directory */
    public static final String PROPERTY_ANT_HOME = "teamp.build.ant.antHome"; //$NON-NLS-1$

    /** The path to JAVA's home directory */
    public static final String PROPERTY_JAVA_HOME = "teamp.build.ant.javaHome"; //$NON-NLS-1$

    /** The arguments passed to JAVA */
    public static final String PROPERTY_JAVA_VM_ARGS = "teamp.build.ant.javaVMArgs"; //$NON-NLS-1$

    /** The working directory for the build */
    public static final String PROPERTY_WORKING_DIR = "teamp.build.ant.workingDir"; //$NON-NLS-1$

    /** The properties file for the build */
    public static final String PROPERTY_PROPERTIES_FILE = "teamp.build.ant.propertiesFile"; //$NON-NLS-1$

    /** A command-line style argument configuration */
    public static final String PROPERTY_ANT_ARGS = "teamp.build.ant.antArgs"; //$NON-NLS-1$

    /** Build script file name */
    public static final String PROPERTY_BUILD_FILE = "teamp.build.ant.buildFile"; //$NON-NLS-1$

    /** Build targets, use "default" to run all default targets */
    public static final String PROPERTY_BUILD_TARGETS = "teamp.build.ant.targets"; //$NON-NLS-1$

    /** Create log and map files */
    public static final String PROPERTY_CREATE_BUILD_MAPS = "teamp.build.ant.createBuildMaps"; //$NON-NLS-1$

    /** Whether to regenerate an ant build script */
    public static final String PROPERTY_USE_GENERATED = "teamp.build.ant.useGeneratedBuildFile"; //$NON-NLS-1$

    /** The order in which the build file should be built*/  
    public static final String PROPERTY_BUILD_ORDER = "teamp.build.ant.buildOrder"; //$NON-NLS-1$

    /** Should this build operation consider the build order list or only a subset*/ 
    public static final String PROPERTY_BUILDABLE_SUBSET = "teamp.build.ant.buildableSubset"; //$NON-NLS-1$


}
