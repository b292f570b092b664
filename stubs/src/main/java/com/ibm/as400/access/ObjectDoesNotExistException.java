/* Stand-in for the IBM i toolbox class ObjectDoesNotExistException: the object named is not in the stand-in folder. */
package com.ibm.as400.access;

public class ObjectDoesNotExistException extends Exception {
    private static final long serialVersionUID = 1L;

    public ObjectDoesNotExistException(String text) {
        super(text);
    }
}
