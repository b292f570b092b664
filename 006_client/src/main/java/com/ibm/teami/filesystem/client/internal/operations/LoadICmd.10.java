package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.access.User;
import com.ibm.etools.iseries.comm.ISeriesRetrieveDatabaseFileDescription;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.LicenseNotGrantedException;
import com.ibm.team.repository.common.PermissionDeniedException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class LoadICmd {
    private final PrintWriter writer;

    private String ccsidMapping = ""; //$NON-NLS-1$

    private String[] errorMessages;

    /**
     * These defaults are returned as-is when no metadata file exists, and the timestamp stays -1
     * in that case. Values read from the file are used as written, except the DBCS flag.
     */
    private SourceFileMetadataProperties getSourceFileMetadataProperties(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	// init default values
    	String ccsid = "*JOB"; //$NON-NLS-1$
    	String recordLength = "112"; //$NON-NLS-1$
    	String textDescription = ""; //$NON-NLS-1$
    	String igcData = "*NO"; //$NON-NLS-1$
    	long timestamp = -1;
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
        if(metadaFileHandle != null) {
        	IFileItem file = null;
        	InputStream inputStream;
        	try{
				file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
				IFileContent content = file.getContent();
				inputStream = FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(file, content, null);
	        }catch (TeamRepositoryException e) {
	        	// Repository failures while fetching are mapped through wrap. Read and close
	        	// failures below use code 51.
	        	throw wrap(e, e.getLocalizedMessage());
	        }
	        try {
				properties.load(inputStream);
				ccsid = properties.getProperty(IIBMiPropertyKeyConstants.KEY_CCSID.toString(), "*JOB"); //$NON-NLS-1$
				recordLength = properties.getProperty(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString(), "112"); //$NON-NLS-1$
				textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
				igcData = properties.getProperty(IIBMiPropertyKeyConstants.KEY_DBCS.toString(), "false"); //$NON-NLS-1$
				// Only "true", in any case, gives *YES. Any other value, or a missing key, gives
				// *NO.
				boolean igcDataFlag =  Boolean.valueOf(igcData);
				if(!igcDataFlag){
					igcData = "*NO"; //$NON-NLS-1$
				}else{
					igcData = "*YES"; //$NON-NLS-1$
				}
				timestamp = file.getFileTimestamp().getTime();
	        } catch (IOException e) {
	        	printStackTrace(e);
	            throw createFailureException(e.getLocalizedMessage(), 51, e);
	        }finally{
		        // An exception thrown while closing here replaces any exception already thrown
		        // from the try block.
		        try {
					inputStream.close();
				} catch (IOException e) {
					printStackTrace(e);
		            throw createFailureException(e.getLocalizedMessage(), 51, e);
				}
	        }
        }
		return new SourceFileMetadataProperties(ccsid, recordLength, textDescription, igcData, timestamp);

	}



	/**
	 * Returns "" when there is no metadata file or when the file lacks the key.
	 */
	private String getTextDescription(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
        if(metadaFileHandle == null){
        	return ""; //$NON-NLS-1$
        }
       InputStream inputStream = getInputStream(configuration, metadaFileHandle);
       try {
    	   properties.load(inputStream);
    	   String textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
    	   return textDescription;
       }catch (IOException e) {
           printStackTrace(e);
           throw createFailureException(e.getLocalizedMessage(), 51, e);
       }finally{
    	   try {
			   inputStream.close();
		   } catch (IOException e) {
			   printStackTrace(e);
			   throw createFailureException(e.getLocalizedMessage(), 51, e);
		   }
       }
    }

    private String getTextDescription(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName, String memberName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getMemberMetadataFile(configuration, prjHandle, sourcePhysicalFileName, memberName);
        if(metadaFileHandle == null){
           	return ""; //$NON-NLS-1$
        }
       InputStream inputStream = getInputStream(configuration, metadaFileHandle);
       try {
    	   properties.load(inputStream);
    	   String textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
    	   return textDescription;
       }catch (IOException e) {
           printStackTrace(e);
           throw createFailureException(e.getLocalizedMessage(), 51, e);
       }finally{
    	   try {
			   inputStream.close();
		   } catch (IOException e) {
			   printStackTrace(e);
			   throw createFailureException(e.getLocalizedMessage(), 51, e);
		   }
       }
    }

    private String getSaveFileTextDescription(IConfiguration configuration, IFolderHandle prjHandle, String saveFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getSaveFileMetadataFile(configuration, prjHandle, saveFileName);
        if(metadaFileHandle == null){
           	return ""; //$NON-NLS-1$
        }
       InputStream inputStream = getInputStream(configuration, metadaFileHandle);
       try {
    	   properties.load(inputStream);
    	   String textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
    	   return textDescription;
       }catch (IOException e) {
           printStackTrace(e);
           throw createFailureException(e.getLocalizedMessage(), 51, e);
       }finally{
    	   try {
			   inputStream.close();
		   } catch (IOException e) {
			   printStackTrace(e);
			   throw createFailureException(e.getLocalizedMessage(), 51, e);
		   }
       }
    }

	/**
	 * The CCSID is chosen in this order: the user profile, then the QCCSID system value, then the
	 * source file, then the job. The result then passes through getMappedCcsid.
	 */
	public int getEditingCCSID(String libraryName, String sourceFileName, AS400 as400) throws FileSystemStatusException {
    	try{
    		ProgramCall pgm = new ProgramCall(as400);
    		Job job = pgm.getServerJob();

    		//get the ccsid of the user profile
    		User user = new User(as400, (String)job.getValue(305));
    		int ccsid = user.getCCSID();

    		//check the ccsid of this user profile
    		if(ccsid < 0){
    			// QCCSID is read only when the user profile gives a negative CCSID.
    			SystemValue qccsid = new SystemValue(as400, "QCCSID"); //$NON-NLS-1$
    			ccsid = ((Integer)qccsid.getValue()).intValue();
    		}

    		// no usable CCSID yet: fall back to the source file's CCSID, then to the job's
    		if(ccsid == 65535 || ccsid == -1 || ccsid == 0){
    			// 65535, -1 and 0 are all treated as unusable values here, both before and after
    			// the file lookup.
    			ISeriesRetrieveDatabaseFileDescription api = new ISeriesRetrieveDatabaseFileDescription(as400);
				ccsid = api.retrieveFileCCSID(libraryName, sourceFileName);
    		if(ccsid == 65535 || ccsid == -1 || ccsid == 0){
    				//get ccsid of current job
    				ccsid = job.getCodedCharacterSetID();
    			}
    		}

    		return getMappedCcsid(ccsid);

    	}catch (Exception e) {
			// Any failure, including a failed cast of a returned value, is reported with code 113.
			throw createFailureException(e.getMessage(), 113, e);
		}
    }


	/**
	 * Applies the optional mapping, written as comma-separated "from:to" pairs. For example, with
	 * "37:1140,273:1141" an input of 273 returns 1141. The first matching pair wins, and a CCSID
	 * with no pair comes back unchanged. Entries that do not split into exactly two parts are
	 * skipped. Entries that are not numbers, including ones with spaces such as "37: 1140", are
	 * logged and skipped.
	 */
	public int getMappedCcsid(int ccsid){
		int result = ccsid;
		if(this.ccsidMapping != null && this.ccsidMapping.trim().length() > 0){
			// This warning is printed on every call while a mapping is set, not just once.
			printMessage("Although CCSID mapping is provided, the usage of it is strongly discouraged!"); //$NON-NLS-1$
			String[] entries = this.ccsidMapping.split(",");
			if(entries != null){
				for(String entry : entries){
					String[] thisMap = entry.split(":");
					if(thisMap != null && thisMap.length == 2){
						try {
							int sourceCCSID = Integer.parseInt(thisMap[0]);
							if(sourceCCSID == ccsid){
								// If the target here fails to parse, the catch logs it and the
								// loop goes on to later entries.
								result = Integer.parseInt(thisMap[1]);
								return result;
							}
						} catch (NumberFormatException e) {
							printMessage("Error when mapping CCSIDs.");
							printStackTrace(e);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns -1 when there is no metadata file or the fetch yields nothing, matching the default
	 * in getSourceFileMetadataProperties.
	 */
	private long getPhysicalFilePropertyTimestamp(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, FileSystemStatusException{
	  	IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if(metadaFileHandle != null){
			IFileItem file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
			if(file != null){
				return file.getFileTimestamp().getTime();
			}
		}
		return -1;
	}

	private long getMemberPropertyTimestamp(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName, String memberName) throws TeamRepositoryException, FileSystemStatusException{
		IFileItemHandle metadaFileHandle = getMemberMetadataFile(configuration, prjHandle, sourcePhysicalFileName, memberName);
		if(metadaFileHandle != null){
			IFileItem file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
			if(file != null){
				return file.getFileTimestamp().getTime();
			}
		}
		return -1;
	}

	private long getSaveFilePropertyTimestamp(IConfiguration configuration, IFolderHandle prjHandle, String saveFileName) throws TeamRepositoryException, FileSystemStatusException{
	  	IFileItemHandle metadaFileHandle = getSaveFileMetadataFile(configuration, prjHandle, saveFileName);
		if(metadaFileHandle != null){
			IFileItem file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
			if(file != null){
				return file.getFileTimestamp().getTime();
			}
		}
		return -1;
	}

	private void printMessage(String msg){
		// Output goes to the writer when one is set, and always to standard output as well.
		if(writer != null){
			writer.println(formatMessage(msg));
			writer.flush();
		}
		System.out.println(formatMessage(msg));
		System.out.flush();
	}

	private String formatMessage(String message) {
		// A new formatter is made on each call, so no formatter state is shared between calls.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
		String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
		return NLS.bind(Messages.LogPrefix, timestamp, message);
	}

	private void printStackTrace(Throwable e) {
		if(writer != null){
			e.printStackTrace(writer);
		}
		e.printStackTrace();
	}

	private void printMessageList(CommandCall cmd) {
		AS400Message[] messageList = cmd.getMessageList();
		// Each call replaces the array with the texts of this command's messages, in the same
		// order.
		errorMessages = new String[messageList.length];
		int i = 0;
		for (AS400Message msg : messageList) {
			errorMessages[i++] = msg.getText();
			printMessage(msg.getText());
		}
	}

	/**
	 * Returns null until printMessageList has run. The internal array itself is returned.
	 */
	public String[] getErrorMessages(){
		return errorMessages;
	}

	/**
	 * The "properties" test ignores case and needs no dot before it. The ".project" test is
	 * case-sensitive.
	 */
	private boolean ignoreFile(String name){
		if(name.toLowerCase().endsWith("properties") || name.endsWith(".project")){
			return true;
		}
		return false;
	}

	private String getMemberName(String fileName){
		return getSubStringBeforeDot(fileName);
	}

	private String getMemberType(String fileName){
		return getSubStringAfterDot(fileName);
	}

	/**
	 * Parses a name of the form NAME.TYPE[.SUBTYPE].EXT into a binary object.
	 *
	 * @param fileName
	 * @return the binary object, or null if the name has no type part
	 */
	private BinaryObjectMinimal getBinaryObject(String fileName){
		// Drops the last extension, then splits the rest on dots. "COUNTER.PGM.bin" gives COUNTER,
		// *PGM and no subtype. "X.FILE.PF.bin" gives X, *FILE and PF. Any further dots stay inside
		// the subtype.
		String fullObjectName = getSubStringBeforeDot(fileName);
		int index = fullObjectName.indexOf(".");
		if(index != -1){
			String objectName = fullObjectName.substring(0, index);
			int subIndex = fullObjectName.indexOf(".", index + 1);
			String objectType = null;
			String objectSubtype = null;
			if(subIndex == -1){
				objectType = "*" + fullObjectName.substring(index + 1); //$NON-NLS-1$
			}else{
				objectType = "*" + fullObjectName.substring(index + 1, subIndex); //$NON-NLS-1$
				objectSubtype = fullObjectName.substring(subIndex + 1);
			}
			return new BinaryObjectMinimal(objectName, objectType, objectSubtype);
		}
		return null;
	}

	private String getSaveFileName(String fileName){
		return getSubStringBeforeDot(fileName);
	}

	/**
	 * Returns the part of the string before its last dot, or the whole string if it has no dot.
	 *
	 * @param str
	 * @return the string without its last extension
	 */
	private String getSubStringBeforeDot(String str) {
		int index = str.lastIndexOf('.');
		if(index!=-1){
			return str.substring(0, index);
		}
		return str;
	}

	private String getSubStringAfterDot(String str) {
		int index = str.lastIndexOf('.');
		if(index!=-1){
			return str.substring(index+1);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * No dot, or a trailing dot as in "ABC.", gives *NONE. "ABC.RPGLE" gives RPGLE.
	 * getSubStringAfterDot returns "" in the same cases.
	 */
	private String getMemberExtension(String name){
	    int index = name.lastIndexOf('.');
	    if(index == -1){
	    	return "*NONE"; //$NON-NLS-1$
	    }else{
	    	if(index == (name.length() - 1)){
	    		return "*NONE"; //$NON-NLS-1$
	    	}else{
	    		return name.substring(index + 1);
	    	}
	    }
	}

	/**
	 * Pads only when the gap is an exact multiple of the pad unit. For example, 5 bytes to length
	 * 10 with a one-byte unit gives 10 bytes. A two-byte unit with a gap of 5 returns the input
	 * unchanged. It expects a non-empty spaceArray and a length no smaller than byteArray.
	 */
	private byte[] padWithSpaces(byte[] byteArray, int length, byte[] spaceArray){
		if((length-byteArray.length)%(spaceArray.length) != 0){
			return byteArray;
		}
		byte[] paddedArray = new byte[length];
		for(int i = 0; i < byteArray.length; i ++){
			paddedArray[i] = byteArray[i];
		}
		for(int i = byteArray.length; i < length; i += spaceArray.length){
			for(int j = 0; j < spaceArray.length; j ++){
				paddedArray[i + j] = spaceArray[j];
			}
		}
		return paddedArray;
	}

	/**
	 * Copies the first length bytes, so length must not exceed byteArray.length.
	 */
	private byte[] trim(byte[] byteArray, int length){
		byte[] trimmedArray = new byte[length];
		for(int i = 0; i < length; i ++){
			trimmedArray[i] = byteArray[i];
		}
		return trimmedArray;
	}


	private String getQSYSLibraryPath(String libName) {
		// Get path for library
		// Example input: TESTLIB
		// Output: TESTLIB
		return libName;
	}

	private String getQSYSObjectPath(String libName, String objectName) {
		// Get path for object
		// Example input: TESTLIB, COUNTER.PGM
		// Output: TESTLIB/COUNTER.PGM
		return libName + "/" + objectName; //$NON-NLS-1$
	}

	private String getRemoteMemberPath(String libName, String sourceFileName, String memberName) {
		// Get path for member
		// Example input: TESTLIB, QTXTSRC, ASQL054
		// Output: /QSYS.LIB/TESTLIB.LIB/QTXTSRC.FILE/ASQL054.MBR <=== IFS path for that member
		return "/QSYS.LIB/" + libName + ".LIB/" + sourceFileName + ".FILE/" + memberName + ".MBR"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private String getQSYSMemberPath(String libName, String sourceFileName, String memberName) {
		// Get path for member
		// Example input: TESTLIB, QTXTSRC, ASQL054
		// Output: TESTLIB/QTXTSRC(ASQL054)
		return libName + "/" + sourceFileName + "(" + memberName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A project's entry in the table takes precedence. A null table or a missing entry falls back
	 * to mainLibrary.
	 */
	private String getBinaryLibrary(String mainLibrary, String projName, Hashtable<String, String> projectsToObjectLibraries) {
		String library = mainLibrary;
		if (null != projectsToObjectLibraries) {
			String potentialBinaryLib = projectsToObjectLibraries.get(projName);
			if (null != potentialBinaryLib) {
				library = potentialBinaryLib;
			}
		}
		return library;
	}

	private IVersionableHandle findChildEntry(IConfiguration wsConfiguration, IFolderHandle folder, String name) throws TeamRepositoryException, ItemNotFoundException {
		// Gives null when the map has no entry for that name.
		return (IVersionableHandle) wsConfiguration.childEntries(folder, null).get(name);
	}

	private Map<String, IVersionableHandle> findAllChildrenEntry(IConfiguration wsConfiguration, IFolderHandle folder, IProgressMonitor monitor) throws TeamRepositoryException, ItemNotFoundException {
		return wsConfiguration.childEntries(folder, monitor);
	}

	private boolean validateSignon(AS400 as400) throws FileSystemStatusException{
		try{
			return as400.validateSignon();
		}catch(AS400SecurityException e){
			int returnCode = e.getReturnCode();
			// Only return codes 7 and 31 add an extra message. Every security failure still ends
			// with code 51, and I/O failures use 52.
			if(returnCode == 7){
				printMessage(Messages.LoadCmd_53);
			}else if(returnCode == 31){
				printMessage(Messages.LoadCmd_54);
			}
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}catch(IOException e){
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		}
	}

	private FileSystemStatusException wrap(TeamRepositoryException e, String failureMsg) {
		if (e instanceof PermissionDeniedException) {
			// The cause is dropped for permission errors (code 18). License errors use code 29,
			// and everything else uses code 3 with the caller's message.
			return createFailureException(((PermissionDeniedException)e).getLocalizedMessage(), 18, null);
		} else if (e instanceof LicenseNotGrantedException) {
			return createFailureException(NLS.bind(Messages.StatusHelper_12, e.getMessage()), 29, e);
		} else {
			return createFailureException(failureMsg, 3, e);
		}
	}

	private FileSystemStatusException createFailureException(String message, int errorCode, Throwable t) {
		return new FileSystemStatusException(new Status(IStatus.ERROR, "com.ibm.teami.filesystem.client", errorCode, message, t)); //$NON-NLS-1$
	}

}
