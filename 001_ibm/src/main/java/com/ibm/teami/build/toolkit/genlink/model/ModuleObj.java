/*
 * A *MODULE object named by library and module name, carrying a modification timestamp byte array
 * that is stored by reference.
 */
package com.ibm.teami.build.toolkit.genlink.model;

public class ModuleObj extends BaseObj {
	private byte[] fTimestamp;
	
	public ModuleObj(String libName, String modName) {
		super(libName, modName, "*MODULE   ");
	}
	
	public void setModTimestamp(byte[] timestamp) {
		fTimestamp = timestamp;	
	}
	
	public byte[] timestamp() {
		return fTimestamp;
	}

}
