/* Stand-in for the IBM i toolbox class IFSFileWriter: writes text to a stream file of the stand-in system's IFS in the file's CCSID. */
package com.ibm.as400.access;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class IFSFileWriter extends OutputStreamWriter {
    public IFSFileWriter(IFSFile file) throws AS400SecurityException, IOException {
        super(new IFSFileOutputStream(file), CharConverter.charset(file.exists() ? file.getCCSID() : 819));
    }
}
