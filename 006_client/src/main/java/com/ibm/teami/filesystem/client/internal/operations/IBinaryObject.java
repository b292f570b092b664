package com.ibm.teami.filesystem.client.internal.operations;

/**
 * Basic representation of an i5/OS compiled object that
 * can be stored in our SCM Repository.  These attributes
 * are derived from the object manifest.
 * 
 */
public interface IBinaryObject {

	/**
	 * Sets the "library" attribute
	 */
	public void setLibraryName(String arg);
	
	/**
	 * Gets the previously set "library" attribute.
	 */
	public String getLibraryName();
	
	/**
	 * Sets the "name" attribute
	 */
	public void setName(String arg);
	
	/**
	 * Gets the previously set "name" attribute
	 */
	public String getName();
	
	/**
	 * Sets the "type" attribute
	 */
	public void setType(String type);
	
	/**
	 * Gets the "type" attribute
	 */
	public String getType();
	
	/**
	 * Sets the "subtype" attribute
	 */
	public void setSubtype(String arg);
	
	/**
	 * Gets the "subtype" attribute
	 */
	public String getSubtype();
	
}
