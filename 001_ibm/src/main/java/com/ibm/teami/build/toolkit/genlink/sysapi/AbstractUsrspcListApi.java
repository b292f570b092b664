package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.UserSpace;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;

/**
 * This is a basic Abstraction of a java wrapper
 * to the OS/400 APIs using the toolbox programming 
 * call facility.
 * 
 * The various attributes related to a User Space object
 * is set using the interface and the UserSpace api.
 *
 */

public abstract class AbstractUsrspcListApi extends AbstractApi {
	protected boolean fApiUsrspcExists  = false;
	protected String fApiUsrspcName  = null;
	protected String fApiUsrspcLibName  = null;
	protected UserSpace fApiReturnUsrspc = null; 
	
	/**
	 * Set the name of the User Space object to be filled by
	 * the API with data.
	 *
	 * @param usrspc
	 *            - The name of the user space (excluding '.USRSPC')
	 */
	public void setUsrspcName(String usrspc) {
		this.fApiUsrspcName = usrspc;
	}
	
	
	/**
	 * Set the library name from which a user space object is
	 * to be accessed or if not present created.
	 *
	 * @param lib
	 *            - The name of the library that the user space to be used
	 *            will be accessed/created.
	 */
	public void setApiUsrspcLib(String lib) {
		this.fApiUsrspcLibName = lib;
	}
	
	/**
	 * Get the library name of the User Space object currently associated with
	 * this interface
	 *
	 * @return fApiUsrspcLibName
	 */
	public String getApiUsrspcLib() {
		return (this.fApiUsrspcLibName);
	}
	
	/* Create an empty user space that can be used for a
	 * list API call. The user space is addressed by its
	 * IFS fully qualified name. The returned user
	 * space object must be closed by the caller.
	 */
	protected UserSpace createUserSpace(String usrspc) 
			throws Exception {	
		// The library must be set through setApiUsrspcLib first; there is no default.
		if (this.fApiUsrspcLibName == null)
			throw new Exception(Messages.AbstractUsrspcListApi_ErrorNoUsrspcLib);
		
		/* Build the fully qualified IFS name using the Qsys.lib name,
		 * the user space lib name, the given user space name, and the
		 * file suffix.
		 */
		StringBuilder buf = new StringBuilder();
		buf.append("/QSYS.LIB/");					//$NON-NLS-1$
		buf.append(this.fApiUsrspcLibName);
		buf.append(".LIB/");						//$NON-NLS-1$
		buf.append(usrspc);
		buf.append(".USRSPC");						//$NON-NLS-1$
		// For example, library MYLIB and name LIST give /QSYS.LIB/MYLIB.LIB/LIST.USRSPC.
		String usrspcIfsName = buf.toString();
	
		/* Create an instance of the usrspc object and attempt
		 * to create the physical usrspc on the iSeries 
		 */
	    fApiReturnUsrspc = new UserSpace(fSystem, usrspcIfsName);	    
	    try {
	    	// This creates a 131072-byte space filled with 0 and with *USE public authority.
	    	// replace is true, so an existing space of the same name is replaced.
	    	fApiReturnUsrspc.create(ApiConsts.SIZEOF_USRSPC_INIT, true, 
	    							" ", (byte)0, "USRSPC CREATED BY EWM", //$NON-NLS-1$
	    							"*USE"); //$NON-NLS-1$
	    	// This is set only after create succeeds, so deleteUserSpace does nothing when
	    	// creation failed or was never attempted.
	    	this.fApiUsrspcExists = true;
	    } catch (Exception e) {
	    	LogFactory.getLog()
	    		.println(Messages.AbstractUsrspcListApi_ErrorCreatingUsrspc + usrspcIfsName);
	    	throw e;
	    }
	    
	    return fApiReturnUsrspc;
	}
	
	protected void deleteUserSpace() throws Exception {
		if (this.fApiUsrspcExists)
			this.fApiReturnUsrspc.delete();
	}

}
