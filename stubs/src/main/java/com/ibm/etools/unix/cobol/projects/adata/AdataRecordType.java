/* Stand-in for the AIX COBOL tools' SYSADATA record kinds; the caller asks for the error (message)
   records, type X'0032'. */
package com.ibm.etools.unix.cobol.projects.adata;

public enum AdataRecordType {
    ERRORS(0x0032);

    private final int code;

    AdataRecordType(int code) { this.code = code; }

    public int getCode() { return code; }
}
