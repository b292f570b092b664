package com.ibm.teami.filesystem.client.internal.metadata;

/**
 * IBMi subType of SaveFileMetadata. Provides access to IBMi specific timestamps
 * and attributes.
 */
public class IBMiSaveFileMetadata extends SaveFileMetadata {

	public IBMiSaveFileMetadata(String name, long scmTimestamp, long ibmiMetadataTimestamp, long ibmiFileTimestamp,
			Attributes attributes, LibraryMetadata libMetadata) {
		// The parent takes the library before the attributes, the reverse of this constructor's
		// order.
		super(name, scmTimestamp, ibmiMetadataTimestamp, ibmiFileTimestamp, libMetadata, attributes);
	}
}
