/*
 * Creates one shared Log writing to standard output on the first getLog call, then returns that
 * same instance on every later call.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

public final class LogFactory
{
  private static Log fLog = null;

  private LogFactory() {
  }

  public static Log getLog() {
    if (null == fLog) {
      fLog = new Log();
    }
    return fLog;
  }
}
