package com.ibm.teami.build.internal.common.builddefinition;

/**
 * A class rather than an interface, although it holds only constants. Unlike
 * QcmdConfigurationElement, its keys are not built from ELEMENT_ID: the element is
 * com.ibm.teamp.build.make, but every property uses the com.ibm.teamp.build.cmdline prefix.
 */
public class MakeConfigurationElement
{

    /**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies the make command to be run.
     */
    public static final String PROPERTY_BUILDCOMMAND = "com.ibm.teamp.build.cmdline.command";

    /**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies the options passed to the make command.
     */
    public static final String PROPERTY_OPTIONS = "com.ibm.teamp.build.cmdline.options";

    /**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies the build targets to be built.
     */
    public static final String PROPERTY_TARGETS = "com.ibm.teamp.build.cmdline.targets";

    /**
     * Build Definition constant used to indicate a build executed using a
     * make task.
     */
    public static final String ELEMENT_ID = "com.ibm.teamp.build.make";

    /**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies the working directory for the build.
     */
    public static final String PROPERTY_WORKINGDIR = "com.ibm.teamp.build.cmdline.workingDir";

    /**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies the make file to be executed.
     */
    public static final String PROPERTY_MAKEFILE = "com.ibm.teamp.build.cmdline.makefile";

}
