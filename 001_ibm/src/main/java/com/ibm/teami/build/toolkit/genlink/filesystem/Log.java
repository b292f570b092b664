/*
 * Wraps a PrintStream that is either standard output or a file opened at construction. Each
 * println flushes at once, so lines appear even if the program stops early, and close leaves
 * standard output open.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class Log
{
  String fFileName;
  PrintStream fLog;

  public Log()
  {
    fLog = System.out;
  }

  public Log(String fileName) throws FileNotFoundException {
    fFileName = fileName;
    fLog = new PrintStream(fFileName);
  }

  /**
   * Only the stored name changes; the stream keeps writing to wherever it was opened.
   */
  public void setName(String fileName) {
    fFileName = fileName;
  }

  public void println(String str) {
    fLog.println(str);
    fLog.flush();
  }

  public PrintStream toPrintStream() {
    return fLog;
  }

  public void close()
  {
    if (fLog != System.out)
      fLog.close();
  }
}
