/* Stand-in for the IBM i toolbox class AS400SecurityException: sign-on and authority failures of the stand-in system. */
package com.ibm.as400.access;

public class AS400SecurityException extends Exception {
    private static final long serialVersionUID = 1L;
    public static final int OBJECT_AUTHORITY_INSUFFICIENT = 4;
    public static final int PASSWORD_ERROR = 6;
    public static final int PASSWORD_EXPIRED = 7;
    public static final int PASSWORD_INCORRECT = 8;
    public static final int PASSWORD_INCORRECT_USERID_DISABLE = 9;
    public static final int PASSWORD_LENGTH_NOT_VALID = 10;
    public static final int PASSWORD_NOT_SET = 14;
    public static final int USERID_ERROR = 28;
    public static final int USERID_DISABLE = 31;
    public static final int USERID_UNKNOWN = 32;
    public static final int USERID_NOT_SET = 33;

    private final int returnCode;

    public AS400SecurityException(int returnCode) {
        super(text(returnCode));
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * The message is a fixed English sentence picked by return code, with a generic sentence for
     * any other code; the toolbox reads its exception texts from localized resource bundles.
     */
    private static String text(int rc) {
        switch (rc) {
        case OBJECT_AUTHORITY_INSUFFICIENT: return "User is not authorized to object.";
        case PASSWORD_ERROR: return "Password is not correct.";
        case PASSWORD_EXPIRED: return "Password has expired.";
        case PASSWORD_INCORRECT: return "Password is incorrect.";
        case PASSWORD_INCORRECT_USERID_DISABLE: return "Password is incorrect. User ID will be disabled after next incorrect sign-on.";
        case PASSWORD_LENGTH_NOT_VALID: return "Password length is not valid.";
        case PASSWORD_NOT_SET: return "Password is not set.";
        case USERID_ERROR: return "User ID is not correct.";
        case USERID_DISABLE: return "User ID is disabled.";
        case USERID_UNKNOWN: return "User ID is unknown.";
        case USERID_NOT_SET: return "User ID is not set.";
        default: return "Security or authority error.";
        }
    }
}
