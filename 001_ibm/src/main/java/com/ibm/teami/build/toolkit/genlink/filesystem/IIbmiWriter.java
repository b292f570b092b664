/*
 * Declares the steps a line writer goes through: create the target, open it, write one string per
 * writeRec call, then close it, with every step allowed to throw.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

public abstract interface IIbmiWriter
{
  public abstract void create()
    throws Exception;

  public abstract void open()
    throws Exception;

  public abstract void writeRec(String paramString)
    throws Exception;

  public abstract void close()
    throws Exception;
}
