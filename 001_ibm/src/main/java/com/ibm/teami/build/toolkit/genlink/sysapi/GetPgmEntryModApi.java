package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;

/**
 * API wrapper class for retrieving program information about an ILE program's entry module. 
 * 
 * 
 * 
 * 
 *
 */
public class GetPgmEntryModApi extends AbstractApi
{
    /**
     * Constructs a new GetPgmEntryModApi. Calling this constructor will
     * run the program and make the send and return values available
     * directly after initialization.
     * 
     * uses QCLRPGMI Retrieve Program Information (Alternate API)
     * 
     * Retrieves program information
     * @param system
     * @param libName
     * @param pgmName
     */
    public GetPgmEntryModApi(AS400 system, String libName, String pgmName)
    {
        // Running happens inside the constructor. fApiInfo is set only when the call returns 0.
        setSystem(system);
        setApi("/QSYS.LIB/QCLRPGMI.PGM"); //$NON-NLS-1$

        //fetch format 0100 from the specified program
        setupParms(libName, pgmName);
        
        int rc = this.run();
        
        if (rc == 0)
        {
            fetchReturnValuesFromStruct();
        }
    }
    
    /*
     * Construct an error code structure and fill two parameters:
     *      Qualified program name
     *      Format specification
     *      
     *  QCLRPGMI    fBuffer must size 536 and fill in 80 bytes for error code structure
     *  QCLRPGMI    fParmList params
     *      0: Receiver variable
     *      1: Length of receiver variable
     *      2: Format name
     *      3: Qualified object
     *      4: Error code structure
     */
    private void setupParms(String libName, String pgmName)
    {
        // The 536-byte receiver matches parameter 1 and must reach offset 367, the end of the
        // entry module library.
        fBuffer = new byte[536];
        byte[] errorcode = new byte[80];

        byte[] qualifiedObject = new byte[20]; 

        /* Qualified Objects */
        //fill in the qualified object information 
        convertQualifiedObject(qualifiedObject, libName, pgmName);
        
        initErrorCode();

        //Create the api parameter list
        fParmList = new ProgramParameter[5];
        
        // The order is fixed by the API: receiver, length, format name, qualified program name,
        // error code.
        fParmList[0] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, 536);
        fParmList[1] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, fBin4.toBytes(536));
        fParmList[2] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("PGMI0100", false)); //$NON-NLS-1$
        fParmList[3] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, qualifiedObject);
        fParmList[4] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, errorcode, 80);

    }

    /**
     * fetchReturnValuesFromStruct:
     * Processes the return value struct and fill out return value.
     * Entry module(348-367)
     *      348: Object name
     *      358: Library name
     *      * if blank then it is an OPM pgm
     */
    @Override
    protected void fetchReturnValuesFromStruct()
    {
        byte[] entryModuleBytes = new byte[10];
        byte[] entryModuleLibBytes = new byte[10];
            
        byte[] returnData = fParmList[0].getOutputData();
        
        // Offsets start at 0. The module name is bytes 348 to 357 and its library is bytes 358 to
        // 367.
        System.arraycopy(returnData, 358, entryModuleLibBytes, 0, 10);
        System.arraycopy(returnData, 348, entryModuleBytes, 0, 10);
            
        boolean isIlePgm = false;
            
        // The test below matches exactly ten blanks, so it works only while the converted name
        // keeps its padding.
        String entryModule = convertBytesToString(entryModuleBytes);    //entry module name
        String entryModuleLib = convertBytesToString(entryModuleLibBytes);  //entry module library name
            
            //ILE programs always have entry modules, but OPM programs do not have them.
            if (entryModule.equals("          ")) //$NON-NLS-1$
            {
                isIlePgm = false;
            }
            else
            {
                isIlePgm = true;
            }
            
        
            //API object for output information
            fApiInfo = new QCLRPGMI_Info(isIlePgm, entryModuleLib, entryModule);
            // hasData is set only here, after fApiInfo has been built.
            setHasData(true);
    }
    
    
    /**
     * For an OPM program the entry module and library fields hold whatever blanks the API
     * returned.
     */
    public class QCLRPGMI_Info
    {
        
        //Construct an ILE Program API object
        QCLRPGMI_Info (boolean isIle, String entModLib, String entMod)
        {
            fIsIlePgm = isIle;
            fEntryModuleLib = entModLib;
            fEntryModule = entMod;
        }
        
        public boolean isIlePgm()
        {
            return fIsIlePgm;
        }
        
        public void set_isIle(boolean _isIle)
        {
            fIsIlePgm = _isIle;
        }
        
        public String getEntModLib()
        {
            return fEntryModuleLib;
        }
        
        public void setEntModLib(String _entModLib)
        {
            fEntryModuleLib = _entModLib;
        }
        
        public String getEntMod()
        {
            return fEntryModule;
        }
        
        public void setEntMod(String _entMod)
        {
            fEntryModule = _entMod;
        }
        
        public void debugPrint()
        {
            Log log = LogFactory.getLog();
            
            // The entry module is logged only for ILE programs.
            if (fIsIlePgm)
            {
            log.println("ILE Pgm: true"); //$NON-NLS-1$
            log.println("Entry Module: " + fEntryModuleLib + "/" + fEntryModule); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            else
            {
                log.println("ILE Pgm: false"); //$NON-NLS-1$
            }
            
        }
        
        private boolean fIsIlePgm;
        private String fEntryModuleLib;
        private String fEntryModule;
    }
    
    //get the return information from the API
    @Override
    public QCLRPGMI_Info retrieveApiOutput()
    {
        // This returns null when the QCLRPGMI call did not return 0.
        if (this.hasData())
        {
            return (GetPgmEntryModApi.QCLRPGMI_Info) fApiInfo;
        }
        else
        {
            return null;
        }
    }
    
    private QCLRPGMI_Info fApiInfo;
}
