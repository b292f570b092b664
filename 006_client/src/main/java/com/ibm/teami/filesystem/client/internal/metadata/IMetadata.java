package com.ibm.teami.filesystem.client.internal.metadata;

/**
 * Interface for IBMiObject to access metadata.
 *
 */
public interface IMetadata extends MetadataConstants {
	/**
	 * Returns host object's name
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * Time at which host object has been last modified by SCM.
	 * 
	 * @return
	 */
	public long getScmLastModification();

	/**
	 * Time at which the host's metadata file associated with this file has been
	 * modified most recently (in File System).
	 * 
	 * @return
	 */
	public long getIbmiMetadataLastModification();
	
	/**
	 * Time at which host object has been last modified
	 * 
	 * @return
	 */
	public long getIbmiFileLastModification();
	
	/**
	 * Returns the last modification timestamp of the attributes
	 * 
	 * @return
	 */
	public long getAttributesLastModification();

	/**
	 * Returns an attribute value for given name. Returns null if no such
	 * attribute has been set.
	 * 
	 * @param attributeName
	 * @return
	 */
	public String getAttribute(String attributeName);
}
