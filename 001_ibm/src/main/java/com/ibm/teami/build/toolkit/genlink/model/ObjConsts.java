/*
 * Shared constants: integer program-kind codes, as returned by pgmType, and object type and
 * special names, each blank-padded to ten characters.
 */
package com.ibm.teami.build.toolkit.genlink.model;

public class ObjConsts {
    public static final int ILETYPE_OPM_PGM    = 0;
    public static final int ILETYPE_ILE_PGM    = 1;
    public static final int ILETYPE_ILE_SRVPGM = 2;
    
	//Object type and other names
    public static final String OBJTYPE_PGM = "*PGM      "; //$NON-NLS-1$
    public static final String OBJTYPE_SRVPGM = "*SRVPGM   "; //$NON-NLS-1$
    public static final String OBJTYPE_MODULE = "*MODULE   "; //$NON-NLS-1$
	public static final String OBJTYPE_BNDDIR = "*BNDDIR   "; //$NON-NLS-1$
	public static final String OBJTYPE_FILE = "*FILE     "; //$NON-NLS-1$
	
	/**
	 * Padded like the other names, so removeBoundModule and removeBoundSrvpgm only treat a name as
	 * *ALL when it is given in this padded form; a bare "*ALL" does not match.
	 */
	public static final String NAME_ALL = "*ALL      "; //$NON-NLS-1$
	public static final String NAME_LIBL = "*LIBL     "; //$NON-NLS-1$
	public static final String NAME_QSYS = "QSYS      "; //$NON-NLS-1$
	
	public static final int ILETYPE_ILE_MODULE = 3;
	
	
}
