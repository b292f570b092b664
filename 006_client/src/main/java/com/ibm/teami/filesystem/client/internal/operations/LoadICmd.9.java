package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import org.eclipse.osgi.util.NLS;

/**
 * Renames and removes objects and members on the IBM i host, and reads the per-project ".ibmi"
 * metadata properties that describe source physical files, members and save files.
 */
public class LoadICmd {
	
	/**
	 * Caches the ".ibmi" folder per project, including null when the project has none, so a
	 * missing folder is looked up only once for the life of this instance.
	 */
	private final HashMap<IFolderHandle, IFolderHandle> ibmiFolderByProject;
	
	/**
	 * Keyed first by the ".ibmi" folder, then by source physical file name. A null handle is
	 * cached too, so an absent folder is not fetched again.
	 */
	private final HashMap<IFolderHandle, HashMap<String, IFolderHandle>> ibmiFolderBySourcePhysicalFile;
	
	/**
	 * Entries have the form LIBRARY/FILE(MEMBER), e.g. "MYLIB/QRPGSRC(NEWMBR)", built from
	 * unescaped names. renameMember relies on this exact format for its contains checks.
	 */
	private final ArrayList<String> membersAdded;

	private void renameSourceFile(String libraryName,
								  String oldSourceFileName,
								  String newSourceFileName,
								  AS400 as400) throws FileSystemStatusException {
		renameObject(libraryName, oldSourceFileName, newSourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void renameSaveFile(String libraryName,
			  					String oldSaveFileName,
			  					String newSaveFileName,
			  					AS400 as400) throws FileSystemStatusException {
		renameObject(libraryName, oldSaveFileName, newSaveFileName, "*FILE", "SAVF", as400); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Does nothing when the library or the old object is missing, or when the new name is already
	 * taken, so an existing object is never overwritten. Names are unescaped before both the
	 * existence checks and the RNMOBJ command.
	 */
	private void renameObject(String libraryName,
							  String oldObjectName,
							  String newObjectName,
							  String type,
							  String subtype,
							  AS400 as400) throws FileSystemStatusException {

		//If the library file not exists, do nothing
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			// Code 54 is used here both for ErrorCompletingRequestException and for any other
			// exception from the library check.
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isLibraryExists) {
			return;
		}

		//If the old object does not exist, do nothing
		oldObjectName = IBMiProjectResourceNameUtil.unEscapeFileName(oldObjectName);
		boolean isOldObjectExists = FileSystemIUtil.isHostObjectExist(libraryName, oldObjectName, type, subtype, as400);			
		if (!isOldObjectExists) {
			return;
		}
		
		//If the new object already exists, do nothing
		newObjectName = IBMiProjectResourceNameUtil.unEscapeFileName(newObjectName);
		boolean isNewObjectExists = FileSystemIUtil.isHostObjectExist(libraryName, newObjectName, type, subtype, as400);
		if (isNewObjectExists) {
			return;
		}

		String command = new StringBuilder("RNMOBJ OBJ(") //$NON-NLS-1$
											   .append(libraryName)
											   .append("/") //$NON-NLS-1$
											   .append(oldObjectName)
											   .append(") OBJTYPE(") //$NON-NLS-1$
											   .append(type)
											   .append(") NEWOBJ(") //$NON-NLS-1$
											   .append(newObjectName)
											   .append(")") //$NON-NLS-1$
											   .toString();
		
		printMessage(NLS.bind(Messages.LoadCmd_100, command));		
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				// A false result from run() means the host rejected the command. The host messages
				// are printed first so the cause is visible before the exception.
				throw createFailureException(NLS.bind("CRTCI5040E: Could not rename object \"{0}\"", getQSYSObjectPath(libraryName, oldObjectName)), 184, null);
			}
		} 
		catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} 
		catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} 
		catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} 
		catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
	}

	/**
	 * Returns true when the rename is not performed because the new member already exists, or
	 * because the old member was added earlier in this run. Returns false when the library, source
	 * file or old member is missing, and also after a successful RNMM.
	 */
	private boolean renameMember(String libraryName,
								 String sourceFileName,
								 String oldMemberName,
								 String newMemberName,
								 AS400 as400) throws FileSystemStatusException {
		
		//If the library file not exists, do nothing
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isLibraryExists) {
			return false;
		}

		//If the source file does not exist, do nothing
		sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName);
		// Only a source physical file (*FILE with subtype PF-SRC) can hold the member.
		boolean isSourceFileExists = FileSystemIUtil.isHostObjectExist(libraryName, sourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
		if (!isSourceFileExists) {
			return false;
		}

		//If the old source member does not exist, do nothing
		oldMemberName = IBMiProjectResourceNameUtil.unEscapeFileName(oldMemberName);
		boolean isOldSourceMemberExists = false;
		try {
			isOldSourceMemberExists = FileSystemIUtil.isHostMemberExist(libraryName, sourceFileName, oldMemberName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isOldSourceMemberExists) {
			return false;
		}

		//If the new source member already exists, delete the old source member only
		newMemberName = IBMiProjectResourceNameUtil.unEscapeFileName(newMemberName);
		boolean isNewSourceMemberExists = false;
		try {
			isNewSourceMemberExists = FileSystemIUtil.isHostMemberExist(libraryName, sourceFileName, newMemberName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		String oldMemberFilterString = new StringBuilder(String.valueOf(libraryName)).append("/").append(sourceFileName).append("(").append(oldMemberName).append(")").toString();//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$
		String newMemberFilterString = new StringBuilder(String.valueOf(libraryName)).append("/").append(sourceFileName).append("(").append(newMemberName).append(")").toString();//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$
		// The new member already exists, so only the old one is removed. It is skipped when the
		// old member was itself added earlier in this run. The new member is then recorded so
		// later renames from it take the same path.
		if (isNewSourceMemberExists) {
			if (!membersAdded.contains(oldMemberFilterString)) {
				removeMember(libraryName, sourceFileName, oldMemberName, as400);	
				membersAdded.add(newMemberFilterString);
			}			
			return true;
		}
		// The old member was added earlier in this run, so it is left in place and not renamed.
		if (membersAdded.contains(oldMemberFilterString)) {
			return true;
		}

		String command = new StringBuilder("RNMM FILE(") //$NON-NLS-1$
											   .append(libraryName)
											   .append("/") //$NON-NLS-1$
											   .append(sourceFileName)
											   .append(") MBR(") //$NON-NLS-1$
											   .append(oldMemberName)
											   .append(") NEWMBR(") //$NON-NLS-1$
											   .append(newMemberName)
											   .append(")") //$NON-NLS-1$
											   .toString();
		
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_65, getQSYSMemberPath(libraryName, sourceFileName, oldMemberName)), 185, null);
			} 
		} 
		catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} 
		catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} 
		catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} 
		catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		return false;
	}
	
	/**
	 * Metadata path is <project>/.ibmi/<sourcePhysicalFileName>/.properties. Returns null as soon
	 * as any level is missing.
	 */
	private IFileItemHandle getSourcePhysicalFileMetadataFile(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException {
		
		IFolderHandle ibmiFolderHandle = null;
		// containsKey is tested rather than the value, so a cached null is honoured and does not
		// trigger another lookup.
		if (ibmiFolderByProject.containsKey(prjHandle)) {
			ibmiFolderHandle = ibmiFolderByProject.get(prjHandle);
		}
		else {
			ibmiFolderHandle = (IFolderHandle)findChildEntry(configuration, prjHandle, ".ibmi"); //$NON-NLS-1$
			ibmiFolderByProject.put(prjHandle, ibmiFolderHandle);
		}		
		if (ibmiFolderHandle == null) {
			return null;
		}

		IFolderHandle psFolderHandle = null;
		if (ibmiFolderBySourcePhysicalFile.containsKey(ibmiFolderHandle)) {
			HashMap<String, IFolderHandle> folders = ibmiFolderBySourcePhysicalFile.get(ibmiFolderHandle);
			if (folders.containsKey(sourcePhysicalFileName)) {
				psFolderHandle = folders.get(sourcePhysicalFileName);
			}
			else {
				psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
				folders.put(sourcePhysicalFileName, psFolderHandle);
			}
		}
		else {
			psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
			HashMap<String, IFolderHandle> folders = new HashMap<>();
			folders.put(sourcePhysicalFileName, psFolderHandle);
			ibmiFolderBySourcePhysicalFile.put(ibmiFolderHandle, folders);
		}
		if (psFolderHandle == null) {
			return null;
		}			
		
		return (IFileItemHandle)findChildEntry(configuration, psFolderHandle, ".properties"); //$NON-NLS-1$
	}
	
	/**
	 * Same lookup as getSourcePhysicalFileMetadataFile, ending at <member>.properties, e.g. "ABC"
	 * gives "ABC.properties". It shares the same caches.
	 */
	private IFileItemHandle getMemberMetadataFile(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName, String memberName) throws TeamRepositoryException, ItemNotFoundException {
		
		IFolderHandle ibmiFolderHandle = null;
		if (ibmiFolderByProject.containsKey(prjHandle)) {
			ibmiFolderHandle = ibmiFolderByProject.get(prjHandle);
		}
		else {
			ibmiFolderHandle = (IFolderHandle)findChildEntry(configuration, prjHandle, ".ibmi"); //$NON-NLS-1$
			ibmiFolderByProject.put(prjHandle, ibmiFolderHandle);
		}
		if (ibmiFolderHandle == null) {
			return null;
		}

		IFolderHandle psFolderHandle = null;
		if (ibmiFolderBySourcePhysicalFile.containsKey(ibmiFolderHandle)) {
			HashMap<String, IFolderHandle> folders = ibmiFolderBySourcePhysicalFile.get(ibmiFolderHandle);
			if (folders.containsKey(sourcePhysicalFileName)) {
				psFolderHandle = folders.get(sourcePhysicalFileName);
			}
			else {
				psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
				folders.put(sourcePhysicalFileName, psFolderHandle);
			}
		}
		else {
			psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
			HashMap<String, IFolderHandle> folders = new HashMap<>();
			folders.put(sourcePhysicalFileName, psFolderHandle);
			ibmiFolderBySourcePhysicalFile.put(ibmiFolderHandle, folders);
		}
		if (psFolderHandle == null) {
			return null;
		}	
		
		return (IFileItemHandle)findChildEntry(configuration, psFolderHandle, new StringBuilder(String.valueOf(memberName)).append(".properties").toString()); //$NON-NLS-1$
	}
	
	/**
	 * Save file metadata sits directly in the ".ibmi" folder as <saveFileName>.properties. A null
	 * name becomes "null.properties" through String.valueOf.
	 */
	private IFileItemHandle getSaveFileMetadataFile(IConfiguration configuration, IFolderHandle prjHandle, String saveFileName) throws TeamRepositoryException, ItemNotFoundException {
		
		IFolderHandle ibmiFolderHandle = null;
		if (ibmiFolderByProject.containsKey(prjHandle)) {
			ibmiFolderHandle = ibmiFolderByProject.get(prjHandle);
		}
		else {
			ibmiFolderHandle = (IFolderHandle)findChildEntry(configuration, prjHandle, ".ibmi"); //$NON-NLS-1$
			ibmiFolderByProject.put(prjHandle, ibmiFolderHandle);
		}		
		if (ibmiFolderHandle == null) {
			return null;
		}		
		return (IFileItemHandle)findChildEntry(configuration, ibmiFolderHandle, new StringBuilder(String.valueOf(saveFileName)).append(".properties").toString()); //$NON-NLS-1$
	}
		
	/**
	 * The caller owns the returned stream and must close it. TeamRepositoryException is rethrown
	 * through wrap.
	 */
	private InputStream getInputStream(IConfiguration configuration, IFileItemHandle fileHandle) throws FileSystemStatusException {
		IFileItem file = null;
		try {
			file = (IFileItem) configuration.fetchCompleteItem(fileHandle, null);
			IFileContent content = file.getContent();
			return FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(file, content, null);
		} catch (TeamRepositoryException e) {
			throw wrap(e, e.getLocalizedMessage());
		}
	}
	
	/**
	 * Falls back to "*JOB" when there is no metadata file or no CCSID key.
	 */
	private String getCCSID(IConfiguration configuration,
							IFolderHandle prjHandle,
							String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {

		Properties properties = new Properties();
		IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if (metadaFileHandle == null) {
			return "*JOB"; //$NON-NLS-1$
		}
		InputStream inputStream = getInputStream(configuration, metadaFileHandle);
		try {
			properties.load(inputStream);
			String ccsid = properties.getProperty(IIBMiPropertyKeyConstants.KEY_CCSID.toString(), "*JOB"); //$NON-NLS-1$
			return ccsid;
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}
		finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 51, e);
			}			
		}
	}
	
	/**
	 * Falls back to "112" when there is no metadata file or no record length key. The value is
	 * returned as text, unparsed.
	 */
	private String getRecordLength(IConfiguration configuration,
								   IFolderHandle prjHandle,
								   String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
		
		Properties properties = new Properties();
		IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if (metadaFileHandle == null) {
			return "112"; //$NON-NLS-1$
		}
		InputStream inputStream = getInputStream(configuration, metadaFileHandle);
		try {
			properties.load(inputStream);
			String recordLength = properties.getProperty(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString(), "112"); //$NON-NLS-1$
			return recordLength;
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}
		finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 51, e);
			}			
		}
	}

	/**
	 * Maps the DBCS property to "*YES" only when it parses as true, ignoring case. A missing file,
	 * missing key or any other text gives "*NO".
	 */
	private String getIGCData(IConfiguration 	configuration,
							  IFolderHandle 	prjHandle,
							  String 			sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
		
		Properties properties = new Properties();
		IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if (metadaFileHandle == null) {
			return "*NO"; //$NON-NLS-1$
		}		
		InputStream inputStream = getInputStream(configuration, metadaFileHandle);
		try {
			properties.load(inputStream);
			String igcData = properties.getProperty(IIBMiPropertyKeyConstants.KEY_DBCS.toString(), "false"); //$NON-NLS-1$
			boolean igcDataFlag = Boolean.valueOf(igcData).booleanValue();
			if (!igcDataFlag) {
				return "*NO"; //$NON-NLS-1$
			}
			return "*YES"; //$NON-NLS-1$
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}
		finally {
			try {				
				inputStream.close();
			} catch (IOException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 51, e);
			}			
		}
	}

}
