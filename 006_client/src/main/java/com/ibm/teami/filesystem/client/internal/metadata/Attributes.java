package com.ibm.teami.filesystem.client.internal.metadata;

import java.util.Properties;

/**
 * A generic wrapper for IBM i attributes (text description, CCSID, ...)
 * 
 * A time stamp is used to detect a change in the attributes.
 */
public class Attributes extends Properties {

	private static final long serialVersionUID = 1L;

	private long timestamp;

	public Attributes() {
		super();
		// -1 means no modification timestamp is known.
		timestamp = -1;
	}

	public Attributes(long timestamp) {
		super();
		this.timestamp = timestamp;
	}	

	public long getLastModification() {
		return timestamp;
	}

	public void setLastModification(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
