/* Stand-in for the IBM i toolbox class QSYSObjectPathName: builds the IFS path of a QSYS object. */
package com.ibm.as400.access;

public class QSYSObjectPathName {
    public static String toPath(String libraryName, String objectName, String objectType) {
        return StandInHost.qsysPath(libraryName, objectName, objectType);
    }
}
