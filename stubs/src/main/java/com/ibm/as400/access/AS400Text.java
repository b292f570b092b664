/* Stand-in for the IBM i toolbox class AS400Text: fixed-length host text in the system's EBCDIC code page, blank-padded both ways. */
package com.ibm.as400.access;

import java.io.UnsupportedEncodingException;

public class AS400Text {
    private final int length;
    private final CharConverter conv;

    public AS400Text(int length, AS400 system) {
        this(length, system.getCcsid(), system);
    }

    /**
     * The system argument is not used here; conversion goes through the JDK charset that
     * CharConverter picks for the CCSID, not through the toolbox's own conversion tables.
     */
    public AS400Text(int length, int ccsid, AS400 system) {
        this.length = length;
        try {
            conv = new CharConverter(ccsid);
        } catch (UnsupportedEncodingException e) {
            throw new ExtendedIllegalArgumentException("ccsid (" + ccsid + ")");
        }
    }

    public byte[] toBytes(Object javaValue) {
        byte[] b = new byte[length];
        toBytes(javaValue, b, 0);
        return b;
    }

    public int toBytes(Object javaValue, byte[] as400Value) {
        return toBytes(javaValue, as400Value, 0);
    }

    public int toBytes(Object javaValue, byte[] as400Value, int offset) {
        byte[] blank = conv.stringToByteArray(" ");
        byte[] src = conv.stringToByteArray((String) javaValue);
        if (src.length > length) throw new ExtendedIllegalArgumentException("javaValue (" + javaValue + ")");
        System.arraycopy(src, 0, as400Value, offset, src.length);
        for (int i = src.length; i < length; i++) as400Value[offset + i] = blank[blank.length - 1];
        return length;
    }

    /** Keeps trailing blanks, as the real toolbox does. */
    public Object toObject(byte[] as400Value) {
        return toObject(as400Value, 0);
    }

    public Object toObject(byte[] as400Value, int offset) {
        return conv.byteArrayToString(as400Value, offset, length);
    }
}
