/* Stand-in for the IBM i toolbox class ErrorCompletingRequestException: a request the stand-in system could not complete. */
package com.ibm.as400.access;

public class ErrorCompletingRequestException extends Exception {
    private static final long serialVersionUID = 1L;
}
