/*
 * Base for a member's metadata: it links the member to its containing object, starts from the
 * default member attributes, and leaves subclasses to supply the member's contents as bytes.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

public abstract class MemberMetadata extends AbstractMetadata {

	protected ObjectMetadata objectMetadata;

	public MemberMetadata(String name, long scmTimestamp, long ibmiMetadataTimestamp, long ibmiFileTimestamp, Attributes attributes, ObjectMetadata objectMetadata) {
		super(name, scmTimestamp, ibmiMetadataTimestamp, ibmiFileTimestamp, new DefaultAttributesReader().getDefaultMemberAttributes());
		this.objectMetadata = objectMetadata;
		// The defaults go to the superclass first, and the caller's attributes reach setAttributes
		// only after objectMetadata is set.
		setAttributes(attributes);
	}
	
	protected MemberMetadata(){
		super();
		attributes = new DefaultAttributesReader().getDefaultMemberAttributes();  
	}
	
	public ObjectMetadata getObjectMetadata() {
		return objectMetadata;
	}
	
	abstract public byte[] getContents() throws Exception;
}
