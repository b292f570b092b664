/* Stand-in for the IBM i toolbox class Record: one source record, SRCSEQ (zoned 6,2) + SRCDAT (zoned 6,0) + SRCDTA, in the file's CCSID. */
package com.ibm.as400.access;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class Record {
    private final RecordFormat format;
    private String seq = "000000";
    private String date = "000000";
    private String data = "";

    public Record(RecordFormat format) {
        this.format = format;
    }

    public int getRecordLength() {
        return format.getRecordLength();
    }

    /**
     * Only the three source-member fields exist; a toolbox Record takes its fields from its
     * RecordFormat.
     */
    public void setField(int index, Object value) {
        switch (index) {
        case 0:
            seq = zoned(((BigDecimal) value).movePointRight(2));
            break;
        case 1:
            date = zoned((BigDecimal) value);
            break;
        case 2:
            data = StandInHost.pad((String) value, format.getRecordLength() - 12);
            break;
        default:
            throw new ExtendedIllegalArgumentException("index (" + index + ")");
        }
    }

    public Object getField(int index) {
        switch (index) {
        case 0: return new BigDecimal(seq).movePointLeft(2);
        case 1: return new BigDecimal(date);
        case 2: return StandInHost.pad(data, format.getRecordLength() - 12);
        default: throw new ExtendedIllegalArgumentException("index (" + index + ")");
        }
    }

    /**
     * Drops the sign and all but the last six digits, so SRCSEQ 10000.50 becomes 000050; toolbox
     * zoned conversion keeps the sign and rejects excess digits.
     */
    private static String zoned(BigDecimal v) {
        String s = String.valueOf(v.setScale(0, java.math.RoundingMode.DOWN).abs().longValue());
        while (s.length() < 6) s = "0" + s;
        return s.substring(s.length() - 6);
    }

    /** The whole record as the text line the member file keeps. */
    String line() {
        return seq + date + StandInHost.pad(data, format.getRecordLength() - 12);
    }

    void setLine(String line) {
        String l = StandInHost.pad(line, format.getRecordLength());
        seq = l.substring(0, 6);
        date = l.substring(6, 12);
        data = l.substring(12);
    }

    public byte[] getContents() throws UnsupportedEncodingException {
        byte[] b = new CharConverter(format.ccsid).stringToByteArray(line());
        byte[] out = new byte[format.getRecordLength()];
        System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length));
        return out;
    }

    public void setContents(byte[] contents) throws UnsupportedEncodingException {
        setLine(new CharConverter(format.ccsid).byteArrayToString(contents, 0, contents.length));
    }

    @Override
    public String toString() {
        return line();
    }
}
