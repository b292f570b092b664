package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;

/**
 * API wrapper class for retrieving "File Description Information" about a database file.
 * 
 *
 */
public class GetFileDescriptionApi extends AbstractApi
{
    /*
     * uses QDBRTVFD Retrieve File Description (API)
     * 
     * Retrieves file/record description information
     * @param system
     * @param libName
     * @param fileName
     */
    public GetFileDescriptionApi(AS400 system, String libName, String fileName)
    {
        // The constructor calls QDBRTVFD twice, first with format FILD0100 and then with FILD0200.
        // Output is available only when the FILD0200 call returns 0.
        setSystem(system);
        setApi("/QSYS.LIB/QDBRTVFD.PGM"); //$NON-NLS-1$
        
         
        // This builds the full ten-entry parameter list. setupParms0200 later replaces only some
        // entries of it, so this call must come first.
        setupParms0100(libName, fileName);
        
        int rc = this.run();
        
        if (rc == 0)
        {
            // fApiInfo is created only here, so it exists only when the FILD0100 call returned 0.
            fetch0100ReturnValuesFromStruct();
        }
        
        // The second call reuses the qualified file name, the *FIRST record format and the other
        // entries left by setupParms0100.
        setupParms0200(libName, fileName);
        
        rc = this.run();
        
        if (rc == 0)
        {
            // This writes into the object that fetch0100ReturnValuesFromStruct created.
            fetch0200ReturnValuesFromStruct();
        }
        
    }
    
    
    /* Fill in the parameters for retrieving File Description Information
     * with format FILD0100
     */
    private void setupParms0100(String libName, String fileName)
    {
        // The 400-byte receiver matches the length passed in parameter 1, so the API writes no
        // more than that.
        fBuffer = new byte[400];
        byte[] errorcode = new byte[80];
        
        byte[] qualifiedObject = new byte[20]; 

        /******************** Qualified Objects *************************/

        //fill in the qualified object information 
        convertQualifiedObject(qualifiedObject, libName, fileName);
        
        initErrorCode();

        // The entries follow the API's parameter order. setupParms0200 overwrites indexes 0, 1, 3
        // and 9 by position.
        fParmList = new ProgramParameter[10];
        
        //Receiver variable
        fParmList[0] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, 400);
        
        //Length of the receiver variable
        fParmList[1] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, fBin4.toBytes(400));

        //Qualified returned file name
        fParmList[2] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, 20);
        
        //Format name
        fParmList[3] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("FILD0100", false)); //$NON-NLS-1$
        
        //Qualified object
        fParmList[4] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, qualifiedObject);
        
        //Record format name
        fParmList[5] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("*FIRST    ", false)); //$NON-NLS-1$
        
        //Override processing
        fParmList[6] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("0", false)); //$NON-NLS-1$
        
        //System
        fParmList[7] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("*FILETYPE ", false)); //$NON-NLS-1$
        
        //Format type
        fParmList[8] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("*INT      ", false)); //$NON-NLS-1$
        
        //Error Code
        fParmList[9] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, errorcode, 80);

    }
    
    
    /* Fill in the parameters for retrieving File Description Information
     * with format FILD0200
     */
    private void  setupParms0200(String libName, String fileName)
    {
        // The 356-byte receiver must reach offset 79, the last byte of the record format name read
        // in fetch0200ReturnValuesFromStruct.
        fBuffer = new byte[356];
        byte[] errorcode = new byte[80];
        
        // fParmList is not reallocated here. libName and fileName are not used; entries 2 and 4 to
        // 8 keep the values that setupParms0100 set.
        initErrorCode();
        
        //Receiver variable
        fParmList[0] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, 356);
        
        //Length of the receiver variable
        fParmList[1] = new ProgramParameter(ProgramParameter.PASS_BY_VALUE, fBin4.toBytes(356));
        
        //Format name
        fParmList[3] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, convertString("FILD0200", false)); //$NON-NLS-1$
                
        //Error Code
        fParmList[9] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE, errorcode, 80);
        
    }
    
    
    /***** Process the data returned by the API program *****/
    
    /**
     * Processes the File Description data returned from the run method in the specified format (FILD0200).
     *
     */
    protected void fetch0200ReturnValuesFromStruct()
    {
        byte[] returnData = fParmList[0].getOutputData();
        
        //Copy record format ID and record length from return values 
        //into local byte arrays for conversion
        byte[] recfmtBytes = new byte[10];
        byte[] reclenBytes = new byte[4];

        int reclen;
        String recfmt;
        
        // Offsets start at 0. The record format name is bytes 70 to 79, and the 4-byte binary
        // record length is bytes 66 to 69.
        System.arraycopy(returnData, 70, recfmtBytes, 0, 10);
        System.arraycopy(returnData, 66, reclenBytes, 0, 4);
        
        //convert bytes to their proper information types.
        reclen = fBin4.toInt(reclenBytes);
        recfmt = convertBytesToString(recfmtBytes);
        
        fApiInfo.setRecordLength(reclen);
        fApiInfo.setRecordFormat(recfmt);
        // hasData becomes true only after the FILD0200 values are stored, so retrieveApiOutput
        // returns null if that call failed.
        setHasData(true);
    }
    
    /**
     * Processes the File Description data returned from the run method in the specified format (FILD0100).
     *
     */
    protected void fetch0100ReturnValuesFromStruct()
    {
        fApiInfo = new QDBRTVFD_Info();
        
        
        fApiInfo.setPhysicalFile(true);
        fApiInfo.setSourcePf(true); 
        
    }
    
    
    /**
     * This is an inner class, so instances belong to a GetFileDescriptionApi. The defaults are
     * length 0, a null format and both flags true.
     */
    public class QDBRTVFD_Info
    {
        private int fRecordLength;
        private String fRecordFormat;
        private boolean fIsPhysicalFile;
        private boolean fIsSourcePF;
        
        /**
         * QDBRTVFD_Info
         * stores specific record information
         * retrieved from Retrieve File Description (QDBRTVFD)
         */
        public QDBRTVFD_Info()
        {
            fRecordLength = 0;
            fRecordFormat = null;
            fIsPhysicalFile = true;
            fIsSourcePF = true;
        }
        
        /**
         * getRecordLength
         * 
         * get the length of a record in the file
         * 
         * @return length of record
         */
        public int getRecordLength()
        {
            return fRecordLength;
        }
        
        /**
         * getRecordFormat
         * 
         * get the record format identifier
         * 
         * @return record format identifier
         */
        public String getRecordFormat()
        {
            return fRecordFormat;
        }
        
        /**
         * setRecordLength
         * 
         * set the length of a record in the file
         * 
         * @param reclen length of record
         */
        public void setRecordLength(int reclen)
        {
            fRecordLength = reclen;
        }
        
        /**
         * setRecordFormat
         * 
         * set the record format identifier
         * 
         * @param recfmt record format identifier
         */
        public void setRecordFormat(String recfmt)
        {
            fRecordFormat = recfmt;
        }
        
        public boolean isPhysicalFile()
        {
            return fIsPhysicalFile;
        }
        
        public boolean isSourcePf()
        {
            return fIsSourcePF;
        }
        
        public void setPhysicalFile(boolean isPf)
        {
            fIsPhysicalFile = isPf;
        }
        
        public void setSourcePf( boolean isSrcPf)
        {
            fIsSourcePF = isSrcPf;
        }
        
        /**
         * debugPrint
         * 
         * print out internal information
         */
        public void debugPrint()
        {
            Log log = LogFactory.getLog();
            
            log.println("Record Format: " + fRecordFormat); //$NON-NLS-1$
            log.println("Record Length: " + fRecordLength); //$NON-NLS-1$
            log.println("Is this *FILE type PF? : " + fIsPhysicalFile); //$NON-NLS-1$
            log.println("Is this *FILE type PF-SRC? : " + fIsSourcePF); //$NON-NLS-1$
        }
    }
    
    @Override
    public QDBRTVFD_Info retrieveApiOutput()
    {
        // This returns null unless the FILD0200 call returned 0.
        if (this.hasData())
        {
            return (GetFileDescriptionApi.QDBRTVFD_Info) fApiInfo;
        }
        else
        {
            return null;
        }
    }
    
    
    private QDBRTVFD_Info fApiInfo;
}
