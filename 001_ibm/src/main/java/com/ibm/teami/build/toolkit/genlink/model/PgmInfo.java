package com.ibm.teami.build.toolkit.genlink.model;

import com.ibm.as400.access.AS400;
import com.ibm.teami.build.toolkit.genlink.filesystem.IIbmiWriter;
import com.ibm.teami.build.toolkit.genlink.filesystem.IfsFileWriter;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.filesystem.SourceMemberWriter;
import com.ibm.teami.build.toolkit.genlink.sysapi.AbstractBindListApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetPgmEntryModApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class PgmInfo holds information about a program.
 * Since the program can be OPM or ILE, and the ILE pgm can have more data, 
 * it is represented by this class. 
 */
public class PgmInfo extends AbstractIleObjInfo {
	/**
	 * Defaults to false, so the program reads as OPM until addApiDataFromQCLRPGMI has run.
	 */
	private boolean fIsIlePgm;
	private ModuleObj fEntryModule;
	private boolean fHasEntryModuleData = false;
	
	public PgmInfo(String libName, String pgmName) {
		super.setLibName(libName);
		super.setObjName(pgmName);
	}
	
	/**
	 * Returns the object type of the pgm.
	 * It returns an integer code representing the pgm type, as follows:
	 * 0 = OPM pgm.
	 * 1 = ILE Rpg pgm
	 *
	 */
	public int pgmType()
	{
		if (fIsIlePgm)
		{
			return ObjConsts.ILETYPE_ILE_PGM;
		}
		else
		{
			return ObjConsts.ILETYPE_OPM_PGM;
		}
	}
	
	/**
	 * 
	 * Return true when the program is OPM
	 * 
	 * @return boolean 
	 */
	public boolean isOpm()
	{
		if (fIsIlePgm)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * 
	 * Add program information returned from QCLRPGMI API
	 * 
	 * @param apiData
	 */
	public void addApiDataFromQCLRPGMI(GetPgmEntryModApi.QCLRPGMI_Info apiData)
	{
		fIsIlePgm        = apiData.isIlePgm();
		fEntryModule     = new ModuleObj(apiData.getEntModLib(), apiData.getEntMod());
		fHasEntryModuleData = true;
	}
	
	/**
	 * 
	 * Add bound module list to program from bind list
	 * 
	 * @param moduleList
	 */
	public void addBoundModList(AbstractBindListApi.BoundModuleInfo moduleList)
	{
		// An empty bind list leaves both the list and the flag unchanged. hasCompleteData then
		// stays false and no MODULE parameter is written.
		if (moduleList.count() != 0)
		{
			fModules = moduleList.getModules();
			fHasModuleListData = true;
		}
	}

	/**
	 * 
	 * Add bound service program list to program from bind list
	 * 
	 * @param srvpgmList
	 */
	public void addBoundSrvpgmList(AbstractBindListApi.BoundSrvpgmInfo srvpgmList)
	{
		// An empty list leaves the flag false, so BNDSRVPGM is skipped and only a log line is
		// written.
		if (srvpgmList.count() != 0)
		{
			fBndsrvpgms = srvpgmList.getSrvpgms();
			fHasBndsrvpgmListData = true;
		}
	}

	public void setEntryModule(ModuleObj modInfo)
	{
		fEntryModule = modInfo;
		fHasEntryModuleData = true;
	}
	
	public boolean hasEntryModuleData()
	{
		return fHasEntryModuleData;
	}
	
	public ModuleObj getEntryModule()
	{
		return fEntryModule;
	}
	
	/**
	 * 
	 * Returns true if all required data has been filled to pgmInfo, otherwise false
	 *  
	 * @return boolean
	 */
	public boolean hasCompleteData()
	{
		// All three parts must have been added. A program without bound modules or service
		// programs never reports complete data.
		if ((fHasEntryModuleData) && (fHasModuleListData) && (fHasBndsrvpgmListData))
				return true;
		else
			return false;
	}
	
	/**
	 * This method prints the program information to the log.
	 */
	public void debugPrint()
	{
		super.debugPrint();
		Log log = LogFactory.getLog();
		log.println(" *** IlePgmInfo ***"); //$NON-NLS-1$
		if (fIsIlePgm)
		{
			log.println(" Bound Ile Program"); //$NON-NLS-1$
			// An ILE program needs an entry module here, or this line throws.
			log.println ("   EntryModule: " + fEntryModule.getLibName() + " / " + fEntryModule.getObjName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else
		{
			log.println(" OPM Program"); //$NON-NLS-1$
		}
    }

	/**
	 * Write the program information to an ifs stream file  
	 * 
	 */
	public void writeToFile(String fileName) throws Exception
	{
		// The writer is created and opened inside writeInfo.
		IfsFileWriter outFile = new IfsFileWriter(fileName);
		writeInfo(outFile);
	}

	/**
	 * Write the program information to a program source member
	 * This routine will write CL source file using outFile.writeRec
	 * 
	 */
	public void writeToMember(AS400 system, String library, String fileName, String memberName) throws Exception
	{
		SourceMemberWriter outFile = new SourceMemberWriter(system, library, fileName, memberName, "PGMSRC");
		writeInfo(outFile);
	}

	/** 
	 *  This method is used by writeToFile and writeToMember to use the same
	 *  code for a different type of file.
	 */
	public void writeInfo(IIbmiWriter outFile) throws Exception
	{
		// Create and open the output file.
		outFile.create();
		// Writes a CL program that rebuilds this program: a header comment, PGM with &OBJLIB and
		// &SRCLIB, then one CRTPGM command.
		outFile.open();
		try {
		
		// Get current date/time and format date.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
		String timeString = dateFormat.format(cal.getTime());

		// Write header comment including generation information.
		outFile.writeRec("/***************************************/");  //$NON-NLS-1$
		outFile.writeRec("/* " + fObjName + ".PGMSRC */"); //$NON-NLS-1$ //$NON-NLS-2$
		outFile.writeRec("/* Generated from " + fObjLibName + "/" + fObjName + " *PGM.  */"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		outFile.writeRec("/* Generated at " + timeString + " */"); //$NON-NLS-1$ //$NON-NLS-2$
		outFile.writeRec("/* Generator version: 2.0  */"); //$NON-NLS-1$
		outFile.writeRec("/***************************************/");  //$NON-NLS-1$

		// Write PGM HLL statement. Call object and lib are formal named parameters.
		outFile.writeRec("PGM PARM(&OBJLIB &SRCLIB)   ");  //$NON-NLS-1$

		// Write DCL HLL statements.
		outFile.writeRec("  DCL VAR(&OBJLIB) TYPE(*CHAR) LEN(10)"); //$NON-NLS-1$
		outFile.writeRec("  DCL VAR(&SRCLIB) TYPE(*CHAR) LEN(10)"); //$NON-NLS-1$

		// Write beginning of CRTPGM command.
		outFile.writeRec("  CRTPGM PGM(&OBJLIB/" + fObjName.trim() + ") + ");  //$NON-NLS-1$ //$NON-NLS-2$
         
		// Write the details of the CRTPGM command.
		writeEntmodToFile(outFile);
		// The order ENTMOD, MODULE, BNDSRVPGM is required. Every line before the last parameter
		// ends in '+', so CL joins them into a single CRTPGM command.
		writeModulesToFile(outFile);
		writeBndsrvpgmsToFile(outFile);

		// Write END HLL statements.
		outFile.writeRec(" ");  //$NON-NLS-1$
		outFile.writeRec("ENDPGM ");  //$NON-NLS-1$

		} finally {
			outFile.close();
		}
    }


	/**
	 * Process the entry module information writing to either a source file
	 * member or an IFS file.
	 * <p>
	 * Note that this method writes the ENTMOD line to the file with an 
	 * indent of three spaces ("   ENTMOD(xxx) +") which includes a 
	 * continuation character.
	 * <p>
	 * If the *PGM is not ILE or has no entry module data, no ENTMOD line
	 * is written and an error is logged.
	 *
	 * @param              outFile the file to write to
	 */
	public void writeEntmodToFile(IIbmiWriter outFile) throws Exception
	{
		// ENTMOD is written only for ILE programs with entry data. Otherwise a log line is written
		// and the command continues with MODULE.
		if ((fHasEntryModuleData) && (true == fIsIlePgm))
		{
			outFile.writeRec("   ENTMOD(" + fEntryModule.getLibName().trim() + "/" + fEntryModule.getObjName().trim() + ") +"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		}
		else
		{
			LogFactory.getLog().println(Messages.PgmInfo_ErrorNoEntryModule);
		}
	}

	/**
	 * 
	 * Change the library name of the bound modules, service programs
	 * and the entry module to *LIBL
	 * 
	 */
	public void replaceRefLibsLibl()
	{
		// fEntryModule must be set before this call.
		super.replaceRefLibs(true);
		fEntryModule.setLibName(LIBL_STR);
	}
	
	/**
	 * 
	 * Change the bound modules's library name based on fObjLibName
	 * Change the entry module's library name based on fObjLibName
	 * 
	 */
	public void replaceRefLibsObjlib()
	{
		super.replaceRefLibs(false);
		
		// Both sides are trimmed here, so a blank-padded fObjLibName still matches, unlike in the
		// list replacement.
		if (fEntryModule.getLibName().trim().equals(fObjLibName.trim()))
		{
			fEntryModule.setLibName(OBJLIB_STR);
		}
		else
		{
			fEntryModule.setLibName(LIBL_STR);
		}
	}
}
