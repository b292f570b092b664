/*
 * Writes text lines to a stream file whose name is given at construction, through a PrintWriter.
 * create does nothing here, so open is the first required call; writeRec throws until open has
 * succeeded, and close releases the writer.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.osgi.util.NLS;

public class IfsFileWriter implements IIbmiWriter
{
  private String fFileName = null;
  private PrintWriter fOutFile = null;
  private boolean fIsOpen = false;

  public IfsFileWriter(String fileName) {
    fFileName = fileName;
  }

  public void create()
    throws Exception
  {
  }

  public void open() throws Exception
  {
    try {
      // PrintWriter(String) reports a missing or unwritable path as FileNotFoundException, an
      // IOException, so the failure is logged with the file name and rethrown to the caller.
      fOutFile = new PrintWriter(fFileName);
    }
    catch (IOException e) {
      LogFactory.getLog().println(NLS.bind(Messages.IfsFileWriter_ErrorCouldntOpenFile, fFileName));
      throw e;
    }
    fIsOpen = true;
  }

  public void writeRec(String line) throws Exception
  {
    if (!(fIsOpen)) {
      throw new IOException(NLS.bind(Messages.IfsFileWriter_ErrorWriteToFile, fFileName));
    }

    // PrintWriter does not throw on write errors; it only records them for checkError, so nothing
    // fails here once the file is open.
    fOutFile.println(line);
  }

  public void close() throws Exception
  {
    fOutFile.close();
  }
}
