/*
 * Builds source file metadata whose SCM timestamp is always -1; the first constructor also passes
 * -1 for the host file timestamp.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

/**
 * IBMi subType of SourceFileMetadata. Provides access to IBMi specific
 * timestamps and attributes.
 */
public class IBMiSourceFileMetadata extends SourceFileMetadata {

	/**
	 * Used where only a holder for member metadata is needed, such as a temporary source file
	 * filled from iteminfo.dat.
	 */
	public IBMiSourceFileMetadata(String name, long ibmiMetadataTimestamp, LibraryMetadata libMetadata, Attributes attributes) {
		super(name, -1, ibmiMetadataTimestamp, -1, libMetadata, attributes);
	}

	public IBMiSourceFileMetadata(String name, long ibmiMetadataTimestamp, long ibmiFileTimestamp, LibraryMetadata libMetadata, Attributes attributes) {
		super(name, -1, ibmiMetadataTimestamp, ibmiFileTimestamp, libMetadata, attributes);
	}
}
