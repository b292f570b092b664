/* Stand-in for the IBM i toolbox class ConnectionDroppedException (unchecked in the toolbox: an IOException's sibling runtime failure). */
package com.ibm.as400.access;

public class ConnectionDroppedException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
