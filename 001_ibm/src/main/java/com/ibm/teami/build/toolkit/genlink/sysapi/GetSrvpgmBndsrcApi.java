package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.model.BndsrcObj;

/**
 * API wrapper class to retrieve binding source file information for a service program. 
 * 
 * 
 *
 */
public class GetSrvpgmBndsrcApi extends AbstractApi
{
    /**
     * Constructs a new GetSrvpgmBndsrcApi.
     * Calling this constructor will run the program and make the send and return values available
     * directly after initialization.
     * 
     * uses QBNRSPGM Retrieve Service Program Information (API)
     * 
     * Retrieves the binding source and signature of a service program
     * @param system
     * @param libName
     * @param pgmName
     */
    public GetSrvpgmBndsrcApi(AS400 system, String libName, String pgmName)
    {
        // Running happens inside the constructor. fApiInfo is set only when the call returns 0.
        setSystem(system);
        setApi("/QSYS.LIB/QBNRSPGM.PGM"); //$NON-NLS-1$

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
     *  QBNRSPGM    fBuffer must size 433 and fill in 80 bytes for error code structure
     *  QBNRSPGM    fParmList params
     *      0: Receiver variable
     *      1: Length of receiver variable
     *      2: Format name
     *      3: Qualified object
     *      4: Error code structure
     */
    private void setupParms(String libName, String pgmName)
    {
        // The 433-byte receiver matches parameter 1 and must reach offset 136, the last signature
        // byte.
        fBuffer = new byte[433];
        byte[] errorcode = new byte[80];

        byte[] qualifiedObject = new byte[20]; 

        /* Qualified Objects */
        //fill in the qualified object information 
        convertQualifiedObject(qualifiedObject, libName, pgmName);
        
        initErrorCode();

        //Create the api parameter list
        fParmList = new ProgramParameter[5];
        
        // The order is fixed by the API: receiver, length, format name, qualified service program
        // name, error code.
        fParmList[0] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, 433);
        fParmList[1] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, fBin4.toBytes(433));
        fParmList[2] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("SPGI0100", false)); //$NON-NLS-1$
        fParmList[3] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, qualifiedObject);
        fParmList[4] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, errorcode, 80);

    }

    /**
     * fetchReturnValuesFromStruct:
     * Processes the return value struct and fill out return value.
     *  
     *  Binding source fields (61-90)
     *      61: Binding source file name
     *      71: Binding source file name library
     *      81: Binding source file member
     *      * if EXPORT(*ALL) was used, the file name is blank
     * Signature (121-136)
     *      121: Signature of the object (16 bytes)
     */
    @Override
    protected void fetchReturnValuesFromStruct()
    {
        byte[] bndsrcfBytes = new byte[10];
        byte[] bndsrcfLibBytes = new byte[10];
        byte[] bndsrcfMbrBytes = new byte[10];
        
        byte[] srvpgmSignatureBytes = new byte[16];
            
        byte[] returnData = fParmList[0].getOutputData(); 
        
        // Offsets start at 0, and each name is 10 bytes. The file name is at 61 to 70, the library
        // at 71 to 80 and the member at 81 to 90.
        System.arraycopy(returnData, 61, bndsrcfBytes, 0, 10);
        System.arraycopy(returnData, 71, bndsrcfLibBytes, 0, 10);
        System.arraycopy(returnData, 81, bndsrcfMbrBytes, 0, 10);
        
        // The 16-byte signature occupies bytes 121 to 136.
        System.arraycopy(returnData, 121, srvpgmSignatureBytes, 0, 16);
            
        String bndsrcfName = convertBytesToString(bndsrcfBytes);    //binding source file name
        String bndsrcfLibName = convertBytesToString(bndsrcfLibBytes);  //binding source file library name
        String bndsrcfMbrName = convertBytesToString(bndsrcfMbrBytes);  //binding source file member 

            // A blank file name means EXPORT(*ALL). The library and member are then dropped, and
            // fBndsrc stays null.
            if (bndsrcfName.equals("          ")) //$NON-NLS-1$
            {
                //Using EXPORT(*ALL)
                fApiInfo = new QBNRSPGM_Info();
            }
            else
            {
                //API object for output information
                fApiInfo = new QBNRSPGM_Info(new BndsrcObj(bndsrcfLibName, bndsrcfName, bndsrcfMbrName));
            }
            
            // The signature is kept as raw bytes, with no string conversion.
            fApiInfo.setSignature(srvpgmSignatureBytes);
            setHasData(true);
    }
    
    
    public class QBNRSPGM_Info
    {
        /**
         * The default is true. hasBndsrc always returns the inverse of this flag.
         */
        private boolean fExportAll = true;
        private BndsrcObj fBndsrc;
        private byte[]fSignature;
        
        public boolean hasBndsrc()
        {
            if (fExportAll)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        
        /**
         * Only the flag changes here. Calling setHasBndsrc(true) without setBndsrc leaves fBndsrc
         * unchanged.
         */
        public void setHasBndsrc(boolean hasBndsrc)
        {
            fExportAll = !hasBndsrc;
        }
        
        public BndsrcObj getBndsrc()
        {
            return fBndsrc;
        }
        
        public void setBndsrc(BndsrcObj bndsrc)
        {
            fBndsrc = bndsrc;
        }
        
        public void setSignature(byte[] signature)
        {
            fSignature = signature;
        }
        
        public byte[] getSignature()
        {
            return fSignature;
        }
        
        public void debugPrint()
        {
            Log log = LogFactory.getLog();
            
            log.println(" **ILE Srvpgm Data**"); //$NON-NLS-1$
            // When fExportAll is false, fBndsrc is dereferenced, so it must be set.
            if (fExportAll)
            {
                log.println("   EXPORT(*ALL) used - no binding source"); //$NON-NLS-1$
            }
            else
            {
                log.println("   Binding Source: " + fBndsrc.getLibName() + "/" + fBndsrc.getObjName() + "(" +fBndsrc.getMember() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
            log.println("  SRVPGM Signature:" + java.util.Arrays.toString(fSignature)); //$NON-NLS-1$
        }
        
        //Construct an ILE Program API object
        QBNRSPGM_Info (BndsrcObj bndsrc)
        {
            fBndsrc = bndsrc;
            fExportAll = false;
        }
        
        //Construct an ILE program API object for EXPORT(*ALL) programs
        QBNRSPGM_Info()
        {
            fExportAll = true;
        }
    }
    
    //get the return information from the API
    @Override
    public QBNRSPGM_Info retrieveApiOutput()
    {
        // This returns null when the QBNRSPGM call did not return 0.
        if (this.hasData())
        {
            return (GetSrvpgmBndsrcApi.QBNRSPGM_Info) fApiInfo;
        }
        else
        {
            return null;
        }
    }
    
    private QBNRSPGM_Info fApiInfo;
}
