package com.ibm.teami.filesystem.client.internal.metadata;

import org.eclipse.osgi.util.NLS;

/**
 * Message resources used by the IFSMetadata readers and writers.
 */
public class IFSMetadataResources extends NLS {

	/**
	 * NLS fills each public static String field from the bundle entry with the same key name.
	 */
	private static String BUNDLE_NAME = "com.ibm.teami.filesystem.client.internal.metadata.IFSMetadataResources"; //$NON-NLS-1$

	public static String WRITING_METADATA_FILE;

	public static String FILEMSG_MSG_PERCENT_DONE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, IFSMetadataResources.class);
	}

}
