/*
 * Parses command-line arguments of the form -keyword=value into a fixed array with one slot per
 * known keyword, then checks the required combinations. parseArgs() must run before any getter,
 * because it builds the array that every getter reads. It resets the table, parses each argument
 * in order, stores each one by its type index and validates the result. The getters turn raw
 * strings into defaults and codes, such as *ALL for a missing object name or FS_QSYS for any
 * output file system other than IFS.
 */
package com.ibm.teami.build.toolkit.genlink.cli;

import com.ibm.teami.build.toolkit.genlink.filesystem.Log;

import org.eclipse.osgi.util.NLS;

/**
 * This class defines the CL parameters and how to parse them.
 * 
 */
public class ArgTable {

	/**
	 * Codes returned by getRefLibReplaceOption(); the paired strings are matched against the
	 * upper-cased argument value.
	 */
	public static final int REPLACE_REFLIB_LIBL = 0;
	final static String REPLACE_REFLIB_LIBL_STR = "LIBL";
	public static final int REPLACE_REFLIB_OBJLIB = 1;
	final static String REPLACE_REFLIB_OBJLIB_STR = "OBJLIB"; 
	public static final int REPLACE_REFLIB_KEEP = 2;
	final static String REPLACE_REFLIB_KEEP_STR = "KEEP";
	
	final static String PGMTYPE = "*PGM";
	final static String SRVPGMTYPE = "*SRVPGM";
	final static String QPGMSRC = "QPGMSRC";
	final static String QSRVPGMSRC = "QSRVPGMSRC";
	/**
	 * Codes returned by getFileSystem().
	 */
	public static final int FS_QSYS = 0;
	public static final int FS_IFS = 1;
	final static String OUTFS_IFS_STR = "IFS";
	final static String OUTFS_QSYS_STR = "QSYS";
	final static String LOCALHOST = "LOCALHOST";
	final static String EQUALS = "=";
	final static String DASH = "-";
	final static String PROP_OS400 = "OS/400";
	final static String ALL = "*ALL";
	
	/**
	 * Each keyword is paired with the index of its slot in fArgTable; parseArg() matches keywords
	 * case-sensitively.
	 */
	final static String KEYWORD_INPUTLIB = "inLib";
	final static int ARGTYPE_INPUTLIB = 0;
	final static String KEYWORD_INPUTOBJ = "inObj";
	final static int ARGTYPE_INPUTOBJ = 1;
	final static String KEYWORD_OUTFS = "outFs";
	final static int ARGTYPE_OUTFS = 2;
	final static String KEYWORD_OUTPUTLIB = "outLib";
	final static int ARGTYPE_OUTPUTLIB = 3;
	final static String KEYWORD_REPLACEREFLIB = "replRefLib";
	final static int ARGTYPE_REPLACEREFLIB = 4;
	final static String KEYWORD_OBJTYPE = "objType";
	final static int ARGTYPE_OBJTYPE = 5;
	final static String KEYWORD_SYSTEM = "system";
	final static int ARGTYPE_SYSTEM = 6;
	final static String KEYWORD_USERID = "userId";
	final static int ARGTYPE_USERID = 7;
	final static String KEYWORD_PASS = "pass";
	final static int ARGTYPE_PASS = 8;
	final static String KEYWORD_OUTDIR = "outDir";
	final static int ARGTYPE_OUTDIR = 9;
	final static String KEYWORD_WORKINGLIB = "workLib";
	final static int ARGTYPE_WORKINGLIB = 10;
	
	/**
	 * Must be one more than the largest ARGTYPE index, because initializeArgTable() and dump()
	 * rely on every slot from 0 to 10 being filled.
	 */
	final static int ARGTABLE_SIZE = 11;
	
	/**
	 * Null until parseArgs() runs; afterwards each slot holds either a placeholder with exists()
	 * false and a null value, or the parsed argument.
	 */
	Argument fArgTable[];

	/**
	 * One keyword and its value; fExists separates an argument given on the command line from the
	 * placeholder put in its slot beforehand.
	 */
	public class Argument {
		int fArgType;
		String fName;
		String fValue;
		boolean fExists = false; // set to true if the Arg is in the parsed string 

		public Argument(int type, String name, String value, boolean exist) {
			this.fArgType = type;
			this.fName = name;
			this.fValue = value;
			this.fExists = exist;
		}

		public String getName() {
			return fName;
		}

		public void setName(String name) {
			this.fName = name;
		}

		public String getValue() {
			return fValue;
		}

		public void setValue(String value) {
			this.fValue = value;
		}
		
		public void setType(int aArgType) {
			this.fArgType = aArgType;
		}

		public int type() {
			return fArgType;
		}

		public boolean exists() {
			return fExists;
		}

		public void setExists(boolean exists) {
			this.fExists = exists;
		}

	}

	public static void printUsageMsg(Log log) {

		log.println(Messages.ArgTable_Usage_1);
		log.println(Messages.ArgTable_Usage_2);
		log.println(Messages.ArgTable_Usage_3);
		log.println(Messages.ArgTable_Usage_4);
		log.println(Messages.ArgTable_Usage_5);
		log.println(Messages.ArgTable_Usage_6);
		log.println(Messages.ArgTable_Usage_7);
		log.println(Messages.ArgTable_Usage_8);
		log.println(Messages.ArgTable_Usage_9);
		log.println(Messages.ArgTable_Usage_10);
		log.println(Messages.ArgTable_Usage_11);
		log.println(Messages.ArgTable_Usage_12);
		log.println(Messages.ArgTable_Usage_13);
		log.println(Messages.ArgTable_Usage_14);
		log.println(Messages.ArgTable_Usage_15);
		log.println(Messages.ArgTable_Usage_16);
		log.println(Messages.ArgTable_Usage_17);
		log.println(Messages.ArgTable_Usage_18);
	}

	// parse arg and check prefix
	private Argument parseArg(String arg) throws IllegalArgumentException {
		// Every argument must start with a dash, otherwise parsing stops with an
		// IllegalArgumentException.
		if (!arg.startsWith(DASH)) {
			throw new IllegalArgumentException(Messages.ArgTable_InvalidArg
					+ arg);
		}

		String name, value;
		// Splits at the first equals sign and drops the dash, so -outDir=/a=b gives name outDir
		// and value /a=b, and -inLib= gives an empty value.
		if (arg.contains(EQUALS)) {
			// parse
			int delim = arg.indexOf(EQUALS);
			name = arg.substring(1, delim);
			value = arg.substring(delim + 1);
		}
		else {
			name = arg;
			value = null;
		}
		
		int argType;
		// Unknown names, including a differently cased keyword such as inlib, raise
		// IllegalArgumentException.
		if (name.equals(KEYWORD_INPUTLIB))
			argType = ARGTYPE_INPUTLIB;
		else if (name.equals(KEYWORD_INPUTOBJ))
			argType = ARGTYPE_INPUTOBJ;
		else if (name.equals(KEYWORD_OUTFS))
			argType = ARGTYPE_OUTFS;
		else if (name.equals(KEYWORD_OUTPUTLIB))
			argType = ARGTYPE_OUTPUTLIB;
		else if (name.equals(KEYWORD_REPLACEREFLIB))
			argType = ARGTYPE_REPLACEREFLIB;
		else if (name.equals(KEYWORD_OBJTYPE))
			argType = ARGTYPE_OBJTYPE;
		else if (name.equals(KEYWORD_SYSTEM))
			argType = ARGTYPE_SYSTEM;
		else if (name.equals(KEYWORD_USERID))
			argType = ARGTYPE_USERID;
		else if (name.equals(KEYWORD_PASS))
			argType = ARGTYPE_PASS;
		else if (name.equals(KEYWORD_OUTDIR))
			argType = ARGTYPE_OUTDIR;
		else if (name.equals(KEYWORD_WORKINGLIB))
			argType = ARGTYPE_WORKINGLIB;
		else 
			throw new IllegalArgumentException(Messages.ArgTable_IllegalArgValue + name);		
		
		// exists is true so that validateArgTable() counts this argument as given.
		Argument parsedArg = new Argument(argType, name, value, true);
		return parsedArg;
	}

	/**
	 * A fresh array on each call means a second parseArgs() keeps nothing from the first.
	 */
	private void initializeArgTable() {
		// Initialize the argument table

		fArgTable = new Argument[ARGTABLE_SIZE];
		fArgTable[ARGTYPE_INPUTLIB] = new Argument(ARGTYPE_INPUTLIB,
				KEYWORD_INPUTLIB, null, false);
		fArgTable[ARGTYPE_INPUTOBJ] = new Argument(ARGTYPE_INPUTOBJ,
				KEYWORD_INPUTOBJ, null, false);
		fArgTable[ARGTYPE_OUTFS] = new Argument(ARGTYPE_OUTFS,
				KEYWORD_OUTFS, null, false);
		fArgTable[ARGTYPE_OUTPUTLIB] = new Argument(ARGTYPE_OUTPUTLIB,
				KEYWORD_OUTPUTLIB, null, false);
		fArgTable[ARGTYPE_REPLACEREFLIB] = new Argument(ARGTYPE_REPLACEREFLIB,
				KEYWORD_REPLACEREFLIB, null, false);
		fArgTable[ARGTYPE_OBJTYPE] = new Argument(ARGTYPE_OBJTYPE,
				KEYWORD_OBJTYPE, null, false);
		fArgTable[ARGTYPE_SYSTEM] = new Argument(ARGTYPE_SYSTEM,
				KEYWORD_SYSTEM, null, false);
		fArgTable[ARGTYPE_USERID] = new Argument(ARGTYPE_USERID,
				KEYWORD_USERID, null, false);
		fArgTable[ARGTYPE_PASS] = new Argument(ARGTYPE_PASS,
				KEYWORD_PASS, null, false);
		fArgTable[ARGTYPE_OUTDIR] = new Argument(ARGTYPE_OUTDIR,
				KEYWORD_OUTDIR, null, false);
		fArgTable[ARGTYPE_WORKINGLIB] = new Argument(ARGTYPE_WORKINGLIB,
				KEYWORD_WORKINGLIB, null, false);
		
	}

	/**
	 * The first bad argument aborts with an exception; a repeated keyword overwrites the earlier
	 * one, so -inLib=A -inLib=B leaves B. The returned array is the table itself, not a copy.
	 */
	public Argument[] parseArgs(String[] args) throws Exception {
		initializeArgTable();

		for (String arg : args) {
			Argument parsedArg = parseArg(arg);
			addArgToTable(parsedArg);
		}

		validateArgTable();

		return fArgTable;

	}

	/**
	 * Replaces the slot at arg.type(), which must lie between 0 and ARGTABLE_SIZE - 1.
	 */
	public void addArgToTable(Argument arg) {
		fArgTable[arg.type()] = arg;
	}

	/**
	 * Throws on the first missing requirement: inLib, workLib and outFs are always required;
	 * outFs=IFS in any case also needs outDir, while any other outFs value needs outLib.
	 */
	private void validateArgTable() throws Exception {
		
		// Compared exactly against OS/400 below; on any other platform system, userId and pass
		// must all be given.
		String os = System.getProperty("os.name");

		if (!fArgTable[ARGTYPE_INPUTLIB].exists()) {
			throw new Exception(NLS.bind(Messages.ArgTable_ErrorWasNotSpecified, "-" + ArgTable.KEYWORD_INPUTLIB));
		}
		
		if (!fArgTable[ARGTYPE_WORKINGLIB].exists()) {
			throw new Exception(NLS.bind(Messages.ArgTable_ErrorWasNotSpecified, "-" + ArgTable.KEYWORD_WORKINGLIB));
		}

		if (!fArgTable[ARGTYPE_OUTFS].exists()) {
			throw new Exception(NLS.bind(Messages.ArgTable_ErrorWasNotSpecified, "-" + ArgTable.KEYWORD_OUTFS));
		}
		else if (OUTFS_IFS_STR.equalsIgnoreCase(fArgTable[ARGTYPE_OUTFS].getValue())) {
			//make sure output dir was specified
			if (!fArgTable[ARGTYPE_OUTDIR].exists()) {
				throw new Exception(NLS.bind(Messages.ArgTable_ErrorWasNotSpecified, "-" + ArgTable.KEYWORD_OUTDIR));
			}
		}
		else {
			//make sure output lib was specified
			if (!fArgTable[ARGTYPE_OUTPUTLIB].exists()) {
				throw new Exception(NLS.bind(Messages.ArgTable_ErrorWasNotSpecified, "-" + ArgTable.KEYWORD_OUTPUTLIB));
			}
		}
		
		// If the system is not OS/400, make sure these arguments were specified
		if (!os.equals(PROP_OS400)) {
			if (!fArgTable[ARGTYPE_SYSTEM].exists() || !fArgTable[ARGTYPE_USERID].exists() || !fArgTable[ARGTYPE_PASS].exists()) {
				throw new Exception(Messages.ArgTable_RemoteArgsNotSpecified);
			}
		}
	}


	/**
	 * Returns the value only for an argument actually given; a placeholder yields null.
	 */
	private String getStringArg(int argType) {
		Argument arg = fArgTable[argType];
		if (arg.exists())
			return arg.getValue();
		else
			return null;
	}
	

	public String getInputLib() {
		return getStringArg(ARGTYPE_INPUTLIB);
	}
	
	/**
	 * Defaults to *ALL when absent; otherwise the value is upper-cased, so mypgm becomes MYPGM.
	 */
	public String getInputObj() {
		String inputObject = getStringArg(ARGTYPE_INPUTOBJ);
		if (inputObject == null)
			return ArgTable.ALL;
		else
			return inputObject.toUpperCase();
	}
	
	public String getOutputLib() {
		return getStringArg(ARGTYPE_OUTPUTLIB);
	}
	
	/**
	 * IFS in any case selects FS_IFS; a missing argument or any other value, QSYS or not, falls
	 * back to FS_QSYS.
	 */
	public int getFileSystem() {
		Argument arg = fArgTable[ARGTYPE_OUTFS];
		if (arg.exists() && arg.getValue().toUpperCase().equals(OUTFS_IFS_STR))
			return FS_IFS;
		else
			//default to QSYS
			return FS_QSYS;
	}
	
	/**
	 * @return true if output should be *PGM. false if output should be *SRVPGM
	 */
	public boolean isPgmType() {
		// Only *SRVPGM in any case, e.g. *srvpgm, yields false; *PGM, any other value or no
		// argument yields true.
		Argument arg = fArgTable[ARGTYPE_OBJTYPE];
		if (arg.exists() && arg.getValue().toUpperCase().equals(SRVPGMTYPE))
			return false;
		else
			//default to *PGM
			return true;
	}
	
	/**
	 * @return true if system is specified and is not LOCALHOST
	 */
	public boolean isRemoteSystem() {
		// No system argument, or localhost in any case, counts as local.
		String system = getSystem();
		if (system == null || system.toUpperCase().equals(LOCALHOST)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	public String getSystem() {
		return getStringArg(ARGTYPE_SYSTEM);
	}
	
	public String getUserId() {
		return getStringArg(ARGTYPE_USERID);
	}
	
	public String getPasswd() {
		return getStringArg(ARGTYPE_PASS);
	}
	
	public String getOutDir() {
		return getStringArg(ARGTYPE_OUTDIR);
	}
	
	/**
	 * @return REPLACE_REFLIB_LIBL, REPLACE_REFLIB_OBJLIB, or REPLACE_REFLIB_KEEP
	 */
	public int getRefLibReplaceOption() {
		// OBJLIB gives 1 and KEEP gives 2, compared case-insensitively; LIBL, any other value or
		// no argument gives 0.
		Argument arg = fArgTable[ARGTYPE_REPLACEREFLIB];
		if (arg.exists()) {
			if (arg.getValue().toUpperCase().equals(REPLACE_REFLIB_OBJLIB_STR))
				return REPLACE_REFLIB_OBJLIB;
			else if (arg.getValue().toUpperCase().equals(REPLACE_REFLIB_KEEP_STR))
				return REPLACE_REFLIB_KEEP;
			else
				return REPLACE_REFLIB_LIBL;
		}
		else {
			return REPLACE_REFLIB_LIBL;
		}
		
	}
	
	public String getWorkingLib() {
		return getStringArg(ARGTYPE_WORKINGLIB);
	}

	
	/**
	 * Lists every slot by index with its name and value, printing Not Specified for placeholders;
	 * parseArgs() must have filled the table first.
	 */
	public void dump(Log log) {
		log.println("Argument Table debug");
		for (int i = 0; i < ARGTABLE_SIZE; i++) {
			String argVal = "Not Specified";
			if (fArgTable[i].exists())
				argVal = fArgTable[i].getValue();
			log.println("ArgTable [" + i + "]" + 
					" Name:" + fArgTable[i].getName() +
					" Value:" + argVal);
		}
	}

}
