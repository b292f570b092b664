package com.ibm.teamp.build.ant.task;

/**
 * Ant task property names used for team build.
 */
public interface IBuildPropertyConstants {

	/**
	 * Holds only the key string; renaming it changes which property build scripts must set.
	 */
	public static final String PROPERTY_FORCE_METADATA_RESCAN = "forceMetadataRescan"; //$NON-NLS-1$

}
