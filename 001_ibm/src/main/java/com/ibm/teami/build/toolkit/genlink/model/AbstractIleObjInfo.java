package com.ibm.teami.build.toolkit.genlink.model;

import com.ibm.teami.build.toolkit.genlink.filesystem.IIbmiWriter;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Common data for a program whose bound modules and service programs are written out as CRTPGM
 * parameters. The lists stay null until a subclass fills them. The has-data flags, not the lists,
 * decide what is printed or written.
 */
public abstract class AbstractIleObjInfo
{
	/* Strings used to represent object/library name, member, module or library */
	public static final String			Copyright = Messages.AbstractIleObjInfo_Copyright;
	public static final String          LIBL_STR = "*LIBL"; //$NON-NLS-1$
	/**
	 * &OBJLIB and &SRCLIB must match the variable names in the PARM and DCL statements of the
	 * generated CL program. If they are renamed here, the generated source no longer refers to a
	 * declared variable.
	 */
	public static final String          OBJLIB_STR = "&OBJLIB"; //$NON-NLS-1$
	public static final String          SRCLIB_STR = "&SRCLIB"; //$NON-NLS-1$

	protected String                   fObjName;
	protected String                   fObjLibName;
	protected List<ModuleObj>          fModules;
	protected List<SrvpgmObj>         fBndsrvpgms;
	protected List<BaseObj>		      fBnddirs;
	/**
	 * The write and print methods iterate the lists without a null check. A flag must therefore
	 * never be true while its list is null.
	 */
	protected boolean                  fHasModuleListData = false;
	protected boolean                  fHasBndsrvpgmListData = false;

	public AbstractIleObjInfo()
	{
		fModules = null;
		fBndsrvpgms = null;
		fBnddirs = null;
	}
	
	public void setObjName(String objName)
	{
		fObjName = objName;
	}
	
	public void setLibName(String libName)
	{
		fObjLibName = libName;
	}
	
	public String getObjName()
	{
		return fObjName;
	}
	
	public String getLibName()
	{
		return fObjLibName;
	}
	
	public List<ModuleObj> getModules()
	{
		return fModules;
	}
	
	public void setModules(List<ModuleObj> list)
	{
		fModules = list;
	}
	
    /**
     * Returns the object type of the pgm.
     * It returns an integer code representing the pgm type, as follows:
     * 0 = OPM pgm.
     * 1 = ILE Rpg pgm
	 * 2 = ILE srvpgm
	 * 3 = ILE module
     *
     */
    protected abstract int pgmType();

    public void setHasModuleListData(boolean flag)
	{
		fHasModuleListData = flag;
	}
	
	public void setHasBndsrvpgmListData(boolean flag)
	{
		fHasBndsrvpgmListData = flag;
	}

	public boolean hasModuleListData()
	{
		return fHasModuleListData;
	}
	
	public boolean hasBndsrvpgmListData()
	{
		return fHasBndsrvpgmListData;
	}

	public void debugPrint()
	{
		Log log = LogFactory.getLog();
		
		log.println("**** IleObjInfo ****"); //$NON-NLS-1$
		log.println("Library: " + getLibName() + "  Object: " + getObjName() + "  pgmType: " + pgmType()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		log.println("  HasModuleListData: " + hasModuleListData()); //$NON-NLS-1$
		log.println("  HasBndsrvpgmListData: " + hasBndsrvpgmListData()); //$NON-NLS-1$
		
		if (hasModuleListData())
		{
			log.println("  **Module List**:"); //$NON-NLS-1$
			Iterator<ModuleObj> i = fModules.iterator();
			while (i.hasNext())
			{
				ModuleObj module = i.next();
				log.println("   " + module.getLibName() + "/" + module.getObjName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		else
		{
			log.println("  **Module List is empty**"); //$NON-NLS-1$
		}
		
		if (hasBndsrvpgmListData())
		{
			log.println("  **Bndsrvpgm List**:"); //$NON-NLS-1$
			Iterator<SrvpgmObj> i = fBndsrvpgms.iterator();
			while (i.hasNext())
			{
				SrvpgmObj obj = i.next();
				log.println("   " + obj.getLibName() + "/" + obj.getObjName()+ "[Signature: " + toHexString(obj.getSignature()) + "]" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$
			}
		}
		else
		{
			log.println("  **Bndsrvpgm List is empty**"); //$NON-NLS-1$
		}
    }	
	

    /**
     * Process the list of bound modules to be written to the file
     * and write them as part of a MODULE(lib1/mod1, lib2/mod2, ...)
     * statement.
     * <p>
     * Note that this method writes the line with an indent of three spaces
     * ("   MODULE( +") which includes a continuation character.
     * <p>
     *
     * @param              outFile the file to write to.
     */
	protected void writeModulesToFile(IIbmiWriter outFile) throws Exception
	{
		// Each module goes on its own line ending in '+' so that CL continues the command. The
		// last module closes the parenthesis and keeps the '+' because BNDSRVPGM follows. For
		// example, A/M1 and A/M2 give "   MODULE( +", "    A/M1 + ", "    A/M2) +".
		if (hasModuleListData())
		{
			Iterator<ModuleObj> i = fModules.iterator(); 
			// A set flag with an empty list writes MODULE() so the parenthesis is still closed.
			outFile.writeRec(i.hasNext() ? "   MODULE( +" : "   MODULE() +"); //$NON-NLS-1$ //$NON-NLS-2$
			while (i.hasNext())
			{
				ModuleObj module = i.next();
				if (i.hasNext())
				{
					outFile.writeRec("    " + module.getLibName().trim() + "/" + module.getObjName().trim() + " + "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
				else
				{
					// On the last module, close the MODULE parameter.
					outFile.writeRec("    " + module.getLibName().trim() + "/" + module.getObjName().trim() + ") +"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			}
		}
		else
		{
			// No MODULE parameter is written at all; only a log line records the gap.
			LogFactory.getLog().println(Messages.AbstractIleObjInfo_ErrorNoModulesFound);
		}
	}
	
    /**
     * Process the list of bound service pgms to be written to the file
     * and write them as part of a BNDSRVPGM(lib1/pgm1, lib2/pgm2, ...)
     * statement.
     * <p>
     * Note that this method writes the line with an indent of three spaces
     * ("   BNDSRVPGM( +") which includes a continuation character.
     * <p>
     *
     * @param              outFile the file to write to.
     */	
	protected void writeBndsrvpgmsToFile(IIbmiWriter outFile) throws Exception
	{
		// BNDSRVPGM is the last CRTPGM parameter written, so its final line has no continuation
		// character.
		if (fHasBndsrvpgmListData)
		{
			Iterator<SrvpgmObj> i = fBndsrvpgms.iterator();
			// A set flag with an empty list writes BNDSRVPGM() so the command still ends without a
			// trailing '+'.
			if (i.hasNext())
			{
				outFile.writeRec("   BNDSRVPGM( +"); //$NON-NLS-1$
				while (i.hasNext())
				{
					SrvpgmObj srvpgm = i.next();
					if (i.hasNext())
					{
						outFile.writeRec("    " + srvpgm.getLibName().trim() + "/" + srvpgm.getObjName().trim() + " + "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
					else
					{
						// On the last binding statement, omit the '+'.
						outFile.writeRec("    " + srvpgm.getLibName().trim() + "/" + srvpgm.getObjName().trim() + ") "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
				}
			}
			else
			{
				outFile.writeRec("   BNDSRVPGM()"); //$NON-NLS-1$
			}
		}
		else
		{
			LogFactory.getLog().println(Messages.AbstractIleObjInfo_ErrorNoBndsrvpgmInfo);
		}
	}
	/**
	 * 
	 * Remove the bound modules with the given library and module name.
	 * A module name of *ALL removes all bound modules of the library.
	 * 
	 * @param libName
	 * @param modName
	 */
	public void removeBoundModule(String libName, String modName)
	{
		if (fModules == null)
			return;
		// *ALL is compared in its blank-padded ten-character form, so an unpadded "*ALL" does not
		// match.
		if (ObjConsts.NAME_ALL.equals(modName))
			removeBoundModule(libName);
		
		Iterator<ModuleObj> i = fModules.iterator();
		while (i.hasNext())
		{
			ModuleObj iModule = i.next();
			// Library and module names must match exactly, including any blank padding.
			if (Objects.equals(iModule.getLibName(), libName) &&
					Objects.equals(iModule.getObjName(), modName))
				i.remove();
		}
		return;
	}
	
	/**
	 * 
	 * Change the library name of the bound modules and service programs based on the isLibl setting
	 * 
	 * @param isLibl
	 */
	public void replaceRefLibs(boolean isLibl)
	{
		replaceModuleLibs(isLibl);
		replaceSrvpgmLibs(isLibl);
	}
	
	/**
	 * 
	 * Change the bound modules's library name based on the isLibl setting
	 * 
	 * @param isLibl
	 */
	public void replaceModuleLibs(boolean isLibl)
	{
		if (fModules == null)
			return;

		Iterator<ModuleObj> i = fModules.iterator();
		while (i.hasNext())
		{
			ModuleObj iModule = i.next();
			// With isLibl true, every module becomes *LIBL. Otherwise only modules in the object's
			// own library become &OBJLIB and all others become *LIBL. fObjLibName must be set; it
			// is compared as stored against the trimmed module library.
			if (isLibl)
			{
				iModule.setLibName(LIBL_STR);
			}
			else if(fObjLibName.equals(iModule.getLibName().trim()))
			{
				iModule.setLibName(OBJLIB_STR);
			}
			else
			{
				iModule.setLibName(LIBL_STR);
			}
		}
		return;
	}

	/**
	 * 
	 * Change the bound service programs's library name based on the isLibl setting
	 * 
	 * @param isLibl
	 */
	public void replaceSrvpgmLibs(boolean isLibl)
	{
		if (fBndsrvpgms == null)
			return;
		
		Iterator<SrvpgmObj> i = fBndsrvpgms.iterator();
		while (i.hasNext())
		{
			SrvpgmObj iSrvpgm = i.next();
			// Uses the same mapping as replaceModuleLibs, with the same need for fObjLibName to be
			// set.
			if (isLibl)
			{
				iSrvpgm.setLibName(LIBL_STR);
			}
			else if(fObjLibName.equals(iSrvpgm.getLibName().trim()))
			{
				iSrvpgm.setLibName(OBJLIB_STR);
			}
			else
			{
				iSrvpgm.setLibName(LIBL_STR);
			}
		}
		return;
	}

	public void removeBoundModule(String libName)
	{
		if (fModules == null)
			return;
		
		Iterator<ModuleObj> i = fModules.iterator();
		while (i.hasNext())
		{
			ModuleObj iModule = i.next();
			if (Objects.equals(iModule.getLibName(), libName))
				i.remove();
		}
		return;
	}
	
	public void removeBoundSrvpgm(String libName, String srvpgmName)
	{
		if (fBndsrvpgms == null)
			return;
		
		if (ObjConsts.NAME_ALL.equals(srvpgmName))
			removeBoundSrvpgm(libName);
		
		Iterator<SrvpgmObj> i = fBndsrvpgms.iterator();
		while (i.hasNext())
		{
			SrvpgmObj iSrvpgm = i.next();
			if (Objects.equals(iSrvpgm.getLibName(), libName) &&
					Objects.equals(iSrvpgm.getObjName(), srvpgmName))
				i.remove();
		}
		return;
	}

	public void removeBoundSrvpgm(String libName)
	{
		if (fBndsrvpgms == null)
			return;
		
		Iterator<SrvpgmObj> i = fBndsrvpgms.iterator();
		while (i.hasNext())
		{
			SrvpgmObj iSrvpgm = i.next();
			// Every listed service program must have a non-null library name here.
			if (iSrvpgm.getLibName().equals(libName))
				i.remove();
		}
		return;
	}
	
	/**
	 * Gives two uppercase hex digits per byte, high nibble first; bytes {0x1F, 0xA0} give "1FA0".
	 * An empty array gives an empty string, and a null array throws.
	 */
	public static String toHexString(byte[] bytes)
	{
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking before the unsigned shift keeps negative bytes in the index range 0 to 15.
			sb.append(hexChar[(bytes[i] & 0xf0) >>> 4]);
			sb.append(hexChar[bytes[i] & 0xf]);
		}
		return sb.toString();
	}
	
	static char[] hexChar = {
		'0' , '1' , '2', '3', '4', '5',
		'6' , '7' , '8', '9', 'A', 'B',
		'C' , 'D' , 'E', 'F'};


}
