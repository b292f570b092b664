/*
 * A *FILE object named by library and file name, carrying a modification timestamp byte array that
 * is stored by reference.
 */
package com.ibm.teami.build.toolkit.genlink.model;

public class FileObj extends BaseObj {
	private byte[] fTimestamp;
	
	public FileObj(String libName, String fName) {
		super(libName, fName, ObjConsts.OBJTYPE_FILE);
	}
	
	public void setModTimestamp(byte[] timestamp) {
		fTimestamp = timestamp;	
	}
	
	public byte[] timestamp() {
		return fTimestamp;
	}
}
