/* Stand-in for the IBM i toolbox class AS400Exception: a failure the stand-in system reports with its messages. */
package com.ibm.as400.access;

public class AS400Exception extends Exception {
    private static final long serialVersionUID = 1L;
    private final AS400Message[] messages;

    public AS400Exception(AS400Message... messages) {
        super(messages.length > 0 ? messages[0].toString() : "");
        this.messages = messages;
    }

    public AS400Message[] getAS400MessageList() {
        return messages;
    }
}
