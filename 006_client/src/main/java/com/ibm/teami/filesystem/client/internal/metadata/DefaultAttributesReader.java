package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;

/**
 * Default (dummy, do nothing) reader for files attributes (IBM i)
 */
public class DefaultAttributesReader {
	
	/**
	 * Returns default IBM i attributes for source files (CCSID, RCDLEN, TEXT)
	 */
	protected Attributes getDefaultSourceFileAttributes() {
		// Each call builds a new object, so callers may modify the result. The IBM i reader starts
		// from these values and keeps whichever ones a failed host lookup did not overwrite.
		Attributes attributes = new Attributes();
		attributes.setProperty(IIBMiPropertyKeyConstants.KEY_CCSID.toString(), "37");
		attributes.setProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), "");
		attributes.setProperty(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString(), "112");		
		return attributes;
	}
	
	/**
	 * Returns default IBM i attributes for source members (TEXT, ...)
	 */
	protected Attributes getDefaultMemberAttributes() {
		// Only the text description is set, and it is empty.
		Attributes attributes = new Attributes();
		attributes.setProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), "");
		return attributes;
	}
	
	/**
	 * Returns default IBM i attributes for save files (TEXT, ...)
	 */
	protected Attributes getDefaultSaveFileAttributes() {
		Attributes attributes = new Attributes();
		attributes.setProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), "");
		return attributes;
	}
}
