/* Stand-in for the IBM i toolbox class ExtendedIllegalStateException: a toolbox object used in the wrong state. */
package com.ibm.as400.access;

public class ExtendedIllegalStateException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public ExtendedIllegalStateException(String text) {
        super(text);
    }
}
