/*
 * Object metadata fixed to type *FILE and subtype SAVF, which sets its timestamps directly and
 * starts from the save-file default attributes before applying the ones it is given.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

public abstract class SaveFileMetadata extends ObjectMetadata {		

	public SaveFileMetadata(String name, long scmTimestamp, long ibmiMetadataTimestamp, long ibmiFileTimestamp, LibraryMetadata library, Attributes attributes) {
		super(name, "*FILE", "SAVF", library); //$NON-NLS-1$ //$NON-NLS-2$
		this.scmTimestamp = scmTimestamp;
		this.ibmiMetadataTimestamp = ibmiMetadataTimestamp;
		this.ibmiFileTimestamp = ibmiFileTimestamp;		
		// Replaces the empty attributes set by ObjectMetadata with the save-file defaults before
		// the given attributes are applied.
		this.attributes = new DefaultAttributesReader().getDefaultSaveFileAttributes();
		setAttributes(attributes);
	}
	
	 
}
