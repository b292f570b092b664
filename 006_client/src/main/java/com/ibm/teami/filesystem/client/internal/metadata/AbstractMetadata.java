/*
 * Holds metadata for a named item: three last-modification timestamps (SCM, IBM i metadata, IBM i
 * file) plus an Attributes property set whose own timestamp serves as the attributes' last
 * modification. Getters read the fields directly, and origin() is left to subclasses.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

public abstract class AbstractMetadata implements IMetadata {
	protected String name;
	protected long scmTimestamp;
	protected long ibmiMetadataTimestamp;
	protected long ibmiFileTimestamp;
	protected Attributes attributes;

	public AbstractMetadata(String name, long scmTimestamp, long ibmiMetadataTimestamp, long ibmiFileTimestamp, Attributes attributes) {
		this.name = name;
		this.scmTimestamp = scmTimestamp;
		this.ibmiMetadataTimestamp = ibmiMetadataTimestamp;
		this.ibmiFileTimestamp = ibmiFileTimestamp;
		this.attributes = attributes;
	}
	
	/**
	 * Default state is an empty name, an SCM timestamp of -1 and an empty Attributes whose
	 * timestamp is -1; both IBM i timestamps keep the field default 0.
	 */
	protected AbstractMetadata() {
		this.name = "";
		this.scmTimestamp = -1;
		this.attributes = new Attributes();
	}
	
	public void setSmcLastModification(long timestamp) {
		scmTimestamp = timestamp;
	}
	
	@Override
	public long getScmLastModification() {
		return scmTimestamp;
	}

	public void setIbmiMetadataLastModification(long timestamp) {
		ibmiMetadataTimestamp = timestamp;
	}
	
	@Override
	public long getIbmiMetadataLastModification() {
		return ibmiMetadataTimestamp;
	}
	
	public void setIbmiFileLastModification(long timestamp) {
		ibmiFileTimestamp = timestamp;
	}
	
	@Override
	public long getIbmiFileLastModification() {
		return ibmiFileTimestamp;
	}
	
	@Override
	public long getAttributesLastModification() {
		return attributes.getLastModification();
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getAttribute(String key) {
		return attributes.getProperty(key);
	}
	
	public Attributes getAttributes() {
		return attributes;
	}
	
	/**
	 * Merges rather than replaces: keys missing from the argument stay, shared keys are
	 * overwritten, and the argument's timestamp is copied over; a null argument is ignored.
	 */
	public void setAttributes(Attributes attributes) {
		if (attributes != null) {
			this.attributes.putAll(attributes);
			this.attributes.setLastModification(attributes.getLastModification());
		}
	}

	
	public abstract int origin();
}
