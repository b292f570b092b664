/*
 * Loads localized message text into the public static String fields when the class is first used.
 * NLS matches each field to the bundle entry whose key equals the field name, so a field and its
 * key must be renamed together. Callers read the fields directly or pass them to NLS.bind to fill
 * numbered placeholders, as IfsFileWriter and SourceMemberWriter do.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
  /**
   * The static block repeats this bundle name as a literal instead of using the constant, so both
   * must be kept identical.
   */
  private static final String BUNDLE_NAME = "com.ibm.teami.build.toolkit.genlink.filesystem.messages";
  public static String IfsFileWriter_ErrorCouldntOpenFile;
  public static String IfsFileWriter_ErrorWriteToFile;
  public static String SourceMemberWriter_ErrorAS400Exception;
  public static String SourceMemberWriter_ErrorAS400SecException;
  public static String SourceMemberWriter_ErrorCouldntCreateFile;
  public static String SourceMemberWriter_ErrorCreatingFile;

  public static String SourceMemberWriter_ErrorCreatingLib;
  public static String SourceMemberWriter_ErrorCreatingSrcpf;
  public static String SourceMemberWriter_ErrorCreatingSrcpfm;
  public static String SourceMemberWriter_ErrorGenException;
  public static String SourceMemberWriter_ErrorInterruptedException;
  public static String SourceMemberWriter_ErrorIoException;
  public static String SourceMemberWriter_ErrorMember;
  public static String SourceMemberWriter_ErrorMemberNotCreated;
  public static String SourceMemberWriter_ErrorMemberNotOpened;
  public static String SourceMemberWriter_ErrorNotPfsrcType;
  public static String SourceMemberWriter_ErrorNotPfType;
  public static String SourceMemberWriter_ErrorOnSysCmd;
  public static String SourceMemberWriter_ErrorSysCmdDidntRun;
  public static String SourceMemberWriter_ErrorTextExceedsReclen;
  /**
   * Also used as the text description given to source files and members created by
   * SourceMemberWriter.
   */
  public static String SourceMemberWriter_GeneratorVersion;
  public static String SourceMemberWriter_MemberColon;

  /**
   * Private so the class is used only through its static fields.
   */
  private Messages()
  {
  }

  static {
    // Runs once when the class is initialized, which happens before any field is first read, so
    // callers always see bundle text rather than unset fields.
    NLS.initializeMessages("com.ibm.teami.build.toolkit.genlink.filesystem.messages", Messages.class);
  }
}
