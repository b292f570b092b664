/*
 * Runs the QBNLPGMI program in format PGML0100 against one program during construction. The user
 * space gets its own fixed name, so it differs from the PGML0200 variant's. Results are read from
 * the user space only when the call returns 0.
 */
package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;

/**
 * API wrapper class to retrieve a list of modules bound to an ILE program.
 * 
 * 
 * 
 *
 */
public class GetPgmModListApi extends AbstractBindListApi
{
    private final String fApiUsrspcName = "QBNLGMI1"; //$NON-NLS-1$

    public GetPgmModListApi(AS400 system, String libName, String pgmName, String usrspcLib) throws Exception
    {
        setSystem(system);
        setApi("/QSYS.LIB/QBNLPGMI.PGM");   //$NON-NLS-1$
        setApiFormat("PGML0100"); //$NON-NLS-1$
        setApiUsrspcLib(usrspcLib);
        
        setUsrspcName(fApiUsrspcName);
         
        try
        {
            // This must happen before setupParms and run. A failure here ends construction without
            // calling the API.
            createUserSpace(fApiUsrspcName);
        }
        catch (Exception e)
        {
            throw e;
        }
        
        setupParms(libName, pgmName);
        
        int rc = this.run();
        
        // Any nonzero code skips reading the user space.
        if (rc == 0)
        {
            fetchReturnValuesFromUsrspc();
        }
    }
}
