/*
 * Base for source files, passing the fixed object type "*FILE" and attribute "PF-SRC" to
 * ObjectMetadata together with the caller's timestamps.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

public abstract class SourceFileMetadata extends ObjectMetadata
{
	public SourceFileMetadata(String name, long scmTimestamp, long ibmiMetadataTimestamp, long ibmiFileTimestamp, LibraryMetadata library, Attributes attributes)
	{
		super(name, "*FILE", "PF-SRC", library);
		this.scmTimestamp = scmTimestamp;
		this.ibmiMetadataTimestamp = ibmiMetadataTimestamp;
		this.ibmiFileTimestamp = ibmiFileTimestamp;
		// The defaults are set before setAttributes receives the caller's attributes.
		this.attributes = new DefaultAttributesReader().getDefaultSourceFileAttributes();
		setAttributes(attributes);
	}
}
