package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.as400.access.AS400;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;

/**
 * Describes library metadata in IBM i.
 */
public class IBMiLibraryMetadata extends LibraryMetadata {
	protected AS400 as400;
	protected String nameOnHost;
	
	/**
	 * Constructor.  The name that is specified in the RTC
	 * and on the host should be the same.
	 * @param name 
	 */
	public IBMiLibraryMetadata(String name, AS400 as400) {
		super(name);
		
		this.as400 = as400;
		this.nameOnHost = name;
	}
	
	/**
	 * Constructor.
	 * @param name 
	 * @param as400
	 * @param resolveHostLibraryName should the iSeries host library name be resolved.
	 */
	public IBMiLibraryMetadata(String name, AS400 as400, boolean resolveHostLibraryName) {
		super(name);
		this.as400 = as400;
		
		// nameOnHost falls back to the RTC name when resolution is off or returns null.
		if (resolveHostLibraryName) {
			nameOnHost = FileSystemIUtil.getInstance().getLibraryName(as400, name);
							
		}
		
		if (nameOnHost == null) {
			// fall back to default approach.
			nameOnHost = name;
		}
	}
	
	/**
	 * The copy shares the same AS400 connection object and does not resolve the host name again.
	 */
	public IBMiLibraryMetadata(IBMiLibraryMetadata library) {
		super(library.getName());
		this.as400 = library.getAS400();
		this.nameOnHost = library.getNameOnHost();
	}
	
	public AS400 getAS400() {
		return as400;
	}

	@Override
	public int origin() {
		return 2;
	}
	
	public String getNameOnHost() {
		return nameOnHost;
	}

}
