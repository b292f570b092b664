/* Stand-in for the IBM i tools class ISeriesAPIErrorCodeException: a host API reported an error message (id and text). */
package com.ibm.etools.iseries.comm;

public class ISeriesAPIErrorCodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public ISeriesAPIErrorCodeException(String messageId, String text) {
        super(messageId + " " + text);
    }
}
