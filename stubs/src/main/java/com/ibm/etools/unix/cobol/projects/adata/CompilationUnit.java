/* Stand-in for the AIX COBOL tools' SYSADATA compilation unit: the error records between a unit's
   start and end records. */
package com.ibm.etools.unix.cobol.projects.adata;

import java.util.ArrayList;
import java.util.List;

public class CompilationUnit {
    private final List<AdataError> errors = new ArrayList<AdataError>();

    public List<AdataError> getErrors() { return errors; }
}
