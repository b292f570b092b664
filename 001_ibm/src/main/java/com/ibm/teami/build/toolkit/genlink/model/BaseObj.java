package com.ibm.teami.build.toolkit.genlink.model;

/**
 * Class BaseObj holds the complete name for an object<br>
 * The full object name is in the form library/object.  This class
 * holds both the library and object name.
 */
public class BaseObj
{
	private String fLibraryName;
	private String fObjName;
	/**
	 * Subclasses pass blank-padded ten-character type strings, so comparisons against a type must
	 * include the padding.
	 */
	private String fObjType;

	/**
	 * No argument is checked, so null names reach callers that trim them.
	 */
	public BaseObj(String libName, String objName, String objType) {
		fLibraryName = libName;
		fObjName = objName;
		fObjType = objType;
	}

	/**
	 * Returns the library name.
	 * @return String
	 */
	public String getLibName() {
		return fLibraryName;
	}
    
	/**
	 * Sets the library name.
	 * @param libName
	 */
	public void setLibName(String libName) {
		fLibraryName = libName;
	}

	/**
	 * Returns the object name.
	 * @return String
	 */
	public String getObjName() {
		return fObjName;
	}
	
	/**
	 * Sets the object name.
	 * @param objName
	 */
	public void setObjName(String objName) {
		fObjName = objName;
	}
	
	/**
	 * Sets the object type.
	 * @param objType
	 */
	public void setObjType(String objType) {
		fObjType = objType;
	}
	
	/**
	 * Returns the object type.
	 * @return String
	 */
	public String getObjType() {
		return fObjType;
	}
}
