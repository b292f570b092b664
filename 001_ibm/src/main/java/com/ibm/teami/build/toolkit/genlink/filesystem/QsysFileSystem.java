/*
 * Queries an IBM i system through the Toolbox for Java. The static checks each build an
 * ObjectDescription or IFSFile for the named library, object or member and return its exists()
 * result. retrieveFileInfo calls the file description API and copies its output into a FileInfo.
 * Each method needs an AS400 connection object from the caller, and any Toolbox exception
 * propagates unchanged.
 */
package com.ibm.teami.build.toolkit.genlink.filesystem;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.ObjectList;
import com.ibm.teami.build.toolkit.genlink.model.FileInfo;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetFileDescriptionApi;

public class QsysFileSystem
{
  public QsysFileSystem()
  {
  }

  /**
   * Only constructs the list; the Toolbox contacts the system when the caller loads it.
   */
  public ObjectList getObjectList(AS400 system, String library, String objName, String objType)
  {
    ObjectList list = new ObjectList(system, library, objName, objType);

    return list;
  }

  /**
   * Libraries are objects of type LIB that live in QSYS, so the library name is looked up as an
   * object inside QSYS.
   */
  public static boolean checkLibraryExists(AS400 system, String library) throws Exception
  {
    boolean existance = false;
    ObjectDescription objd = new ObjectDescription(system, "QSYS", library, "LIB");

    if (objd.exists()) {
      existance = true;
    }

    return existance;
  }

  public static boolean checkObjectExists(AS400 system, String library, String objectName, String objectType) throws Exception
  {
    boolean existance = false;
    ObjectDescription objd = new ObjectDescription(system, library, objectName, objectType);

    if (objd.exists()) {
      existance = true;
    }

    return existance;
  }

  /**
   * Members are reached through the IFS path of the file; for library MYLIB, file QSRC and member
   * HELLO the path is /QSYS.LIB/MYLIB.LIB/QSRC.FILE/HELLO.MBR.
   */
  public static boolean checkMemberExists(AS400 system, String library, String fileName, String memberName) throws Exception
  {
    boolean existance = false;
    String ifsFileName = new StringBuilder().append("/QSYS.LIB/").append(library).append(".LIB/").append(fileName).append(".FILE/").append(memberName).append(".MBR").toString();

    IFSFile ifsFile = new IFSFile(system, ifsFileName);

    if (ifsFile.exists()) {
      existance = true;
    }

    return existance;
  }

  /**
   * The returned FileInfo carries the library and file name plus whatever the API output adds,
   * which SourceMemberWriter uses to check the file type and read its record length.
   */
  public static FileInfo retrieveFileInfo(AS400 system, String library, String fileName) throws Exception
  {
    FileInfo fileInfo = new FileInfo(library, fileName);

    GetFileDescriptionApi api = new GetFileDescriptionApi(system, library, fileName);

    GetFileDescriptionApi.QDBRTVFD_Info apiRecordInfo = api.retrieveApiOutput();

    fileInfo.addApiData(apiRecordInfo);

    return fileInfo;
  }
}
