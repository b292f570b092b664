/* Stand-in for the IBM i toolbox class IFSFileInputStream: reads a stream file of the stand-in system's IFS. */
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public class IFSFileInputStream extends FilterInputStream {
    public IFSFileInputStream(IFSFile file) throws AS400SecurityException, IOException {
        super(open(file));
    }

    private static FileInputStream open(IFSFile file) throws AS400SecurityException, IOException {
        file.getSystem().connectService(AS400.FILE);
        return new FileInputStream(file.local());
    }
}
