/* Stand-in for the IBM i toolbox class UserSpace: a user space of the stand-in system, NAME.USRSPC holding its raw bytes. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Properties;

public class UserSpace {
    private final AS400 system;
    private final String path;

    public UserSpace(AS400 system, String path) {
        this.system = system;
        this.path = path;
    }

    private File local() {
        return StandInHost.file(system, path);
    }

    /**
     * The extended attribute and authority arguments are ignored in this stub, unlike the toolbox,
     * which passes them to the host when it creates the user space; only the text description is
     * kept.
     */
    public void create(int length, boolean replace, String extendedAttribute, byte initialValue, String textDescription, String authority)
            throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        system.connectService(AS400.COMMAND);
        File f = local();
        if (!f.getParentFile().isDirectory()) throw new ObjectDoesNotExistException(path + ": library not found (CPF2110).");
        if (f.exists() && !replace) throw new IOException("CPF9870 Object " + f.getName() + " already exists.");
        byte[] b = new byte[length];
        java.util.Arrays.fill(b, initialValue);
        java.nio.file.Files.write(f.toPath(), b);
        Properties a = new Properties();
        a.setProperty("TEXT", textDescription);
        StandInHost.store(StandInHost.attrsFile(f), a);
    }

    public int read(byte[] dataBuffer, int userSpaceOffset)
            throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        system.connectService(AS400.COMMAND);
        File f = local();
        if (!f.isFile()) throw new ObjectDoesNotExistException(path);
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            r.seek(userSpaceOffset);
            int n = r.read(dataBuffer);
            return n < 0 ? 0 : n;
        }
    }

    public void close() throws IOException {
        // nothing is held open
    }

    public void delete() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        File f = local();
        if (!f.delete()) throw new ObjectDoesNotExistException(path);
        StandInHost.attrsFile(f).delete();
    }
}
