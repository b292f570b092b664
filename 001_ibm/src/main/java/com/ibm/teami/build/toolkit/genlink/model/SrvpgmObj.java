/*
 * Names a *SRVPGM object for BaseObj, with the type padded to ten characters, and keeps its
 * binding signature.
 */
package com.ibm.teami.build.toolkit.genlink.model;

import java.util.Arrays;

public class SrvpgmObj extends BaseObj {
	
	private byte [] fBndSignature;
	
	public SrvpgmObj( String libName, String srvpgmName ) {
		super( libName, srvpgmName, "*SRVPGM   ");
		
	}
	
	public void setSignature( byte [] signature ) {
		// Stores a 16-byte copy: shorter input is zero-padded, longer input is cut, and null
		// throws.
		fBndSignature = Arrays.copyOf( signature, 16 );		
	}
	
	public byte [] getSignature() {
		return fBndSignature;
	}
}
