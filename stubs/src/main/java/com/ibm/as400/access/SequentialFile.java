/* Stand-in for the IBM i toolbox class SequentialFile: record access to a source member of the stand-in system (a text file, one record a line). */
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SequentialFile {
    public static final int WRITE_ONLY = 2;
    public static final int COMMIT_LOCK_LEVEL_NONE = 3;

    private final AS400 system;
    private final String path;
    private RecordFormat format;
    private boolean open;

    public SequentialFile(AS400 system, String name) {
        this.system = system;
        this.path = name;
    }

    private File member() {
        return StandInHost.file(system, path);
    }

    private File sourceFile() {
        return member().getParentFile();
    }

    private AS400Exception notFound() {
        File m = member();
        String lib = m.getParentFile().getParentFile().getName().replace(".LIB", "");
        String file = m.getParentFile().getName().replace(".FILE", "");
        if (!m.getParentFile().isDirectory()) return new AS400Exception(CommandCall.message("CPF4101", 40, "File " + file + " in library " + lib + " not found or inline data file missing."));
        return new AS400Exception(CommandCall.message("CPF4102", 40, "File " + file + " in library " + lib + " with member " + m.getName().replace(".MBR", "") + " not found."));
    }

    /** Reads the record format (name, record length, CCSID) from the file's description on the host. */
    public void setRecordFormat() throws AS400Exception, AS400SecurityException, InterruptedException, IOException, PropertyVetoException {
        system.connectService(AS400.RECORDACCESS);
        File f = sourceFile();
        if (!f.isDirectory()) throw notFound();
        Properties a = StandInHost.load(new File(f, ".attrs"));
        int ccsid = Integer.parseInt(a.getProperty("CCSID", "37").trim());
        if (ccsid == 65535) ccsid = system.getCcsid();
        String name = f.getName().substring(0, f.getName().lastIndexOf('.'));
        format = new RecordFormat(a.getProperty("RCDFMT", name), Integer.parseInt(a.getProperty("RCDLEN", "92").trim()), ccsid);
    }

    public RecordFormat getRecordFormat() {
        return format;
    }

    /**
     * openType, blockingFactor and commitLockLevel are ignored here, while the toolbox opens the
     * file with the access, blocking and commitment control they name.
     */
    public void open(int openType, int blockingFactor, int commitLockLevel)
            throws AS400Exception, AS400SecurityException, InterruptedException, IOException, PropertyVetoException {
        if (format == null) setRecordFormat();
        if (!member().isFile()) throw notFound();
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void write(Record record) throws AS400Exception, AS400SecurityException, InterruptedException, IOException {
        write(new Record[] {record});
    }

    /** Adds the records at the end of the member. */
    public void write(Record[] records) throws AS400Exception, AS400SecurityException, InterruptedException, IOException {
        if (!open) throw new ExtendedIllegalStateException("file not open");
        StringBuilder b = new StringBuilder();
        // Records become UTF-8 text lines with trailing blanks cut, not fixed-length records in
        // the file's CCSID as on the real system.
        for (Record r : records) b.append(r.line().replaceAll("\\s+$", "")).append('\n');
        Files.write(member().toPath(), b.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    public Record[] readAll() throws AS400Exception, AS400SecurityException, InterruptedException, IOException, PropertyVetoException {
        if (format == null) setRecordFormat();
        if (!member().isFile()) throw notFound();
        List<Record> out = new ArrayList<Record>();
        for (String line : Files.readAllLines(member().toPath(), StandardCharsets.UTF_8)) {
            Record r = new Record(format);
            r.setLine(line);
            out.add(r);
        }
        return out.toArray(new Record[out.size()]);
    }

    public void close() throws AS400Exception, AS400SecurityException, InterruptedException, IOException {
        open = false;
    }
}
