package com.ibm.teami.build.common.builddefinition;

/**
 * Apart from ELEMENT_ID and TEMPLATE_ID, every key repeats IAntConfigurationElement exactly,
 * including its teamp.build.ant prefix rather than a dependency prefix. A dependency build and an
 * Ant build therefore share each setting's key, and the two files must change together.
 * TEMPLATE_ID is ELEMENT_ID plus a ".template" suffix.
 */
public interface IDependencyBuildConfigurationElement {

    /** Identifier for the Dependency Build task */
    public static final String ELEMENT_ID = "com.ibm.teamp.build.dependency"; //$NON-NLS-1$

    /** Identifier for the Dependency Build template */
    public static final String TEMPLATE_ID = "com.ibm.teamp.build.dependency.template"; //$NON-NLS-1$

    /** The path to Ant's home direcory */
    public static final String PROPERTY_ANT_HOME = "teamp.build.ant.antHome"; //$NON-NLS-1$

    /** The path to JAVA's home direcory */
    public static final String PROPERTY_JAVA_HOME = "teamp.build.ant.javaHome"; //$NON-NLS-1$

    /** The arguments passed to JAVA */
    public static final String PROPERTY_JAVA_VM_ARGS = "teamp.build.ant.javaVMArgs"; //$NON-NLS-1$

    /** The working direcory for the build */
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
