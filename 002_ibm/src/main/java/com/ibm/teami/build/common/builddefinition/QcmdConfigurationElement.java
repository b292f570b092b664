package com.ibm.teami.build.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;

/**
 * Every property key is ELEMENT_ID plus a suffix. For example, PROPERTY_BUILDCOMMAND is
 * "com.ibm.teami.build.qcmd.command", so changing ELEMENT_ID renames every key at once. Library
 * lists here use '?' between names, unlike the single space used for base libraries in
 * IJazzScmConfigurationElement.
 */
public interface QcmdConfigurationElement
{

	/**
	 * Character used as a separator in a list of build libraries.
	 */
	public static final char LIBRARY_LIST_SEPARATOR = '?';
	
	/**
	 * Build Definition constant used to indicate a build executed using a
	 * QCMD task.
	 */
	public static final String ELEMENT_ID = "com.ibm.teami.build.qcmd";
	
	/**
	 * Places the QCMD task in the BUILD phase rather than PRE_BUILD.
	 */
	public static final BuildPhase BUILD_PHASE = BuildPhase.BUILD;
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the build command to be executed.
	 */
	public static final String PROPERTY_BUILDCOMMAND = ELEMENT_ID + ".command";

	/**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies the pre-build command.
     */
    public static final String PROPERTY_PREBUILD = ELEMENT_ID + ".prebuild";

    /**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies the post-build command.
     */
    public static final String PROPERTY_POSTBUILD = ELEMENT_ID + ".postbuild";
	
    /**
     * Build Definition constant used to identify the property within a configuration
     * element which identifies whether each changed member is built.
     */
	public static final String PROPERTY_BUILDEACHCHANGEDMEMBER = ELEMENT_ID + ".buildEachChangedMember";

	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies whether all members are built.
	 */
	public static final String PROPERTY_BUILDALLMEMBERS = ELEMENT_ID + ".buildAllMembers";
	
	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the set of libraries that are visible to the build process.
	 */
	public static final String PROPERTY_LIBRARY_LIST = ELEMENT_ID + ".librarylist";

	/**
	 * Build Definition constant used to identify the property within a configuration
	 * element which identifies the current library.
	 */
	public static final String PROPERTY_CURRENT_LIBRARY = ELEMENT_ID + ".currentlibrary";
}
