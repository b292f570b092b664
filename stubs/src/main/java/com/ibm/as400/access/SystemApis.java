/* Stand-in helper (no toolbox counterpart): the system APIs the project calls (QCLRPGMI, QBNLPGMI, QBNLSPGM, QBNRSPGM,
   QDBRTVFD), answered from the object descriptions in the stand-in system's folder in the documented output layouts;
   the list APIs write a generic list header and their entries into the user space named. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

final class SystemApis {
    private final AS400 system;
    private final List<AS400Message> messages;
    private final CharConverter text;
    private final AS400Bin4 bin4 = new AS400Bin4();

    SystemApis(AS400 system, List<AS400Message> messages) {
        this.system = system;
        this.messages = messages;
        try {
            this.text = new CharConverter(system.getCcsid());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Escape extends Exception {
        private static final long serialVersionUID = 1L;
        final String id;

        Escape(String id, String text) {
            super(text);
            this.id = id;
        }
    }

    boolean call(String program, ProgramParameter[] parms) throws ObjectDoesNotExistException, IOException {
        String api = new File(program.toUpperCase()).getName().replace(".PGM", "");
        try {
            switch (api) {
            case "QCLRPGMI": qclrpgmi(parms); break;
            case "QBNLPGMI": bindList(parms, false); break;
            case "QBNLSPGM": bindList(parms, true); break;
            case "QBNRSPGM": qbnrspgm(parms); break;
            case "QDBRTVFD": qdbrtvfd(parms); break;
            // Programs other than these five are reported as not existing, whereas a real
            // ProgramCall runs whatever program is named.
            default: throw new ObjectDoesNotExistException(program + ": Object does not exist.");
            }
            return true;
        } catch (Escape e) {
            // Failures always come back as one escape message and false, and the error code
            // parameter is never filled in; the real APIs return the exception in that structure
            // instead when its bytes provided is 8 or more.
            messages.add(CommandCall.message(e.id, 40, e.getMessage()));
            return false;
        }
    }

    // ---------------------------------------------------------------- field helpers

    private String str(byte[] b, int off, int len) {
        return text.byteArrayToString(b, off, len);
    }

    private void put(byte[] b, int off, int len, String s) {
        byte[] v = text.stringToByteArray(StandInHost.pad(s, len));
        System.arraycopy(v, 0, b, off, Math.min(len, Math.min(v.length, b.length - off)));
    }

    private void putInt(byte[] b, int off, int v) {
        if (off + 4 <= b.length) bin4.toBytes(v, b, off);
    }

    private static void putShort(byte[] b, int off, int v) {
        if (off + 2 <= b.length) {
            b[off] = (byte) (v >> 8);
            b[off + 1] = (byte) v;
        }
    }

    /** Object in 0-9, library in 10-19. */
    private String[] qualified(ProgramParameter p) {
        byte[] b = p.getInputData();
        return new String[] {str(b, 10, 10).trim(), str(b, 0, 10).trim()};
    }

    private void output(ProgramParameter p, byte[] data) {
        byte[] out = new byte[p.getOutputDataLength()];
        System.arraycopy(data, 0, out, 0, Math.min(out.length, data.length));
        p.setOutputData(out);
    }

    private static String stamp(long time) {
        // CYYMMDDHHMMSS, century digit 1 for the years 2000-2099
        return "1" + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date(time));
    }

    private File object(String[] q, String type) throws Escape {
        String lib = q[0];
        // *CURLIB is searched like *LIBL, and only QSYS, QGPL and QTEMP are looked at, with the
        // last hit winning, so QTEMP beats QSYS; the real library list is searched in its own
        // order and stops at the first match.
        if (lib.equals("*LIBL") || lib.equals("*CURLIB") || lib.isEmpty()) {
            lib = null;
            for (String l : new String[] {"QSYS", "QGPL", "QTEMP"}) if (StandInHost.object(system, l, q[1], type).exists()) lib = l;
            if (lib == null) throw new Escape("CPF9801", "Object " + q[1] + " in library " + q[0] + " not found.");
        }
        if (!StandInHost.library(system, lib).isDirectory()) throw new Escape("CPF9810", "Library " + lib + " not found.");
        File f = StandInHost.object(system, lib, q[1], type);
        if (!f.exists()) throw new Escape("CPF9801", "Object " + q[1] + " in library " + lib + " not found.");
        return f;
    }

    private static List<String[]> list(Properties d, String key) {
        List<String[]> out = new ArrayList<String[]>();
        String v = d.getProperty(key, "").trim();
        if (v.isEmpty()) return out;
        for (String e : v.split(",")) out.add(e.trim().split("/"));
        return out;
    }

    private static String lib(File obj) {
        String n = obj.getParentFile().getName();
        return n.substring(0, n.lastIndexOf('.'));
    }

    // ---------------------------------------------------------------- QCLRPGMI PGMI0100

    private void qclrpgmi(ProgramParameter[] p) throws Escape {
        String format = str(p[2].getInputData(), 0, 8);
        if (!format.equals("PGMI0100")) throw new Escape("CPF3C21", "Format name " + format + " is not valid.");
        String[] q = qualified(p[3]);
        File pgm = object(q, "PGM");
        Properties d = StandInHost.load(pgm);
        byte[] r = new byte[536];
        putInt(r, 0, 536);
        putInt(r, 4, 536);
        put(r, 8, 10, q[1]);
        put(r, 18, 10, lib(pgm));
        // The owner field gets the signed-on user ID, not the program's owner as the real API
        // returns.
        put(r, 28, 10, system.getUserId());
        put(r, 38, 10, d.getProperty("ATTRIBUTE", ""));
        put(r, 48, 13, stamp(pgm.lastModified()));
        String[] sf = (d.getProperty("SRCFILE", "") + "/ ").split("/");
        put(r, 61, 10, sf[1].trim());
        put(r, 71, 10, sf[0]);
        put(r, 81, 10, d.getProperty("SRCMBR", ""));
        put(r, 91, 13, stamp(pgm.lastModified()));
        put(r, 110, 50, d.getProperty("TEXT", ""));
        List<String[]> mods = list(d, "MODULES");
        List<String[]> ent = list(d, "ENTMOD");
        // an OPM program has no entry module: the fields stay blank
        put(r, 348, 10, ent.isEmpty() ? "" : ent.get(0)[1]);
        put(r, 358, 10, ent.isEmpty() ? "" : ent.get(0)[0]);
        putInt(r, 412, mods.size());
        putInt(r, 416, list(d, "BNDSRVPGM").size());
        output(p[0], r);
    }

    // ---------------------------------------------------------------- QBNRSPGM SPGI0100

    private void qbnrspgm(ProgramParameter[] p) throws Escape {
        String format = str(p[2].getInputData(), 0, 8);
        if (!format.equals("SPGI0100")) throw new Escape("CPF3C21", "Format name " + format + " is not valid.");
        String[] q = qualified(p[3]);
        File srv = object(q, "SRVPGM");
        Properties d = StandInHost.load(srv);
        byte[] r = new byte[433];
        putInt(r, 0, 433);
        putInt(r, 4, 433);
        put(r, 8, 10, q[1]);
        put(r, 18, 10, lib(srv));
        // As for programs, this is the connection's user ID rather than the service program's
        // owner.
        put(r, 28, 10, system.getUserId());
        put(r, 38, 10, d.getProperty("ATTRIBUTE", ""));
        put(r, 48, 13, stamp(srv.lastModified()));
        String bndsrc = d.getProperty("BNDSRC", "");
        if (!bndsrc.isEmpty()) {
            // LIB/FILE(MBR); EXPORT(*ALL) leaves the three fields blank
            put(r, 61, 10, bndsrc.substring(bndsrc.indexOf('/') + 1, bndsrc.indexOf('(')));
            put(r, 71, 10, bndsrc.substring(0, bndsrc.indexOf('/')));
            put(r, 81, 10, bndsrc.substring(bndsrc.indexOf('(') + 1, bndsrc.length() - 1));
        } else {
            put(r, 61, 30, "");
        }
        System.arraycopy(signature(d), 0, r, 121, 16);
        output(p[0], r);
    }

    private static byte[] signature(Properties d) {
        byte[] s = new byte[16];
        String hex = d.getProperty("SIGNATURE", "");
        for (int i = 0; i + 1 < hex.length() && i / 2 < 16; i += 2) s[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        return s;
    }

    // ---------------------------------------------------------------- QBNLPGMI / QBNLSPGM into a user space

    private void bindList(ProgramParameter[] p, boolean srvpgm) throws Escape, IOException {
        String[] us = qualified(p[0]);
        String format = str(p[1].getInputData(), 0, 8);
        String[] q = qualified(p[2]);
        boolean modules = format.equals(srvpgm ? "SPGL0100" : "PGML0100");
        boolean srvpgms = format.equals(srvpgm ? "SPGL0200" : "PGML0200");
        if (!modules && !srvpgms) throw new Escape("CPF3C21", "Format name " + format + " is not valid.");
        File space = object(us, "USRSPC");
        File obj = object(q, srvpgm ? "SRVPGM" : "PGM");
        Properties d = StandInHost.load(obj);
        if (!srvpgm && list(d, "MODULES").isEmpty()) throw new Escape("CPF5CA5", "Program " + q[1] + " in library " + lib(obj) + " is not an ILE program.");
        List<String[]> entries = list(d, modules ? "MODULES" : "BNDSRVPGM");
        int entrySize = modules ? 80 : 56;
        int listOffset = 192;
        byte[] b = new byte[listOffset + entries.size() * entrySize];
        // generic list header
        putInt(b, 64, 192);
        put(b, 68, 4, "0100");
        put(b, 72, 8, format);
        put(b, 80, 10, srvpgm ? "QBNLSPGM" : "QBNLPGMI");
        put(b, 90, 13, stamp(System.currentTimeMillis()));
        put(b, 103, 1, "C");
        putInt(b, 104, b.length);
        putInt(b, 116, listOffset);
        putInt(b, 120, 0);
        putInt(b, 124, listOffset);
        putInt(b, 128, entries.size() * entrySize);
        putInt(b, 132, entries.size());
        putInt(b, 136, entrySize);
        putInt(b, 140, system.getCcsid());
        for (int i = 0; i < entries.size(); i++) {
            int o = listOffset + i * entrySize;
            String[] e = entries.get(i);
            put(b, o, 10, q[1]);
            put(b, o + 10, 10, lib(obj));
            put(b, o + 20, 10, e[1]);
            put(b, o + 30, 10, e[0]);
            if (modules) {
                Properties m = StandInHost.load(StandInHost.object(system, e[0], e[1], "MODULE"));
                String[] sf = (m.getProperty("SRCFILE", "") + "/ ").split("/");
                put(b, o + 40, 10, sf[1].trim());
                put(b, o + 50, 10, sf[0]);
                put(b, o + 60, 10, m.getProperty("SRCMBR", ""));
                put(b, o + 70, 10, m.getProperty("ATTRIBUTE", d.getProperty("ATTRIBUTE", "")));
            } else {
                File s = StandInHost.object(system, e[0], e[1], "SRVPGM");
                System.arraycopy(signature(StandInHost.load(s)), 0, b, o + 40, 16);
            }
        }
        try (RandomAccessFile raf = new RandomAccessFile(space, "rw")) {
            raf.seek(0);
            raf.write(b);
        }
    }

    // ---------------------------------------------------------------- QDBRTVFD FILD0100 / FILD0200

    private void qdbrtvfd(ProgramParameter[] p) throws Escape {
        String format = str(p[3].getInputData(), 0, 8);
        String[] q = qualified(p[4]);
        File f = object(q, "FILE");
        Properties a = StandInHost.objectAttrs(f);
        String type = StandInHost.subtype(f);
        if (type.equals("SAVF")) throw new Escape("CPF3207", "File " + q[1] + " in library " + lib(f) + " is not a database file.");
        int reclen = Integer.parseInt(a.getProperty("RCDLEN", "92").trim());
        int ccsid = Integer.parseInt(a.getProperty("CCSID", "37").trim());
        String rcdfmt = a.getProperty("RCDFMT", q[1]);
        byte[] returned = new byte[20];
        byte[] n = text.stringToByteArray(StandInHost.pad(q[1], 10) + StandInHost.pad(lib(f), 10));
        System.arraycopy(n, 0, returned, 0, 20);
        if (p[2].getOutputDataLength() > 0) output(p[2], returned);
        if (format.equals("FILD0100")) {
            byte[] r = new byte[400];
            putInt(r, 0, 400);
            putInt(r, 4, 400);
            // file attributes: bit 2 logical (0 = physical), bit 4 source (1 = source file)
            r[8] = (byte) (type.equals("PF-SRC") ? 0x08 : 0x00);
            String[] members = f.list((dir, x) -> x.endsWith(".MBR"));
            putShort(r, 47, members == null ? 0 : members.length);
            put(r, 84, 50, a.getProperty("TEXT", ""));
            putShort(r, 201, ccsid);
            putShort(r, 304, reclen);
            output(p[0], r);
        } else if (format.equals("FILD0200")) {
            byte[] r = new byte[356];
            putInt(r, 0, 356);
            putInt(r, 4, 356);
            putShort(r, 45, ccsid);
            putInt(r, 66, reclen);
            put(r, 70, 10, rcdfmt);
            put(r, 80, 13, stamp(f.lastModified()));
            put(r, 93, 50, a.getProperty("TEXT", ""));
            output(p[0], r);
        } else {
            throw new Escape("CPF3C21", "Format name " + format + " is not valid.");
        }
    }
}
