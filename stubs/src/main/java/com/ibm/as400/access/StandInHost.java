/* Stand-in helper (no toolbox counterpart): maps an IBM i system and its IFS/QSYS paths onto the local folder that plays the system (see DESIGN.md). */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class StandInHost {
    private StandInHost() {
    }

    /** $IBMI_STANDIN_ROOT (system property ibmi.standin.root wins), default ~/ibmi-standin. */
    public static File root() {
        String r = System.getProperty("ibmi.standin.root");
        if (r == null || r.isEmpty()) r = System.getenv("IBMI_STANDIN_ROOT");
        if (r == null || r.isEmpty()) r = System.getProperty("user.home") + File.separator + "ibmi-standin";
        return new File(r);
    }

    public static File systemDir(AS400 sys) {
        return new File(root(), sys.getSystemName().toUpperCase());
    }

    /** The local file for an IFS path; names inside /QSYS.LIB are upper-cased as the real file system is case-blind there. */
    public static File file(AS400 sys, String path) {
        String p = path.replace('\\', '/');
        if (sys.isLocal() && p.startsWith("/")) {
            // The local system is this machine: its own folders (other than the Q... file systems) are its IFS.
            String first = p.substring(1).split("/")[0];
            if (!first.isEmpty() && !first.toUpperCase().startsWith("Q") && new File("/" + first).isDirectory()) return new File(p);
        }
        if (p.toUpperCase().startsWith("/QSYS.LIB")) {
            StringBuilder b = new StringBuilder();
            for (String s : p.split("/")) {
                if (s.isEmpty()) continue;
                b.append('/').append(s.startsWith("\"") ? s : s.toUpperCase());
            }
            p = b.toString();
            // QTEMP and QGPL are always there
            if (p.matches("/QSYS\\.LIB/(QTEMP|QGPL)\\.LIB(/.*)?") && systemDir(sys).isDirectory()) new File(systemDir(sys), p.substring(1, p.indexOf(".LIB", 10) + 4)).mkdirs();
        }
        return new File(systemDir(sys), p.startsWith("/") ? p.substring(1) : p);
    }

    /** /QSYS.LIB/LIB.LIB/OBJ.TYPE; type with or without '*'. Libraries live in QSYS. */
    public static String qsysPath(String lib, String obj, String type) {
        String t = type.trim().toUpperCase();
        if (t.startsWith("*")) t = t.substring(1);
        String l = lib.trim().toUpperCase();
        if (t.equals("LIB") || l.equals("QSYS")) return "/QSYS.LIB/" + obj.trim().toUpperCase() + "." + t;
        return "/QSYS.LIB/" + l + ".LIB/" + obj.trim().toUpperCase() + "." + t;
    }

    public static File object(AS400 sys, String lib, String obj, String type) {
        return file(sys, qsysPath(lib, obj, type));
    }

    /** QSYS is /QSYS.LIB itself; QSYS, QGPL and QTEMP are always there. */
    public static File library(AS400 sys, String lib) {
        String l = lib.trim().toUpperCase();
        File f = l.equals("QSYS") ? file(sys, "/QSYS.LIB") : object(sys, "QSYS", l, "LIB");
        if ((l.equals("QSYS") || l.equals("QGPL") || l.equals("QTEMP")) && systemDir(sys).isDirectory()) f.mkdirs();
        return f;
    }

    /** Attributes of an object: inside a folder object (.attrs), else beside the file (NAME.TYPE.attrs). */
    public static File attrsFile(File obj) {
        if (obj.isDirectory()) return new File(obj, ".attrs");
        return new File(obj.getPath() + ".attrs");
    }

    /** The description of an object: inside a folder object, beside a member, user space or save file, else the object's own properties file. */
    public static Properties objectAttrs(File obj) {
        String n = obj.getName().toUpperCase();
        if (obj.isDirectory() || n.endsWith(".MBR") || n.endsWith(".USRSPC") || n.endsWith(".FILE")) return load(attrsFile(obj));
        return load(obj);
    }

    /** The attribute (subtype) the lists show: PF-SRC, PF-DTA, SAVF for files, PROD/TEST for libraries, else ATTRIBUTE. */
    public static String subtype(File obj) {
        Properties a = objectAttrs(obj);
        String n = obj.getName().toUpperCase();
        if (n.endsWith(".FILE")) {
            String t = a.getProperty("TYPE", obj.isDirectory() ? "SRC" : "SAVF").trim().toUpperCase();
            return t.equals("SRC") ? "PF-SRC" : t.equals("PF") ? "PF-DTA" : t;
        }
        if (n.endsWith(".LIB")) return a.getProperty("TYPE", "PROD").trim().toUpperCase();
        return a.getProperty("ATTRIBUTE", "").trim().toUpperCase();
    }

    /** Last change: the object or its description, whichever changed later. */
    public static long changed(File obj) {
        return Math.max(obj.lastModified(), attrsFile(obj).lastModified());
    }

    public static Properties load(File f) {
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                // an unreadable description counts as empty
            }
        }
        return p;
    }

    public static void store(File f, Properties p) throws IOException {
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
    }

    /** Pads or cuts a name to the 10-character field of the real APIs. */
    public static String pad(String s, int len) {
        StringBuilder b = new StringBuilder(s == null ? "" : s);
        while (b.length() < len) b.append(' ');
        return b.substring(0, len);
    }

    /**
     * Stand-in for the system's command line: runs each argument as a CL command on the system named by the
     * system properties ibmi.system, ibmi.user, ibmi.password (else the local system) and prints its messages.
     * Exit code 1 when a command fails.
     */
    public static void main(String[] args) throws Exception {
        String name = System.getProperty("ibmi.system");
        AS400 sys = name == null || name.isEmpty() ? new AS400()
                : new AS400(name, System.getProperty("ibmi.user"), System.getProperty("ibmi.password"));
        int rc = 0;
        CommandCall cc = new CommandCall(sys);
        for (String cmd : args) {
            boolean ok = cc.run(cmd);
            for (AS400Message m : cc.getMessageList()) System.out.println(m);
            if (!ok) rc = 1;
        }
        System.exit(rc);
    }

    public static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }
}
