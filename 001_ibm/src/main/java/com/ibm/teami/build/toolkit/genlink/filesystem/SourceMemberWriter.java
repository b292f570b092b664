/*
 * Writes generated source lines into a source physical file member on IBM i, giving each record a
 * sequence number and a date stamp. create makes sure the library, source file and member exist,
 * creating or clearing them through CL commands run by doCmd, and then loads the member's record
 * format. open opens the member and fixes the date, and each writeRec call turns one string into a
 * record of sequence number, date and text. Calls must go create, open, then writeRec repeatedly,
 * then close; open throws if create did not finish and writeRec throws if open did not.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.RecordFormat;
import com.ibm.as400.access.SequentialFile;
import com.ibm.teami.build.toolkit.genlink.model.FileInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;

public class SourceMemberWriter
  implements IIbmiWriter
{
  private AS400 fSystem = null;
  private String fLibrary = null;
  private String fFileName = null;
  private String fMemberName = null;
  private String fMemberType = null;

  /**
   * Replaced in create by 92 for a new file or by the existing file's record length; writeRec
   * checks length against the loaded record format, not this field.
   */
  private int fRecordLength = 132;
  private RecordFormat fRecordFormat = null;
  private final int fSequenceStart = 1;
  private final int fSequenceIncrement = 1;
  /**
   * Reset to 1 by each open and raised by one after every successful write.
   */
  private int fCurrentSequence = 0;

  /**
   * Set only at the very end of create, so a create that throws leaves open refusing to run.
   */
  private boolean fExists = false;
  private boolean fOpen = false;
  private SequentialFile fFile = null;
  /**
   * Six digits, two each for year, month and day, taken once per open.
   */
  private BigDecimal fFormattedDate = null;

  /**
   * Field positions in a source record: sequence number, date, then statement text; writeRec uses
   * the same positions 0, 1 and 2.
   */
  private final int SEQ_FIELD = 0;

  private final int SRCDATE_FIELD = 1;
  private final int STATEMENT_FIELD = 2;

  private final int DEFAULT_RECLEN = 92;
  /**
   * Placed inside single quotes in the CL TEXT parameters, so the message text must not contain an
   * apostrophe.
   */
  private final String GENERATED_MSG = Messages.SourceMemberWriter_GeneratorVersion;

  public SourceMemberWriter(AS400 system, String library, String fileName, String memberName, String memberType)
  {
    fSystem = system;
    fLibrary = library;
    fFileName = fileName;
    fMemberName = memberName;
    fMemberType = memberType;
  }

  /**
   * Runs one CL command and returns whether it succeeded. An exception from run is logged with the
   * command and rethrown; a false result logs every message the command returned and is passed
   * back so the caller decides whether to stop.
   */
  public boolean doCmd(String cmdString) throws Exception
  {
    boolean cmdSucc = true;
    Log log = LogFactory.getLog();
    CommandCall cmd = new CommandCall(fSystem, cmdString);
    try {
      cmdSucc = cmd.run();
    }
    catch (Exception e) {
      log.println(Messages.SourceMemberWriter_ErrorOnSysCmd);
      log.println(new StringBuilder().append(">>> ").append(cmdString).append(" <<<").toString());
      // The stack trace goes to standard error, not to the Log.
      e.printStackTrace();
      throw e;
    }

    if (!(cmdSucc)) {
      AS400Message[] msgList = cmd.getMessageList();
      log.println(Messages.SourceMemberWriter_ErrorSysCmdDidntRun);
      log.println(new StringBuilder().append("  ").append(cmdString).toString());
      for (int i = 0; i < msgList.length; ++i) {
        log.println(msgList[i].getText());
      }

    }

    return cmdSucc;
  }

  /**
   * Leaves the member present and empty, with its record format loaded; an existing member is
   * cleared, so earlier content is lost.
   */
  public void create() throws Exception {
    String ifsMemberName = new StringBuilder().append("/QSYS.LIB/").append(fLibrary).append(".LIB/").append(fFileName).append(".FILE/").append(fMemberName).append(".MBR").toString();

    Log log = LogFactory.getLog();

    // A missing library is created first, because the source file cannot be created without it.
    boolean libExists = QsysFileSystem.checkLibraryExists(fSystem, fLibrary);

    if (!(libExists)) {
      boolean cmdSucc = doCmd(new StringBuilder().append("CRTLIB LIB(").append(fLibrary).append(") TEXT('CREATED BY RTVBND UTILITY')").toString());

      if (!(cmdSucc)) {
        throw new Exception(new StringBuilder().append(Messages.SourceMemberWriter_ErrorCreatingLib).append(fLibrary).toString());
      }

    }

    String textDesc = GENERATED_MSG;

    boolean fileExists = QsysFileSystem.checkObjectExists(fSystem, fLibrary, fFileName, "FILE");

    if (!(fileExists))
    {
      fFile = new SequentialFile(fSystem, ifsMemberName);
      try
      {
        // With 12 bytes of each record taken by the sequence and date fields, writeRec allows 92
        // minus 12, so 80 characters per statement.
        fRecordLength = 92;
        // The MBR parameter makes the member together with the file; CHGPFM below then sets its
        // source type and text.
        boolean cmdSucc = doCmd(new StringBuilder().append("CRTSRCPF FILE(").append(fLibrary).append("/").append(fFileName).append(") RCDLEN(").append(fRecordLength).append(") MBR(").append(fMemberName).append(") TEXT('").append(textDesc).append("') MAXMBRS(*NOMAX)").toString());
        if (!(cmdSucc)) {
          throw new Exception(new StringBuilder().append(Messages.SourceMemberWriter_ErrorCreatingSrcpf).append(fLibrary).append("/").append(fFileName).toString());
        }

        cmdSucc = doCmd(new StringBuilder().append("CHGPFM FILE(").append(fLibrary).append("/").append(fFileName).append(") MBR(").append(fMemberName).append(") SRCTYPE(").append(fMemberType).append(") TEXT('").append(textDesc).append("')").toString());
      }
      catch (Exception e)
      {
        // Any failure while building the new file is logged with library, file and member, then
        // rethrown.
        log.println(new StringBuilder().append(Messages.SourceMemberWriter_ErrorCreatingFile).append(fLibrary).append("/").append(fFileName).append(" member: ").append(fMemberName).toString());

        throw e;
      }

    }
    else
    {
      FileInfo fileInfo = QsysFileSystem.retrieveFileInfo(fSystem, fLibrary, fFileName);

      // An existing file is used only if it is a physical file and a source file; otherwise
      // creation stops before anything is changed.
      if (!(fileInfo.isPF())) {
        throw new Exception(NLS.bind(Messages.SourceMemberWriter_ErrorNotPfType, new StringBuilder().append(fLibrary).append("/").append(fFileName).toString()));
      }

      if (!(fileInfo.isSrcpf())) {
        throw new Exception(NLS.bind(Messages.SourceMemberWriter_ErrorNotPfsrcType, new StringBuilder().append(fLibrary).append("/").append(fFileName).toString()));
      }

      // An existing file keeps its own record length, so the statement limit in writeRec follows
      // that file.
      fRecordLength = fileInfo.recordLength();

      fFile = new SequentialFile(fSystem, ifsMemberName);
      boolean memberExists = QsysFileSystem.checkMemberExists(fSystem, fLibrary, fFileName, fMemberName);

      if (memberExists)
      {
        // An existing member is cleared so that the generated lines replace its old content
        // instead of being appended.
        boolean cmdSucc = doCmd(new StringBuilder().append("CLRPFM FILE(").append(fLibrary).append("/").append(fFileName).append(") MBR(").append(fMemberName).append(")").toString());

        if (!(cmdSucc)) {
          throw new Exception(new StringBuilder().append(Messages.SourceMemberWriter_ErrorCreatingSrcpfm).append(fLibrary).append("/").append(fFileName).append(Messages.SourceMemberWriter_ErrorMember).append(fMemberName).toString());
        }

      }
      else
      {
        try
        {
          boolean cmdSucc = doCmd(new StringBuilder().append("ADDPFM FILE(").append(fLibrary).append("/").append(fFileName).append(") MBR(").append(fMemberName).append(") SRCTYPE(").append(fMemberType).append(") TEXT('").append(textDesc).append("')").toString());
          if (!(cmdSucc)) {
            throw new Exception(new StringBuilder().append(Messages.SourceMemberWriter_ErrorCreatingSrcpfm).append(fLibrary).append("/").append(fFileName).append(Messages.SourceMemberWriter_ErrorMember).append(fMemberName).toString());
          }
        }
        catch (Exception e)
        {
          log.println(new StringBuilder().append(Messages.SourceMemberWriter_ErrorCouldntCreateFile).append(fLibrary).append("/").append(fFileName).append(Messages.SourceMemberWriter_MemberColon).append(fMemberName).toString());

          throw e;
        }

      }

    }

    // Rebuilt for the member path in every branch, so the object always points at the member that
    // now exists.
    fFile = new SequentialFile(fSystem, 
      ifsMemberName);

    // With no arguments, the Toolbox fetches the record format from the file on the system;
    // writeRec builds each record from it.
    fFile.setRecordFormat();
    fRecordFormat = fFile.getRecordFormat();

    fExists = true;
  }

  public void open()
    throws Exception
  {
    Log log = LogFactory.getLog();

    if (!(fExists)) {
      throw new IOException(NLS.bind(Messages.SourceMemberWriter_ErrorMemberNotCreated, fMemberName));
    }

    // Each catch logs a message naming library, file and member, writes the stack trace to the
    // Log, and rethrows, so the caller still receives the original exception; the specific types
    // come before Exception so their own messages are used.
    try
    {
      this.fFile.open(2, 0, 3);
    }
    catch (AS400SecurityException e) {
      log.println(new StringBuilder().append(Messages.SourceMemberWriter_ErrorAS400SecException).append(fLibrary).append("/").append(fFileName).append(".").append(fMemberName).toString());

      e.printStackTrace(log.toPrintStream());

      throw e;
    }
    catch (AS400Exception e) {
      log.println(new StringBuilder().append(Messages.SourceMemberWriter_ErrorAS400Exception).append(fLibrary).append("/").append(fFileName).append(".").append(fMemberName).toString());

      e.printStackTrace(log.toPrintStream());

      throw e;
    }
    catch (InterruptedException e) {
      log.println(new StringBuilder().append(Messages.SourceMemberWriter_ErrorInterruptedException).append(fLibrary).append("/").append(fFileName).append(".").append(fMemberName).toString());

      e.printStackTrace(log.toPrintStream());

      throw e;
    }
    catch (IOException e) {
      log.println(new StringBuilder().append(Messages.SourceMemberWriter_ErrorIoException).append(fLibrary).append("/").append(fFileName).append(".").append(fMemberName).toString());

      e.printStackTrace(log.toPrintStream());

      throw e;
    }
    catch (Exception e) {
      log.println(new StringBuilder().append(Messages.SourceMemberWriter_ErrorGenException).append(fLibrary).append("/").append(fFileName).append(".").append(fMemberName).toString());

      e.printStackTrace(log.toPrintStream());

      throw e;
    }

    // Set only after the open succeeded, which is what writeRec checks.
    fOpen = true;

    // Numbering restarts at 1 on every open, so a reopened member gets sequence numbers from 1
    // again.
    fCurrentSequence = 1;

    // The date is taken once here, so all records written during this open share the same stamp
    // even if the clock passes midnight.
    Date date = new Date(System.currentTimeMillis());
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.US);

    String dateString = dateFormat.format(date);

    // Converted to a number because the date field takes a numeric value, not text.
    fFormattedDate = new BigDecimal(dateString);
  }

  public void writeRec(String statement)
    throws Exception
  {
    if (!(this.fOpen)) {
      throw new IOException(NLS.bind(Messages.SourceMemberWriter_ErrorMemberNotOpened, fMemberName));
    }

    // A fresh record per line, shaped by the format loaded in create.
    Record rec = new Record(fRecordFormat);

    int recLen = rec.getRecordLength();

    // The 12 bytes of sequence and date are reserved; with a record length of 92, an 80-character
    // statement passes and an 81-character one throws.
    if (statement.length() > recLen - 12) {
      throw new Exception(NLS.bind(Messages.SourceMemberWriter_ErrorTextExceedsReclen, new Object[] { Integer.valueOf(statement.length()), Integer.valueOf(recLen) }));
    }

    BigDecimal formattedSeqNum = new BigDecimal(this.fCurrentSequence);

    rec.setField(0, formattedSeqNum);

    rec.setField(1, this.fFormattedDate);

    rec.setField(2, statement);

    this.fFile.write(rec);

    // Raised only after write returns, so a failed write does not use up a sequence number.
    ++fCurrentSequence;
  }

  public void close()
    throws Exception
  {
    fFile.close();
  }
}
