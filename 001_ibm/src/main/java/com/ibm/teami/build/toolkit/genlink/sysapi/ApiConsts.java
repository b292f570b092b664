package com.ibm.teami.build.toolkit.genlink.sysapi;

/**
 * This class holds a bunch of constants for use with the system APIs.
 */
public class ApiConsts {
	//Size of initial user space
	public static final int SIZEOF_USRSPC_INIT = 0x00020000;
	
	//Size of data types mostly for use during reads and writes with usrspc
	public static final int SIZEOF_INT = 4;
	/**
	 * Names are 10 bytes, blank padded. A qualified name is two of them, the object first and then
	 * the library.
	 */
	public static final int SIZEOF_NAME = 10;
	public static final int SIZEOF_QUALIFIEDNAME = 20;
	public static final int SIZEOF_SRVPGM_SIGNATURE = 16;
	public static final int SIZEOF_TIMESTAMP = 13;
	public static final int SIZEOF_BIN2 = 2;
	
	//Offsets and sizes related to the QUSGEN0300 outputs
	public static final int QUSGEN0300_OFFSET_HEADER = 116;
	/**
	 * The header fields are consecutive 4-byte integers: 124 list offset, 128 list size in bytes,
	 * 132 entry count, 136 entry size.
	 */
	public static final int QUSGEN0300_OFFSET_LIST = 124; 
	public static final int QUSGEN0300_OFFSET_LIST_BYTESIZE = 128;
	public static final int QUSGEN0300_OFFSET_NUM_ENTRIES = 132;
	public static final int QUSGEN0300_OFFSET_ENTRY_SIZE = 136;
	
	/* Various constants related to use of the QCLRPGMI api
	 * for retrieving program information.
	 */
	public static final String QCLRPGMI_PGM = "/QSYS.LIB/QCLRPGMI.PGM";	//$NON-NLS-1$
	public static final String QCLRPGMI_FMT_PGMI0100 = "PGMI0100";		//$NON-NLS-1$
	/**
	 * 0x0218 is 536 bytes.
	 */
	public static final int QCLRPGMI_SIZEOF_PGMI0100 = 0x0218;
	public static final int QCLRPGMI_OFF_PGM_CRTTIME = 0x0030;
	public static final int QCLRPGMI_OFF_SRC_UPDTIME = 0x005B;
	public static final int QCLRPGMI_OFF_PEP_MOD = 0x015C;
	public static final int QCLRPGMI_OFF_PEP_LIB = 0x0166;
	public static final int QCLRPGMI_OFF_NUM_MOD = 0x019C;
	public static final int QCLRPGMI_OFF_NUM_SRVPGM = 0x01A0;

	/* Various constants related to use of the QBNLPGMI (list bound module info) 
	 * or QBNLSPGM (list bound service program info) APIs.
	 */
	//Field offsets of the bound object entries
	public static final int QBNL_OFF_PGM = 0x00;
	/**
	 * Entry layout in bytes: program 0-9, its library 10-19, bound object 20-29, its library
	 * 30-39.
	 */
	public static final int QBNL_OFF_PGM_LIB = 0x0A;
	public static final int QBNL_OFF_BNDOBJ = 0x14;
	public static final int QBNL_OFF_BNDOBJ_LIB = 0x1E;
	public static final int QBNL_OFF_PGM_MOD_CRTTIME = 0x050;
	/**
	 * The 16-byte signature at 40 ends at byte 55, before the creation time at 0x50 (80).
	 */
	public static final int QBNL_OFF_SRVPGM_SIGNATURE = 0x028;
	
	//QBNLPGMI constants
	public static final String QBNLPGMI_PGM = "/QSYS.LIB/QBNLPGMI.PGM";	//$NON-NLS-1$
	public static final String QBNLPGMI_FMT_PGML0100 = "PGML0100";		//$NON-NLS-1$
	/**
	 * These have the same values as QBNL_OFF_BNDOBJ and QBNL_OFF_BNDOBJ_LIB (20 and 30).
	 */
	public static final int QBNLPGMI_0100_OFF_MOD = 0x00000014;
	public static final int QBNLPGMI_0100_OFF_MODLIB = 0x0000001E;
	
	public static final int QBNLPGMI_0100_OFF_MOD_CRTTIME = 0x00000050;

	public static final String QBNLPGMI_FMT_PGML0200 = "PGML0200";		//$NON-NLS-1$
	
	//QBNLSPGM constants
	public static final String QBNLSPGM_PGM = "/QSYS.LIB/QBNLSPGM.PGM"; //$NON-NLS-1$
	public static final String QBNLSPGM_FMT_SPGL0100 = "SPGL0100";		//$NON-NLS-1$
	public static final String QBNLSPGM_FMT_SPGL0200 = "SPGL0200";		//$NON-NLS-1$

	/* Various constants related to use of the QBNRSPGM api
	 * for retrieving the bound service program info
	 */
	public static final String QBNRSPGM_PGM = "/QSYS.LIB/QBNRSPGM.PGM"; //$NON-NLS-1$
	public static final String QBNRSPGM_FMT_SPGI0100 = "SPGI0100";		//$NON-NLS-1$
	public static final int QBNRSPGM_SIZEOF_SPGI0100 = 0x01B1;
	public static final int QBNRSPGM_OFF_SRVPGM = 0x0008;
	public static final int QBNRSPGM_OFF_SRVPGM_LIB = 0x0012;
	public static final int QBNRSPGM_OFF_BNDSRCF = 0x003D;
	public static final int QBNRSPGM_OFF_BNDSRCF_LIB = 0x0047;
	public static final int QBNRSPGM_OFF_BNDSRCF_MBR = 0x0051;
	public static final int QBNRSPGM_OFF_SIGNATURE = 0x0079;
		
	/* Various constants related to use of the QDBRTVFD api
	 * for retrieving the field description information for a file.
	 */
	public static final String QDBRTVFD_PGM = "/QSYS.LIB/QDBRTVFD.PGM"; //$NON-NLS-1$
	public static final String QDBRTVFD_FMT_FILD0100 = "FILD0100"; //$NON-NLS-1$
	public static final int QDBRTVFD_SIZEOF_FILD0100 = 0x0190;
	/**
	 * This is 10 characters, blank padded like the name literals below.
	 */
	public static final String QDBRTVFD_FMT_SYSTEM_ALL = "*FILETYPE "; //$NON-NLS-1$
	public static final String QDBRTVFD_FMTTYPE_INT = "*INT      "; //$NON-NLS-1$
	public static final int QDBRTVFD_0100_OFF_FILE_ATTRS = 0x0008;
	public static final int QDBRTVFD_0100_OFF_NUM_MEMBERS = 0x002f;
	public static final int QDBRTVFD_0100_OFF_DESC = 0x0054;
	public static final int QDBRTVFD_0100_OFF_CCSID = 0x00C9;
	public static final int QDBRTVFD_0100_OFF_MAX_RECLEN = 0x0130;
	public static final String QDBRTVFD_FMT_FILD0200 = "FILD0200"; //$NON-NLS-1$
	public static final int QDBRTVFD_SIZEOF_FILD0200 = 0x0164;
	public static final int QDBRTVFD_0200_OFF_BYTESAVAIL = 0x0004;
	public static final int QDBRTVFD_0200_OFF_CCSID = 0x002d;
	public static final int QDBRTVFD_0200_OFF_RECLEN = 0x0042;
	public static final int QDBRTVFD_0200_OFF_RECFMT = 0x0046;
	public static final int QDBRTVFD_0200_OFF_LEVELID = 0x0050;
	public static final int QDBRTVFD_0200_OFF_DESC = 0x005d;
	
	/* Various constants related to use of the QUSRMBRD api
	 * for retrieving the member description information for a file.
	 */

	public static final String QUSRMBRD_PGM = "/QSYS.LIB/QUSRMBRD.PGM"; //$NON-NLS-1$
	public static final String QUSRMBRD_FMT_MBRD0100 = "MBRD0100"; //$NON-NLS-1$
	public static final int QUSRMBRD_SIZEOF_MBRD0100 = 0x0086;
	public static final int QUSRMBRD_0100_OFF_FILE_ATTR = 0x0026;
	public static final int QUSRMBRD_0100_OFF_SRC_TYPE = 0x0030;

	/**
	 * 80 bytes, the size of the error code arrays built in setupParms.
	 */
	public static final int SIZEOF_ERRORCODE = 0x0050;

	//Return codes of the API call
	public static final int API_RC_OK = 0;
	/**
	 * run() returns these codes: 0 on success, 4 when the program reported failure messages, 8
	 * when the call threw.
	 */
	public static final int API_RC_ERROR_MSG = 4;
	public static final int API_RC_EXCEPTION = 8;
	
	/* Various constants related to use of the QDBLDBR api
	 * for retrieving the file dependency information for a file.
	 */
	public static final String QDBLDBR_PGM = "/QSYS.LIB/QDBLDBR.PGM"; //$NON-NLS-1$
	public static final String QDBLDBR_FMT_DBRL0100 = "DBRL0100"; //$NON-NLS-1$
	/**
	 * These have the same values (20 and 30) as QBNL_OFF_BNDOBJ and QBNL_OFF_BNDOBJ_LIB, which
	 * GetDbRelationsApi reads with.
	 */
	public static final int QDBLDBR_0100_OFF_DEPF = 0x0014;
	public static final int QDBLDBR_0100_OFF_DEPF_LIB = 0x001e;
	public static final int QDBLDBR_0100_OFF_DEPTYPE = 0x0028;

	//Useful literals for padding with spaces in API calls
	public static final String EMPTY_NAME = "          ";  //$NON-NLS-1$
	/**
	 * These literals are exactly 10 characters so they fill a name field. LIBL_STR is the unpadded
	 * form stored in model objects.
	 */
	public static final String ALL_NAME = "*ALL      "; //$NON-NLS-1$
	public static final String FIRST_NAME = "*FIRST    "; //$NON-NLS-1$
	public static final String LIBL_NAME = "*LIBL     "; //$NON-NLS-1$
	public static final String LIBL_STR = "*LIBL";
}
