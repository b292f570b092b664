/* Stand-in for the IBM i toolbox class AS400Message: a message (id, text, severity) of the stand-in system. */
package com.ibm.as400.access;

public class AS400Message {
    private final String id;
    private final String text;
    private final int severity;
    private final String help;

    public AS400Message(String id, int severity, String text, String help) {
        this.id = id;
        this.severity = severity;
        this.text = text;
        this.help = help;
    }

    public String getID() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getSeverity() {
        return severity;
    }

    public String getHelp() {
        return help;
    }

    public byte[] getSubstitutionData() {
        return new byte[0];
    }

    public void load() {
        // text and help are always there
    }

    @Override
    public String toString() {
        return id + " " + text;
    }
}
