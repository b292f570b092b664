/* Stand-in helper (no toolbox counterpart): parses CL commands (keyword or positional parameters) and carries them
   out on the stand-in system's folder; build commands only record the object they create (see DESIGN.md). */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ClCommands {
    /** Positional parameter order of the commands the project sends. */
    private static final Map<String, String[]> POSITIONAL = new HashMap<String, String[]>();
    static {
        String[][] p = {
            {"CRTLIB", "LIB", "TYPE", "ASP", "TEXT"}, {"CLRLIB", "LIB"}, {"DLTLIB", "LIB"}, {"ADDLIBLE", "LIB", "POSITION"},
            {"CHGCURLIB", "CURLIB"}, {"CHGJOB", "JOB"}, {"QSH", "CMD"}, {"SBMJOB", "CMD", "JOB", "JOBD", "JOBQ"},
            {"CRTSRCPF", "FILE", "RCDLEN", "MBR", "TEXT"}, {"CHGSRCPF", "FILE"}, {"ADDPFM", "FILE", "MBR", "TEXT"},
            {"CHGPFM", "FILE", "MBR"}, {"CLRPFM", "FILE", "MBR"}, {"RMVM", "FILE", "MBR"}, {"RNMM", "FILE", "MBR", "NEWMBR"},
            {"RNMOBJ", "OBJ", "OBJTYPE", "NEWOBJ"}, {"MOVOBJ", "OBJ", "OBJTYPE", "TOLIB"}, {"CRTSAVF", "FILE", "TEXT"},
            {"CLRSAVF", "FILE"}, {"CHGSAVF", "FILE"}, {"CPYFRMSTMF", "FROMSTMF", "TOMBR", "MBROPT"},
            {"RSTOBJ", "OBJ", "SAVLIB", "DEV", "OBJTYPE"}, {"CRTPGM", "PGM", "MODULE", "TEXT"}, {"CRTSRVPGM", "SRVPGM", "MODULE", "EXPORT"},
            {"CRTBNDRPG", "PGM", "SRCFILE", "SRCMBR"}, {"CRTBNDCL", "PGM", "SRCFILE", "SRCMBR"}, {"CRTBNDCBL", "PGM", "SRCFILE", "SRCMBR"},
            {"CRTBNDC", "PGM", "SRCFILE", "SRCMBR"}, {"CRTRPGMOD", "MODULE", "SRCFILE", "SRCMBR"}, {"CRTCLMOD", "MODULE", "SRCFILE", "SRCMBR"},
            {"CRTCBLMOD", "MODULE", "SRCFILE", "SRCMBR"}, {"CRTCMOD", "MODULE", "SRCFILE", "SRCMBR"},
            {"CRTCLPGM", "PGM", "SRCFILE", "SRCMBR"}, {"CRTRPGPGM", "PGM", "SRCFILE", "SRCMBR"}, {"CRTCBLPGM", "PGM", "SRCFILE", "SRCMBR"},
        };
        for (String[] c : p) POSITIONAL.put(c[0], Arrays.copyOfRange(c, 1, c.length));
    }

    private final AS400 system;
    private final Job job;
    private final List<AS400Message> messages;

    ClCommands(AS400 system, Job job, List<AS400Message> messages) {
        this.system = system;
        this.job = job;
        this.messages = messages;
    }

    /** A failure the command reports with its escape message(s). */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final AS400Message[] msgs;

        Failure(AS400Message... msgs) {
            super(msgs[0].getText());
            this.msgs = msgs;
        }
    }

    private static Failure fail(String id, String text) {
        return new Failure(CommandCall.message(id, 40, text));
    }

    boolean run(String command) {
        String name = "";
        try {
            if (command == null || command.trim().isEmpty()) throw fail("CPF0006", "Errors occurred in command.");
            List<String> tokens = tokens(command.trim());
            name = tokens.get(0).toUpperCase();
            // A library qualifier on the command name is dropped, so MYLIB/CRTLIB runs the same
            // built-in code as CRTLIB; the host would look the command up in the named library.
            if (name.contains("/")) name = name.substring(name.indexOf('/') + 1);
            Map<String, String> parms = new LinkedHashMap<String, String>();
            String[] pos = POSITIONAL.get(name);
            if (pos == null && name.startsWith("DLT")) pos = new String[] {"OBJ"};
            int n = 0;
            for (String t : tokens.subList(1, tokens.size())) {
                int p = t.indexOf('(');
                // Any token of the KEY(value) shape is stored without checking the keyword against
                // the command. Keywords a command does not read are silently ignored, whereas the
                // host rejects keywords that a command does not define.
                if (p > 0 && t.endsWith(")") && t.substring(0, p).matches("[A-Za-z][A-Za-z0-9]*")) {
                    parms.put(t.substring(0, p).toUpperCase(), t.substring(p + 1, t.length() - 1).trim());
                } else {
                    // A positional value given to a command outside the table (and not a DLTxxx)
                    // is reported as an unknown command, CPD0030, even when that command would run
                    // with keywords.
                    if (pos == null) throw unknown(name);
                    if (n >= pos.length) throw fail("CPD0044", "Positional value " + t + " not expected.");
                    parms.put(pos[n++], t);
                }
            }
            carryOut(name, parms);
            return true;
        } catch (Failure f) {
            messages.addAll(Arrays.asList(f.msgs));
            return false;
        } catch (IOException e) {
            // An IOException from the folder work ends the command with the generic CPF9898 escape
            // message, which carries the exception's text.
            messages.add(CommandCall.message("CPF9898", 40, name + " ended: " + e.getMessage()));
            return false;
        }
    }

    // ---------------------------------------------------------------- parsing

    /** Splits at blanks outside quotes and parentheses; KEY(value) stays one token. */
    static List<String> tokens(String s) throws Failure {
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        int depth = 0;
        boolean quote = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') quote = !quote;
            else if (!quote && c == '(') depth++;
            else if (!quote && c == ')') depth--;
            if (!quote && depth == 0 && Character.isWhitespace(c)) {
                if (b.length() > 0) out.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        if (quote || depth != 0) throw fail("CPD0013", "A matching parenthesis or quote not found.");
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /** The elements of a list value ('quoted' elements unquoted). */
    static List<String> elements(String v) throws Failure {
        List<String> out = new ArrayList<String>();
        if (v == null) return out;
        for (String t : tokens(v)) out.add(unquote(t));
        return out;
    }

    static String unquote(String v) {
        if (v == null) return null;
        String t = v.trim();
        if (t.length() >= 2 && t.startsWith("'") && t.endsWith("'")) return t.substring(1, t.length() - 1).replace("''", "'");
        return t.toUpperCase();
    }

    /** LIB/OBJ, or OBJ (library *LIBL). */
    private static String[] qualified(String v, String dftLib) {
        String t = unquote(v);
        int s = t.indexOf('/');
        return s < 0 ? new String[] {dftLib, t} : new String[] {t.substring(0, s), t.substring(s + 1)};
    }

    private static String req(Map<String, String> p, String key) throws Failure {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw fail("CPD0071", "Parameter " + key + " required.");
        return v;
    }

    private static String text(Map<String, String> p) {
        String t = p.get("TEXT");
        return t == null ? null : unquote(t).replaceAll("^\\*BLANK$", "");
    }

    // ---------------------------------------------------------------- the folder

    private File lib(String name) {
        return StandInHost.library(system, name);
    }

    private File existingLib(String name) throws Failure {
        File l = lib(name);
        if (!l.isDirectory()) throw fail("CPF2110", "Library " + name + " not found.");
        return l;
    }

    /** The library list the job searches for *LIBL: current library, user part, QSYS, QGPL, QTEMP. */
    private List<String> libl() {
        // Here the current library comes first, ahead of QSYS. On the host, the system part of the
        // list, which holds QSYS, is searched before the current library and the user part.
        List<String> l = new ArrayList<String>();
        if (job.currentLibrary != null) l.add(job.currentLibrary);
        l.addAll(job.libraryList);
        l.addAll(Arrays.asList("QSYS", "QGPL", "QTEMP"));
        return l;
    }

    /** Resolves *LIBL/*CURLIB to the library holding the object (or the first library when it is nowhere). */
    private String resolve(String lib, String obj, String type) {
        if (lib.equals("*CURLIB")) return job.currentLibrary == null ? "QGPL" : job.currentLibrary;
        if (!lib.equals("*LIBL")) return lib;
        for (String l : libl()) if (StandInHost.object(system, l, obj, type).exists()) return l;
        return null;
    }

    private File object(String[] q, String type) throws Failure {
        String l = resolve(q[0], q[1], type);
        if (l == null) throw fail("CPF9801", "Object " + q[1] + " in library " + q[0] + " not found.");
        if (!type.equals("LIB")) existingLib(l);
        File f = StandInHost.object(system, l, q[1], type);
        if (!f.exists()) throw fail("CPF2105", "Object " + q[1] + " in " + l + " type *" + type + " not found.");
        return f;
    }

    private File sourceFile(String v) throws Failure {
        String[] q = qualified(v, "*LIBL");
        File f = object(q, "FILE");
        if (!f.isDirectory()) throw fail("CPF3C23", "Object " + q[1] + " is not a database file.");
        return f;
    }

    private File member(File file, String mbr) throws Failure {
        File m = new File(file, unquote(mbr) + ".MBR");
        if (!m.isFile()) {
            throw fail("CPF9815", "Member " + unquote(mbr) + " file " + name(file) + " in library " + name(file.getParentFile()) + " not found.");
        }
        return m;
    }

    private static String name(File f) {
        String n = f.getName();
        return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
    }

    private static void setAttrs(File attrs, Map<String, String> values) throws IOException {
        Properties a = StandInHost.load(attrs);
        for (Map.Entry<String, String> e : values.entrySet()) if (e.getValue() != null) a.setProperty(e.getKey(), e.getValue());
        StandInHost.store(attrs, a);
    }

    private static Map<String, String> kv(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private void completion(String id, String text) {
        messages.add(CommandCall.message(id, 0, text));
    }

    // ---------------------------------------------------------------- the commands

    private void carryOut(String cmd, Map<String, String> p) throws Failure, IOException {
        switch (cmd) {
        case "CRTLIB": {
            String l = unquote(req(p, "LIB"));
            if (lib(l).exists()) throw fail("CPF2111", "Library " + l + " already exists.");
            lib(l).mkdirs();
            setAttrs(new File(lib(l), ".attrs"), kv("TYPE", p.containsKey("TYPE") ? unquote(p.get("TYPE")).replace("*", "") : "PROD", "TEXT", text(p)));
            completion("CPC2102", "Library " + l + " created.");
            return;
        }
        case "CLRLIB": {
            String l = unquote(req(p, "LIB"));
            File[] kids = existingLib(l).listFiles();
            for (File k : kids) if (!k.getName().equals(".attrs")) StandInHost.deleteTree(k);
            completion("CPC2103", "Library " + l + " cleared.");
            return;
        }
        case "DLTLIB": {
            String l = unquote(req(p, "LIB"));
            StandInHost.deleteTree(existingLib(l));
            job.libraryList.remove(l);
            completion("CPC2194", "Library " + l + " deleted.");
            return;
        }
        case "ADDLIBLE": {
            String l = unquote(req(p, "LIB"));
            existingLib(l);
            if (job.libraryList.contains(l)) throw fail("CPF2103", "Library " + l + " already exists in library list.");
            if ("*LAST".equals(unquote(p.get("POSITION")))) job.libraryList.add(l);
            else job.libraryList.add(0, l);
            completion("CPC2196", "Library " + l + " added to library list.");
            return;
        }
        case "CHGCURLIB": {
            String l = unquote(req(p, "CURLIB"));
            if (!l.equals("*CRTDFT")) existingLib(l);
            job.currentLibrary = l.equals("*CRTDFT") ? null : l;
            return;
        }
        case "CHGJOB": {
            if (p.containsKey("CCSID")) {
                String c = unquote(p.get("CCSID"));
                int ccsid;
                try {
                    ccsid = c.equals("*SYSVAL") || c.equals("*USRPRF") ? system.getCcsid() : Integer.parseInt(c);
                    CharConverter.charset(ccsid == 65535 ? 37 : ccsid);
                } catch (NumberFormatException | IOException e) {
                    throw fail("CPF1843", "Value " + c + " for CCSID not valid.");
                }
                job.setCcsid(ccsid);
            }
            return;
        }
        case "CRTSRCPF": {
            String[] q = qualified(req(p, "FILE"), "*CURLIB");
            String l = resolve(q[0], q[1], "FILE");
            existingLib(l);
            File f = StandInHost.object(system, l, q[1], "FILE");
            if (f.exists()) {
                throw new Failure(CommandCall.message("CPF5813", 40, "File " + q[1] + " in library " + l + " already exists."),
                        CommandCall.message("CPF7302", 40, "File " + q[1] + " not created in library " + l + "."));
            }
            f.mkdirs();
            String ccsid = p.containsKey("CCSID") ? unquote(p.get("CCSID")) : "*JOB";
            // Any special value, *HEX included, becomes the job's CCSID; on the host, CCSID(*HEX)
            // means 65535.
            if (ccsid.startsWith("*")) ccsid = String.valueOf(job.ccsid());
            setAttrs(new File(f, ".attrs"), kv("TYPE", "SRC", "RCDLEN", p.containsKey("RCDLEN") ? unquote(p.get("RCDLEN")) : "92", "CCSID", ccsid,
                    "TEXT", text(p), "IGCDTA", p.containsKey("IGCDTA") ? unquote(p.get("IGCDTA")) : "*NO"));
            String mbr = p.containsKey("MBR") ? unquote(p.get("MBR")) : "*NONE";
            if (mbr.equals("*FILE")) mbr = q[1];
            if (!mbr.equals("*NONE")) addMember(f, mbr, null, text(p));
            completion("CPC7301", "File " + q[1] + " created in library " + l + ".");
            return;
        }
        case "CHGSRCPF": {
            File f = sourceFile(req(p, "FILE"));
            setAttrs(new File(f, ".attrs"), kv("TEXT", text(p), "CCSID", p.containsKey("CCSID") ? unquote(p.get("CCSID")) : null));
            return;
        }
        case "ADDPFM": {
            File f = sourceFile(req(p, "FILE"));
            String mbr = unquote(req(p, "MBR"));
            if (new File(f, mbr + ".MBR").exists()) {
                throw new Failure(CommandCall.message("CPF5812", 40, "Member " + mbr + " already exists in file " + name(f) + " in library " + name(f.getParentFile()) + "."),
                        CommandCall.message("CPF7306", 40, "Member " + mbr + " not added to file " + name(f) + " in " + name(f.getParentFile()) + "."));
            }
            addMember(f, mbr, p.containsKey("SRCTYPE") ? unquote(p.get("SRCTYPE")) : null, text(p));
            completion("CPC7305", "Member " + mbr + " added to file " + name(f) + " in " + name(f.getParentFile()) + ".");
            return;
        }
        case "CHGPFM": {
            File m = member(sourceFile(req(p, "FILE")), req(p, "MBR"));
            setAttrs(new File(m.getPath() + ".attrs"), kv("SRCTYPE", p.containsKey("SRCTYPE") ? unquote(p.get("SRCTYPE")).replace("*NONE", "") : null, "TEXT", text(p)));
            return;
        }
        case "CLRPFM": {
            File f = sourceFile(req(p, "FILE"));
            String mbr = p.containsKey("MBR") ? unquote(p.get("MBR")) : "*FIRST";
            File m = mbr.equals("*FIRST") ? firstMember(f) : new File(f, mbr + ".MBR");
            if (m == null || !m.isFile()) throw fail("CPF3141", "Member " + mbr + " not found.");
            Files.write(m.toPath(), new byte[0]);
            completion("CPC3101", "Member " + name(m) + " file " + name(f) + " in " + name(f.getParentFile()) + " cleared.");
            return;
        }
        case "RMVM": {
            File f = sourceFile(req(p, "FILE"));
            String mbr = unquote(req(p, "MBR"));
            List<File> gone = new ArrayList<File>();
            for (File m : f.listFiles()) {
                String n = m.getName();
                if (n.endsWith(".MBR") && (mbr.equals("*ALL") || (mbr.endsWith("*") ? n.startsWith(mbr.substring(0, mbr.length() - 1)) : n.equals(mbr + ".MBR")))) gone.add(m);
            }
            if (gone.isEmpty()) {
                throw new Failure(CommandCall.message("CPF3220", 40, "Member " + mbr + " not found in file " + name(f) + "."),
                        CommandCall.message("CPF7310", 40, "Member " + mbr + " not removed from file " + name(f) + " in " + name(f.getParentFile()) + "."));
            }
            for (File m : gone) {
                m.delete();
                new File(m.getPath() + ".attrs").delete();
            }
            completion("CPC7309", gone.size() + " member(s) removed from file " + name(f) + ".");
            return;
        }
        case "RNMM": {
            File f = sourceFile(req(p, "FILE"));
            File m = member(f, req(p, "MBR"));
            String nn = unquote(req(p, "NEWMBR"));
            File to = new File(f, nn + ".MBR");
            if (to.exists()) throw fail("CPF3178", "Member " + nn + " already exists in file " + name(f) + ".");
            m.renameTo(to);
            new File(m.getPath() + ".attrs").renameTo(new File(to.getPath() + ".attrs"));
            return;
        }
        case "RNMOBJ": {
            String type = unquote(req(p, "OBJTYPE")).replace("*", "");
            File o = object(qualified(req(p, "OBJ"), "*LIBL"), type);
            String nn = unquote(req(p, "NEWOBJ"));
            File to = new File(o.getParentFile(), nn + "." + type);
            if (to.exists()) throw fail("CPF2112", "Object " + nn + " in " + name(o.getParentFile()) + " type *" + type + " already exists.");
            moveObject(o, to);
            return;
        }
        case "MOVOBJ": {
            String type = unquote(req(p, "OBJTYPE")).replace("*", "");
            File o = object(qualified(req(p, "OBJ"), "*LIBL"), type);
            File to = new File(existingLib(unquote(req(p, "TOLIB"))), o.getName());
            if (to.exists()) throw fail("CPF2112", "Object " + name(o) + " in " + name(to.getParentFile()) + " type *" + type + " already exists.");
            moveObject(o, to);
            return;
        }
        case "CRTSAVF": {
            String[] q = qualified(req(p, "FILE"), "*CURLIB");
            String l = resolve(q[0], q[1], "FILE");
            existingLib(l);
            File s = StandInHost.object(system, l, q[1], "FILE");
            if (s.exists()) throw fail("CPF5813", "File " + q[1] + " in library " + l + " already exists.");
            Files.write(s.toPath(), new byte[0]);
            setAttrs(StandInHost.attrsFile(s), kv("TYPE", "SAVF", "TEXT", text(p)));
            return;
        }
        case "CLRSAVF": {
            Files.write(saveFile(req(p, "FILE")).toPath(), new byte[0]);
            return;
        }
        case "CHGSAVF": {
            setAttrs(StandInHost.attrsFile(saveFile(req(p, "FILE"))), kv("TEXT", text(p)));
            return;
        }
        case "CPYFRMSTMF": {
            cpyfrmstmf(p);
            return;
        }
        case "RSTOBJ": {
            rstobj(p);
            return;
        }
        case "QSH": {
            Process pr = shell(unquote(req(p, "CMD")), null);
            try {
                // The calling thread blocks until the shell ends, and any nonzero exit status
                // becomes the escape message QSH0005.
                int rc = pr.waitFor();
                if (rc != 0) throw fail("QSH0005", "Command ended normally with exit status " + rc + ".");
            } catch (InterruptedException e) {
                throw fail("QSH0006", "Command ended due to signal.");
            }
            return;
        }
        case "SBMJOB": {
            sbmjob(p);
            return;
        }
        case "CRTPGM":
        case "CRTSRVPGM":
            bind(cmd, p);
            return;
        default:
        }
        // && binds tighter than ||, so CRTBNDxxx, any CRT...MOD, and the OPM CRTCLPGM, CRTRPGPGM
        // and CRTCBLPGM all go to compile.
        if (cmd.startsWith("CRTBND") || cmd.endsWith("MOD") && cmd.startsWith("CRT") || cmd.matches("CRT(CL|RPG|CBL)PGM")) {
            compile(cmd, p);
            return;
        }
        // A DLTxxx command with no parameter at all is reported as unknown.
        if (cmd.startsWith("DLT") && !p.isEmpty()) {
            delete(cmd, p);
            return;
        }
        throw unknown(cmd);
    }

    private static Failure unknown(String cmd) {
        return new Failure(CommandCall.message("CPD0030", 30, "Command " + cmd + " in library *LIBL not found."),
                CommandCall.message("CPF0006", 40, "Errors occurred in command."));
    }

    private static File firstMember(File f) {
        String[] n = f.list((d, x) -> x.endsWith(".MBR"));
        if (n == null || n.length == 0) return null;
        Arrays.sort(n);
        return new File(f, n[0]);
    }

    private void addMember(File file, String mbr, String srctype, String text) throws IOException {
        File m = new File(file, mbr + ".MBR");
        Files.write(m.toPath(), new byte[0]);
        setAttrs(new File(m.getPath() + ".attrs"), kv("SRCTYPE", srctype == null ? "" : srctype.replace("*NONE", ""), "TEXT", text == null ? "" : text));
    }

    private static void moveObject(File from, File to) throws IOException {
        Files.move(from.toPath(), to.toPath());
        File a = new File(from.getPath() + ".attrs");
        if (a.exists()) Files.move(a.toPath(), new File(to.getPath() + ".attrs").toPath());
    }

    private File saveFile(String v) throws Failure {
        File s = object(qualified(v, "*LIBL"), "FILE");
        if (s.isDirectory()) throw fail("CPF3782", "File " + name(s) + " in " + name(s.getParentFile()) + " not a save file.");
        return s;
    }

    private static String deletedType(String cmd) {
        String t = cmd.substring(3);
        switch (t) {
        case "F": return "FILE";
        case "MOD": return "MODULE";
        case "MNU": return "MENU";
        case "QRY": return "QRYDFN";
        default: return t;
        }
    }

    /** DLTxxx X(LIB/OBJ) or DLTxxx LIB/OBJ: deletes the object of the command's type. */
    private void delete(String cmd, Map<String, String> p) throws Failure, IOException {
        String type = deletedType(cmd);
        // The first parameter's value is taken whatever its keyword, so DLTPGM PGM(X) and DLTF
        // FILE(X) both work; any later parameter is ignored.
        String v = p.values().iterator().next();
        String[] q = qualified(v, type.equals("LIB") ? "QSYS" : "*LIBL");
        if (!v.contains("/") && " AUTL CFGL CNNL COSD CSPMAP CTLD DEVD DTADCT IPXD LIND LOCALE MODD NTBD NWID NWSD USRPRF ".contains(" " + type + " ")) q[0] = "QSYS";
        File o = object(q, type);
        StandInHost.deleteTree(o);
        new File(o.getPath() + ".attrs").delete();
        completion("CPC2191", "Object " + q[1] + " in " + name(o.getParentFile()) + " type *" + type + " deleted.");
    }

    // ---------------------------------------------------------------- stream files and save files

    private void cpyfrmstmf(Map<String, String> p) throws Failure, IOException {
        String from = unquote(req(p, "FROMSTMF"));
        File src = StandInHost.file(system, from);
        if (!src.isFile()) throw fail("CPFA0A9", "Object not found.  Object is " + from + ".");
        String to = unquote(req(p, "TOMBR"));
        File target = StandInHost.file(system, to);
        boolean replace = "*REPLACE".equals(unquote(p.get("MBROPT")));
        if (target.getName().endsWith(".FILE")) {
            // a save file: the stream file's bytes become its content
            if (!target.getParentFile().isDirectory()) throw fail("CPF2110", "Library " + name(target.getParentFile()) + " not found.");
            if (target.isDirectory()) throw fail("CPF3782", "File " + name(target) + " not a save file.");
            if (target.exists() && target.length() > 0 && !replace) throw fail("CPF3782", "Save file " + name(target) + " already contains data.");
            Files.copy(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (!StandInHost.attrsFile(target).exists()) setAttrs(StandInHost.attrsFile(target), kv("TYPE", "SAVF"));
        } else {
            // a source member: one record a line
            File f = target.getParentFile();
            if (!f.isDirectory()) throw fail("CPFA097", "Object not copied.  Object is " + to + ".");
            if (!target.exists()) addMember(f, name(target), null, "");
            SequentialFile sf = new SequentialFile(system, to);
            try {
                sf.setRecordFormat();
                if (replace) Files.write(target.toPath(), new byte[0]);
                sf.open(SequentialFile.WRITE_ONLY, 0, SequentialFile.COMMIT_LOCK_LEVEL_NONE);
                int ccsid = IFSFile.ccsidOf(src);
                List<String> lines = Files.readAllLines(src.toPath(), CharConverter.charset(ccsid));
                Record[] rs = new Record[lines.size()];
                String date = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
                for (int i = 0; i < rs.length; i++) {
                    rs[i] = sf.getRecordFormat().getNewRecord();
                    rs[i].setField(0, new java.math.BigDecimal(i + 1));
                    rs[i].setField(1, new java.math.BigDecimal(date));
                    String d = lines.get(i);
                    // Sequence number and date take 12 bytes of each record (6 + 6), and longer
                    // lines are cut to the rest: with a record length of 92, a line keeps 80
                    // characters.
                    rs[i].setField(2, d.length() > rs[i].getRecordLength() - 12 ? d.substring(0, rs[i].getRecordLength() - 12) : d);
                }
                sf.write(rs);
                sf.close();
            } catch (AS400Exception e) {
                throw new Failure(e.getAS400MessageList());
            } catch (AS400SecurityException | InterruptedException | java.beans.PropertyVetoException e) {
                throw fail("CPFA097", "Object not copied.  Object is " + to + ".");
            }
        }
        completion("CPCA082", "Stream file copied to object.");
    }

    /** RSTOBJ from a save file: its zip holds entries SAVLIB/NAME.TYPE[/...] (with their .attrs). */
    private void rstobj(Map<String, String> p) throws Failure, IOException {
        List<String> objs = elements(req(p, "OBJ"));
        String savlib = unquote(req(p, "SAVLIB"));
        String rstlib = p.containsKey("RSTLIB") ? unquote(p.get("RSTLIB")) : savlib;
        if (rstlib.equals("*SAVLIB")) rstlib = savlib;
        List<String> types = p.containsKey("OBJTYPE") ? elements(p.get("OBJTYPE")) : Arrays.asList("*ALL");
        // DEV is never read. Objects always come from the save file named by SAVF, which, unlike a
        // host save file, is a zip archive.
        File savf = saveFile(req(p, "SAVF"));
        File target = existingLib(rstlib);
        int restored = 0;
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(savf.toPath()))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
                String[] parts = e.getName().split("/");
                if (parts.length < 2 || !parts[0].equalsIgnoreCase(savlib)) continue;
                String top = parts[1].replaceAll("\\.attrs$", "");
                int dot = top.lastIndexOf('.');
                if (dot <= 0) continue;
                String on = top.substring(0, dot).toUpperCase();
                String ot = "*" + top.substring(dot + 1).toUpperCase();
                if (!(objs.contains("*ALL") || objs.contains(on))) continue;
                if (!(types.contains("*ALL") || types.contains(ot))) continue;
                File out = new File(target, e.getName().substring(parts[0].length() + 1));
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream fo = new FileOutputStream(out)) {
                    copy(zin, fo);
                }
                // A top-level entry that is not .attrs counts as one object, and a folder object
                // counts once through its own .attrs. Example: MYLIB/A.PGM, MYLIB/A.PGM.attrs,
                // MYLIB/SRC.FILE/.attrs and MYLIB/SRC.FILE/X.MBR count 2.
                if (parts.length == 2 && !parts[1].endsWith(".attrs")) restored++;
                else if (parts.length == 3 && parts[2].equals(".attrs")) restored++;
            }
        } catch (java.util.zip.ZipException e) {
            throw fail("CPF3782", "File " + name(savf) + " in " + name(savf.getParentFile()) + " not a save file.");
        }
        if (restored == 0) throw fail("CPF3780", "Specified file for library " + savlib + " not found.");
        completion("CPC3703", restored + " objects restored from " + savlib + " to " + rstlib + ".");
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
    }

    // ---------------------------------------------------------------- jobs

    private Process shell(String cmd, File output) throws IOException {
        // The command runs on the local machine under /bin/sh, not in Qshell on the host. With no
        // output file it shares this process's console; otherwise stdout and stderr both go to
        // that file.
        ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", cmd);
        if (output != null) {
            pb.redirectErrorStream(true);
            pb.redirectOutput(output);
        } else {
            pb.inheritIO();
        }
        return pb.start();
    }

    /** SBMJOB CMD(QSH CMD('...')): the shell command runs as a local background process, listed as the job. */
    private void sbmjob(Map<String, String> p) throws Failure, IOException {
        String cmd = req(p, "CMD");
        List<String> t = tokens(cmd);
        String name = p.containsKey("JOB") ? unquote(p.get("JOB")) : "QDFTJOBD";
        String number = Job.nextNumber(system);
        File jobs = new File(StandInHost.systemDir(system), ".jobs");
        jobs.mkdirs();
        File out = new File(jobs, number + ".out");
        Properties rec = new Properties();
        rec.setProperty("NAME", name);
        rec.setProperty("USER", job.getUser());
        rec.setProperty("NUMBER", number);
        rec.setProperty("CMD", cmd);
        String verb = t.get(0).toUpperCase();
        if (verb.equals("QSH") || verb.equals("STRQSH")) {
            Map<String, String> qp = new LinkedHashMap<String, String>();
            // Only a CMD(...) token of the inner QSH command is read; its other parameters are
            // dropped.
            for (String x : t.subList(1, t.size())) if (x.toUpperCase().startsWith("CMD(")) qp.put("CMD", x.substring(4, x.length() - 1));
            Process pr = shell(unquote(req(qp, "CMD")), out);
            rec.setProperty("PID", String.valueOf(pr.pid()));
        } else {
            // any other command runs at once in the job; it is then ended
            List<AS400Message> msgs = new ArrayList<AS400Message>();
            new ClCommands(system, job, msgs).run(cmd);
            StringBuilder b = new StringBuilder();
            for (AS400Message m : msgs) b.append(m).append('\n');
            Files.write(out.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
        }
        StandInHost.store(new File(jobs, number + ".properties"), rec);
        String jobq = p.containsKey("JOBQ") ? unquote(p.get("JOBQ")) : "QBATCH";
        completion("CPC1221", "Job " + number + "/" + job.getUser() + "/" + name + " submitted to job queue " + jobq + ".");
    }

    // ---------------------------------------------------------------- build commands (record the object only)

    private static String attribute(String cmd) {
        if (cmd.contains("RPG")) return cmd.endsWith("RPGPGM") ? "RPG" : "RPGLE";
        if (cmd.contains("CBL")) return cmd.endsWith("CBLPGM") ? "CBL" : "CBLLE";
        if (cmd.contains("CL")) return cmd.endsWith("CLPGM") ? "CLP" : "CLLE";
        return "C";
    }

    private static String dftSrcFile(String attr) {
        if (attr.startsWith("RPG")) return attr.equals("RPG") ? "QRPGSRC" : "QRPGLESRC";
        if (attr.startsWith("CBL")) return attr.equals("CBL") ? "QCBLSRC" : "QCBLLESRC";
        if (attr.startsWith("CL")) return "QCLSRC";
        return "QCSRC";
    }

    /** CRTBNDxxx, CRTxxxMOD, OPM CRTxxxPGM: checks the source and records the program or module. */
    private void compile(String cmd, Map<String, String> p) throws Failure, IOException {
        boolean module = cmd.endsWith("MOD");
        String[] q = qualified(req(p, module ? "MODULE" : "PGM"), "*CURLIB");
        String l = resolve(q[0], q[1], module ? "MODULE" : "PGM");
        existingLib(l);
        String attr = attribute(cmd);
        Map<String, String> d = kv("ATTRIBUTE", attr, "TEXT", text(p) == null ? "" : text(p));
        if (p.containsKey("SRCSTMF")) {
            String s = unquote(p.get("SRCSTMF"));
            if (!StandInHost.file(system, s).isFile()) throw fail("CPFA0A9", "Object not found.  Object is " + s + ".");
            d.put("SRCSTMF", s);
        } else {
            String[] sf = qualified(p.containsKey("SRCFILE") ? p.get("SRCFILE") : "*LIBL/" + dftSrcFile(attr), "*LIBL");
            String mbr = p.containsKey("SRCMBR") ? unquote(p.get("SRCMBR")) : q[1];
            if (mbr.startsWith("*")) mbr = q[1];
            File m = member(sourceFile(sf[0] + "/" + sf[1]), mbr);
            d.put("SRCFILE", name(m.getParentFile().getParentFile()) + "/" + sf[1]);
            d.put("SRCMBR", mbr);
            // Events files are written only for member source; with SRCSTMF, the OPTION value is
            // never read.
            if (p.containsKey("OPTION") && elements(p.get("OPTION")).contains("*EVENTF")) eventsFile(l, q[1], d.get("SRCFILE") + "(" + mbr + ")", m);
        }
        if (!module && !attr.matches("CLP|RPG|CBL")) {
            // a bound program: its one module was made in QTEMP, and every ILE program binds QSYS/QLEAWI
            d.put("ENTMOD", "QTEMP/" + q[1]);
            d.put("MODULES", "QTEMP/" + q[1]);
            d.put("BNDSRVPGM", "QSYS/QLEAWI");
        }
        writeObject(StandInHost.object(system, l, q[1], module ? "MODULE" : "PGM"), d, p);
        completion(module ? "CPC5D01" : "CPC5D0B", (module ? "Module " : "Program ") + q[1] + " placed in library " + l + ".");
    }

    /** OPTION(*EVENTF): LIB/EVFEVENT(OBJ) gets the events-file records of a compile without errors. */
    private void eventsFile(String lib, String obj, String source, File member) throws Failure, IOException {
        File evf = StandInHost.object(system, lib, "EVFEVENT", "FILE");
        if (!evf.isDirectory()) {
            evf.mkdirs();
            setAttrs(new File(evf, ".attrs"), kv("TYPE", "PF", "RCDLEN", "300", "CCSID", String.valueOf(job.ccsid())));
        }
        String ts = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String date = ts.substring(2, 8);
        int lines = Files.readAllLines(member.toPath(), StandardCharsets.UTF_8).size();
        // The records always describe a compile with no messages: a timestamp, the processor, the
        // file id with the source name's length, and the line count at the end. Example: source
        // MYLIB/QRPGLESRC(X) has 18 characters and gives 018 in FILEID.
        String[] recs = {"TIMESTAMP  0 " + ts, "PROCESSOR  0 000 1",
            String.format("FILEID     0 001 000000 %03d %s %s 0", source.length(), source, ts), String.format("FILEEND    0 001 %06d", lines)};
        StringBuilder b = new StringBuilder();
        // Each line starts like a source record, with a six-digit sequence number (000100 for the
        // first, 000200 for the second) followed by the yyMMdd date.
        for (int i = 0; i < recs.length; i++) b.append(String.format("%04d00", i + 1)).append(date).append(recs[i]).append('\n');
        File m = new File(evf, obj + ".MBR");
        Files.write(m.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
        setAttrs(new File(m.getPath() + ".attrs"), kv("SRCTYPE", "", "TEXT", ""));
    }

    private void writeObject(File f, Map<String, String> d, Map<String, String> p) throws Failure, IOException {
        String replace = p.containsKey("REPLACE") ? unquote(p.get("REPLACE")) : "*YES";
        if (f.exists() && replace.equals("*NO")) throw fail("CPF5D0A", "Object " + name(f) + " already exists in library " + name(f.getParentFile()) + ".");
        Properties o = new Properties();
        o.putAll(d);
        // Existing properties are overwritten in place; with REPLACE(*YES), the host would move
        // the replaced object to QRPLOBJ.
        StandInHost.store(f, o);
    }

    private String resolvedList(String v, String type, boolean required) throws Failure {
        StringBuilder b = new StringBuilder();
        for (String e : elements(v)) {
            if (e.startsWith("*")) continue;
            String[] q = qualified(e, "*LIBL");
            String l = resolve(q[0], q[1], type);
            if (l == null || !StandInHost.object(system, l, q[1], type).exists()) {
                if (!required) continue;
                throw fail("CPD5D03", (type.equals("MODULE") ? "Module " : "Service program ") + q[1] + " in library " + q[0] + " not found.");
            }
            if (b.length() > 0) b.append(',');
            b.append(l).append('/').append(q[1]);
        }
        return b.toString();
    }

    /** CRTPGM / CRTSRVPGM: the modules and service programs must exist; the binding is recorded. */
    private void bind(String cmd, Map<String, String> p) throws Failure, IOException {
        boolean srv = cmd.equals("CRTSRVPGM");
        String[] q = qualified(req(p, srv ? "SRVPGM" : "PGM"), "*CURLIB");
        String l = resolve(q[0], q[1], srv ? "SRVPGM" : "PGM");
        existingLib(l);
        String mv = p.containsKey("MODULE") ? p.get("MODULE") : "*" + (srv ? "SRVPGM" : "PGM");
        if (mv.startsWith("*")) mv = "*LIBL/" + q[1];
        String modules;
        try {
            modules = resolvedList(mv, "MODULE", true);
        } catch (Failure f) {
            throw new Failure(f.msgs[0], CommandCall.message(srv ? "CPF5D12" : "CPF5D11", 40, (srv ? "Service program " : "Program ") + q[1] + " not created."));
        }
        String bnd = resolvedList(p.containsKey("BNDSRVPGM") ? p.get("BNDSRVPGM") : "*NONE", "SRVPGM", true);
        // QSYS/QLEAWI is always appended last to the bound service programs, whatever BNDSRVPGM
        // names.
        bnd = bnd.isEmpty() ? "QSYS/QLEAWI" : bnd + ",QSYS/QLEAWI";
        String first = modules.split(",")[0];
        Properties firstMod = StandInHost.load(StandInHost.object(system, first.split("/")[0], first.split("/")[1], "MODULE"));
        Map<String, String> d = kv("ATTRIBUTE", firstMod.getProperty("ATTRIBUTE", "RPGLE"), "TEXT", text(p) == null ? "" : text(p), "MODULES", modules, "BNDSRVPGM", bnd);
        if (!srv) {
            String ent = p.containsKey("ENTMOD") ? unquote(p.get("ENTMOD")) : "*FIRST";
            d.put("ENTMOD", ent.startsWith("*") ? first : resolvedList(ent, "MODULE", true));
        } else {
            String export = p.containsKey("EXPORT") ? unquote(p.get("EXPORT")) : "*SRCFILE";
            byte[] sig;
            if (export.equals("*ALL")) {
                // The signature is the MD5 of the module list text for EXPORT(*ALL), or of the
                // binder source bytes otherwise. It is not generated from the exported names as on
                // the host, so any change to either input gives a new signature.
                sig = md5(modules.getBytes(StandardCharsets.UTF_8));
            } else {
                String[] sf = qualified(p.containsKey("SRCFILE") ? p.get("SRCFILE") : "*LIBL/QSRVSRC", "*LIBL");
                String mbr = p.containsKey("SRCMBR") ? unquote(p.get("SRCMBR")) : q[1];
                if (mbr.startsWith("*")) mbr = q[1];
                File m;
                try {
                    m = member(sourceFile(sf[0] + "/" + sf[1]), mbr);
                } catch (Failure f) {
                    throw new Failure(f.msgs[0], CommandCall.message("CPF5D12", 40, "Service program " + q[1] + " not created."));
                }
                d.put("BNDSRC", name(m.getParentFile().getParentFile()) + "/" + sf[1] + "(" + mbr + ")");
                sig = md5(Files.readAllBytes(m.toPath()));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : sig) hex.append(String.format("%02X", b));
            d.put("SIGNATURE", hex.toString());
        }
        writeObject(StandInHost.object(system, l, q[1], srv ? "SRVPGM" : "PGM"), d, p);
        completion(srv ? "CPC5D0F" : "CPC5D07", (srv ? "Service program " : "Program ") + q[1] + " created in library " + l + ".");
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
