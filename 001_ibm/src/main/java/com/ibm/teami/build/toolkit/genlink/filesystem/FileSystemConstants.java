/*
 * Holds three object names, each padded with blanks to ten characters.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

public class FileSystemConstants
{
  final String LIBL_NAME = "*LIBL     ";
  final String ALL_NAME = "*ALL      ";
  final String QSYS_NAME = "QSYS      ";

  public FileSystemConstants() {}
}
