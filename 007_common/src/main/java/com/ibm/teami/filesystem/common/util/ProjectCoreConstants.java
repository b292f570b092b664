/*
 * Holds string constants for the project nature identifier, the metadata folder name, and the file
 * extensions used for metadata property files and build files.
 */
package com.ibm.teami.filesystem.common.util;

public interface ProjectCoreConstants {

	public static final String copyright = "\ufffd Copyright IBM Corp. 2002, 2006.  All Rights Reserved."; //$NON-NLS-1$
	
	public static final String NATURE_ID = "com.ibm.etools.iseries.perspective.nature"; //$NON-NLS-1$
	
	public static final String METADATA_FOLDER_ROOT = ".ibmi"; //$NON-NLS-1$
		
	public static final String METADATA_FILE_EXT = ".properties"; //$NON-NLS-1$
	
	public static final String METADATA_BUILD_EXT = ".ibuild"; //$NON-NLS-1$
}
