/*
 * Runs the QBNLPGMI program in format PGML0200 against one program during construction. It uses a
 * user space with the fixed name below in the library the caller supplies. It reads results back
 * from that user space only on a zero return code.
 */
package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;

/**
 * API wrapper class to retrieve a list of service programs bound to an ILE program. 
 * 
 * 
 *
 */
public class GetPgmBndsrvpgmListApi extends AbstractBindListApi
{
    private final String fApiUsrspcName = "QBNLGMI2"; //$NON-NLS-1$

    public GetPgmBndsrvpgmListApi(AS400 system, String libName, String pgmName, String usrspcLib) throws Exception
    {
        setSystem(system);
        setApi("/QSYS.LIB/QBNLPGMI.PGM");   //$NON-NLS-1$
        setApiFormat("PGML0200"); //$NON-NLS-1$
        setApiUsrspcLib(usrspcLib);
        
        setUsrspcName(fApiUsrspcName);
         
        try
        {
            // User-space creation must come before setupParms and run. An exception here leaves
            // the constructor, so the API never runs.
            createUserSpace(fApiUsrspcName);
        }
        catch (Exception e)
        {
            throw e;
        }
        
        setupParms(libName, pgmName);
        
        int rc = this.run();
        
        // On a nonzero return code nothing is fetched.
        if (rc == 0)
        {
            fetchReturnValuesFromUsrspc();
        }
    }
}
