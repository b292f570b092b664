/* Stand-in for the AIX COBOL tools' SYSADATA reader. It reads the .adt file the compiler wrote with
   ADATA: a sequence of records, each a 12-byte header (language code 1 byte, record type halfword,
   architecture level, flag, edition, 4 reserved bytes, data length halfword; big-endian) followed by
   its data. Type X'0002' (compilation unit start/end: halfword 0 = start, 1 = end) delimits units;
   type X'0032' is a message: message number CL16, severity HL2, line number FL4, message length HL2,
   message text (ISO-8859-1). Other record types are skipped by their length. */
package com.ibm.etools.unix.cobol.projects.adata;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AdataModel {

    private static final int COMPILATION_UNIT = 0x0002;

    private final List<CompilationUnit> units = new ArrayList<CompilationUnit>();

    public AdataModel(String fileName, EnumSet<AdataRecordType> recordTypes) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(fileName))) {
            CompilationUnit unit = null;
            while (true) {
                byte[] header = new byte[12];
                try {
                    in.readFully(header);
                } catch (EOFException e) {
                    break;
                }
                int type = ((header[1] & 0xff) << 8) | (header[2] & 0xff);
                int length = ((header[10] & 0xff) << 8) | (header[11] & 0xff);
                byte[] data = new byte[length];
                in.readFully(data);
                if (type == COMPILATION_UNIT) {
                    int startEnd = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
                    unit = startEnd == 0 ? newUnit() : null;
                } else if (type == AdataRecordType.ERRORS.getCode() && recordTypes.contains(AdataRecordType.ERRORS)) {
                    if (unit == null)
                        unit = newUnit();
                    DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(data));
                    byte[] number = new byte[16];
                    d.readFully(number);
                    d.readUnsignedShort(); // severity
                    int line = d.readInt();
                    byte[] text = new byte[d.readUnsignedShort()];
                    d.readFully(text);
                    unit.getErrors().add(new AdataError(new String(number, StandardCharsets.ISO_8859_1).trim(), line,
                            new String(text, StandardCharsets.ISO_8859_1).trim()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(fileName, e);
        }
    }

    private CompilationUnit newUnit() {
        CompilationUnit unit = new CompilationUnit();
        units.add(unit);
        return unit;
    }

    public List<CompilationUnit> getCompilationUnits() { return units; }
}
