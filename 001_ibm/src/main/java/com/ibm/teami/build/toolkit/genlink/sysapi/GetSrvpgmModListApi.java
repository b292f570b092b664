package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;

/**
 * API wrapper class to retrieve a list of modules in a service program. 
 * 
 * 
 *
 */
public class GetSrvpgmModListApi extends AbstractBindListApi
{
    /**
     * This user space name is separate from QBNLSPG2, which the bound service program list uses.
     */
    private final String fApiUsrspcName = "QBNLSPG1"; //$NON-NLS-1$

    /**
     * Constructs a new GetSrvpgmModListApi.
     * Calling this constructor will run the program and make the return values available
     * directly after initialization.
     * 
     * uses QBNLSPGM List Service Program Information (API)
     * 
     * Creates a user space which retrieves a list of modules bound to a service program
     * @param system
     * @param libName       Library for the service program
     * @param pgmName       Service program name
     * @param usrspcLib     Library for the user space
     * @throws Exception    indicates failure
     */
    public GetSrvpgmModListApi(AS400 system, String libName, String pgmName, String usrspcLib) throws Exception
    {
        setSystem(system);
        setApi("/QSYS.LIB/QBNLSPGM.PGM");   //$NON-NLS-1$
        // SPGL0100 selects the list of modules bound to the service program.
        setApiFormat("SPGL0100"); //$NON-NLS-1$
        
        // The user space name and library are both set before createUserSpace runs, so their order
        // between themselves does not matter.
        setUsrspcName(fApiUsrspcName);
        setApiUsrspcLib(usrspcLib);
        
        // A failure to create the user space is rethrown, and the list API is never called.
        try
        {
            createUserSpace(fApiUsrspcName);
        }
        catch (Exception e)
        {
            throw e;
        }
        
        setupParms(libName, pgmName);
        // The list is read from the user space only when the call returns 0.
        int rc = this.run();
        
        if (rc == 0)
        {
            fetchReturnValuesFromUsrspc();
        }
    }
}
