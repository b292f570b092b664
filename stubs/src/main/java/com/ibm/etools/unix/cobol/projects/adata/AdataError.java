/* Stand-in for the AIX COBOL tools' SYSADATA error: one message record (number, line, text). */
package com.ibm.etools.unix.cobol.projects.adata;

public class AdataError {
    private final String messageNumber;
    private final int lineNumber;
    private final String text;

    public AdataError(String messageNumber, int lineNumber, String text) {
        this.messageNumber = messageNumber;
        this.lineNumber = lineNumber;
        this.text = text;
    }

    /** "IGYPS2121-S text" style: the message number followed by the text. */
    public String getMessage() { return messageNumber + " " + text; }

    public int getLineNumber() { return lineNumber; }
}
