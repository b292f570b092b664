package com.ibm.teami.build.toolkit.genlink.model;

/**
 * Names a source member: the library and file come from BaseObj, and the member is kept
 * separately.
 */
public class BndsrcObj extends BaseObj {
	private String fSrcmbr;
	
	public BndsrcObj(String libName, String modName, String mbrName) {
		//Note: This is the object type and not the source file type.
		super(libName, modName, ObjConsts.OBJTYPE_FILE);
		fSrcmbr = mbrName;
	}
	
	public String getMember()
	{
		return fSrcmbr;
	}
	
	public void setMember(String mbr)
	{
		fSrcmbr = mbr;
	}
}
