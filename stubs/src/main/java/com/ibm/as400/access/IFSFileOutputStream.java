/* Stand-in for the IBM i toolbox class IFSFileOutputStream: writes a stream file of the stand-in system's IFS. */
package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public class IFSFileOutputStream extends FilterOutputStream {
    public IFSFileOutputStream(IFSFile file) throws AS400SecurityException, IOException {
        super(open(file, false));
    }

    /**
     * The shareOption argument is ignored here, so other opens of the same file are not
     * restricted; the toolbox's IFSFileOutputStream uses it to set how the file may be shared.
     */
    public IFSFileOutputStream(AS400 system, String name, int shareOption, boolean append) throws AS400SecurityException, IOException {
        super(open(new IFSFile(system, name), append));
    }

    private static FileOutputStream open(IFSFile file, boolean append) throws AS400SecurityException, IOException {
        file.getSystem().connectService(AS400.FILE);
        File f = file.local();
        if (f.getParentFile() != null && !f.getParentFile().isDirectory()) throw new java.io.FileNotFoundException(file.getPath());
        return new FileOutputStream(f, append);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
