package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;

/**
 * API wrapper class to retrieve a list of service programs bound to a service program. 
 * 
 * 
 * 
 *
 */
public class GetSrvpgmBndsrvpgmListApi extends AbstractBindListApi
{
    /**
     * This user space name is separate from QBNLSPG1, which the service program module list uses.
     */
    private final String fApiUsrspcName = "QBNLSPG2"; //$NON-NLS-1$

    /**
     * Constructs a new GetSrvpgmBndsrvpgmListApi.
     * Calling this constructor will run the program and make the send and return values available
     * directly after initialization.
     * 
     * uses QBNLSPGM List Service Program Information (API)
     * 
     * Creates a user space which retrieves a list of srvpgms bound to a service program
     * @param system
     * @param libName       Library for the service program
     * @param pgmName       Service program name
     * @param usrspcLib     Library for the user space
     * @throws Exception    indicates failure
     */
    public GetSrvpgmBndsrvpgmListApi(AS400 system, String libName, String pgmName, String usrspcLib) throws Exception
    {
        setSystem(system);
        setApi("/QSYS.LIB/QBNLSPGM.PGM");   //$NON-NLS-1$
        // SPGL0200 selects the list of service programs bound to the service program.
        setApiFormat("SPGL0200"); //$NON-NLS-1$
        setApiUsrspcLib(usrspcLib);
        
        setUsrspcName(fApiUsrspcName);
         
        // A failure to create the user space is rethrown, so the list API is never run against a
        // missing space.
        try
        {
            createUserSpace(fApiUsrspcName);
        }
        catch (Exception e)
        {
            throw e;
        }
        
        setupParms(libName, pgmName);
        
        // The list is read from the user space only when the call returns 0; otherwise nothing is
        // fetched.
        int rc = this.run();
        
        if (rc == 0)
        {
            fetchReturnValuesFromUsrspc();
        }
    }
}
