/* Stand-in for the IBM i toolbox class ExtendedIllegalArgumentException: a bad argument to a toolbox call. */
package com.ibm.as400.access;

public class ExtendedIllegalArgumentException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;

    public ExtendedIllegalArgumentException(String text) {
        super(text + ": Parameter value is not valid.");
    }
}
