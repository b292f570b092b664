/* Stand-in for the IBM i toolbox class CharConverter: CCSID text conversion done with the JDK's own code pages (e.g. Cp037). */
package com.ibm.as400.access;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class CharConverter {
    private final int ccsid;
    private final Charset charset;

    public CharConverter(int ccsid) throws UnsupportedEncodingException {
        this.ccsid = ccsid;
        this.charset = charset(ccsid);
    }

    /**
     * The system argument is ignored here, as it is in the static helpers below. The toolbox
     * consults the system for conversion tables it lacks locally, while this stub has only the
     * JDK's charsets.
     */
    public CharConverter(int ccsid, AS400 system) throws UnsupportedEncodingException {
        this(ccsid);
    }

    /** The JDK code page of a CCSID: 1208 UTF-8, 1200/13488 UTF-16, 819 Latin-1, 65535 taken as 37, else Cp<ccsid> or x-IBM<ccsid>. */
    static Charset charset(int ccsid) throws UnsupportedEncodingException {
        switch (ccsid) {
        case 1208: return Charset.forName("UTF-8");
        case 1200:
        case 13488: return Charset.forName("UTF-16BE");
        case 819: return Charset.forName("ISO-8859-1");
        case 65535: return Charset.forName("Cp037");
        default:
        }
        for (String n : new String[] {"Cp" + (ccsid < 100 ? String.format("%03d", ccsid) : String.valueOf(ccsid)), "x-IBM" + ccsid, "IBM" + ccsid}) {
            try {
                if (Charset.isSupported(n)) return Charset.forName(n);
            } catch (IllegalArgumentException e) {
                // try the next name
            }
        }
        throw new UnsupportedEncodingException("CCSID " + ccsid);
    }

    public String getEncoding() {
        return charset.name();
    }

    public String byteArrayToString(byte[] source) {
        return byteArrayToString(source, 0, source.length);
    }

    public String byteArrayToString(byte[] source, int offset, int length) {
        return new String(source, offset, length, charset);
    }

    public byte[] stringToByteArray(String source) {
        return source.getBytes(charset);
    }

    public static String byteArrayToString(int ccsid, AS400 system, byte[] source) throws UnsupportedEncodingException {
        return new CharConverter(ccsid).byteArrayToString(source);
    }

    public static byte[] stringToByteArray(int ccsid, AS400 system, String source) throws UnsupportedEncodingException {
        return new CharConverter(ccsid).stringToByteArray(source);
    }
}
