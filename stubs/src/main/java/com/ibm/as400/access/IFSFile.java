/* Stand-in for the IBM i toolbox class IFSFile: a file of the stand-in system's IFS, i.e. a file under its folder (see DESIGN.md). */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

public class IFSFile {
    private final AS400 system;
    private final String path;

    /**
     * Null arguments are stored as given here, while the toolbox's IFSFile throws
     * NullPointerException for a null system or path.
     */
    public IFSFile(AS400 system, String path) {
        this.system = system;
        this.path = path;
    }

    public IFSFile(AS400 system, String directory, String name) {
        this(system, directory.endsWith("/") ? directory + name : directory + "/" + name);
    }

    public IFSFile(AS400 system, IFSFile directory, String name) {
        this(system, directory.getPath(), name);
    }

    File local() {
        return StandInHost.file(system, path);
    }

    public AS400 getSystem() {
        return system;
    }

    public String getPath() {
        return path;
    }

    /** The path as given (a trailing '/' stays), as the real toolbox keeps it. */
    public String getAbsolutePath() {
        return path;
    }

    public String getName() {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public String getParent() {
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int i = p.lastIndexOf('/');
        if (i < 0 || p.equals("/")) return null;
        return i == 0 ? "/" : p.substring(0, i);
    }

    public IFSFile getParentFile() {
        String parent = getParent();
        return parent == null ? null : new IFSFile(system, parent);
    }

    private void signon() throws IOException {
        try {
            system.connectService(AS400.FILE);
        } catch (AS400SecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public boolean exists() throws IOException {
        signon();
        return local().exists();
    }

    public boolean isDirectory() throws IOException {
        signon();
        return local().isDirectory();
    }

    public long length() throws IOException {
        signon();
        return local().length();
    }

    public long lastModified() throws IOException {
        signon();
        return local().lastModified();
    }

    public boolean mkdirs() throws IOException {
        signon();
        return local().mkdirs();
    }

    public boolean createNewFile() throws IOException {
        signon();
        File f = local();
        if (f.getParentFile() != null && !f.getParentFile().isDirectory()) return false;
        return f.createNewFile();
    }

    /** Deletes a file or an empty directory, as the real IFS does. */
    public boolean delete() throws IOException {
        signon();
        File f = local();
        boolean done = f.delete();
        if (done) {
            new File(f.getPath() + ".attrs").delete();
            tagCcsid(f, -1);
        }
        return done;
    }

    /**
     * The argument is ignored here, while the toolbox's IFSFile uses it to choose how listFiles
     * patterns are matched, for example POSIX or OS/2 style.
     */
    public void setPatternMatching(int patternMatching) throws IOException {
        // POSIX matching ('*' and '?') is what the stand-in does for every pattern
    }

    public IFSFile[] listFiles() throws IOException {
        return listFiles((String) null);
    }

    /** Lists the directory; a pattern matches names with '*' and '?'. Stand-in bookkeeping files are hidden. */
    public IFSFile[] listFiles(String pattern) throws IOException {
        signon();
        String[] names = local().list();
        List<IFSFile> out = new ArrayList<IFSFile>();
        if (names == null) return new IFSFile[0];
        Pattern p = pattern == null ? null
                : Pattern.compile(pattern.replace(".", "\\.").replace("*", ".*").replace("?", "."), Pattern.CASE_INSENSITIVE);
        java.util.Arrays.sort(names);
        for (String n : names) {
            if (n.equals(".attrs") || n.endsWith(".attrs") || n.equals(CCSID_TAGS)) continue;
            if (p != null && !p.matcher(n).matches()) continue;
            out.add(new IFSFile(system, this, n));
        }
        return out.toArray(new IFSFile[out.size()]);
    }

    // CCSID tags: kept beside the files, in the directory's .ccsid.properties
    static final String CCSID_TAGS = ".ccsid.properties";

    public void setCCSID(int ccsid) throws IOException {
        signon();
        tagCcsid(local(), ccsid);
    }

    public int getCCSID() throws IOException {
        signon();
        return ccsidOf(local());
    }

    /** The CCSID tag of a stream file (819 when untagged). */
    static int ccsidOf(File f) {
        String v = StandInHost.load(new File(f.getParentFile(), CCSID_TAGS)).getProperty(f.getName());
        return v == null ? 819 : Integer.parseInt(v);
    }

    static void tagCcsid(File f, int ccsid) throws IOException {
        File tags = new File(f.getParentFile(), CCSID_TAGS);
        if (!tags.exists() && ccsid < 0) return;
        Properties p = StandInHost.load(tags);
        if (ccsid < 0) p.remove(f.getName());
        else p.setProperty(f.getName(), String.valueOf(ccsid));
        StandInHost.store(tags, p);
    }

    @Override
    public String toString() {
        return path;
    }
}
