package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.internal.metadata.Attributes;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

public class LoadICmd {

	private final PrintWriter writer;
	private final HashMap<String, String> properties;

	public IBMiMemberMetadata loadMember(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libSelector,
			IFolderHandle iSrcFileHandle, IFileItemHandle mbrHandle, AS400 as400, IBMiSourceFileMetadata physicalFile, boolean clearLibs, IProgressMonitor monitor) throws FileSystemStatusException {
		return loadMember(repo, wsHandle, coHandle, iPrjHandle, libSelector, iSrcFileHandle, null, mbrHandle, as400, physicalFile, clearLibs, false, false, null, monitor);
	}

	public void loadBinaryObject(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libSelector,
			IFileItemHandle binaryObjectHandle, IBMiLibraryMetadata library, AS400 as400, boolean clearLibs, IProgressMonitor monitor) throws FileSystemStatusException {
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
		String libraryName = libSelector;
		// Verify that a library of the target library name already exists on the
		// IBMi host
		
		try {
			if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
				libraryName = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
			} else {
				libraryName = createLibrary(libraryName, as400);
			}
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		
		// now load the binary object
		internalLoadBinaryObject(repo, wsHandle, coHandle, libraryName, binaryObjectHandle, as400, progress, manager);
	}
	
	private void internalLoadBinaryObject(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, String libSelector,
			IFileItemHandle binaryObjectHandle, AS400 as400, SubMonitor progress, IWorkspaceManager manager) throws FileSystemStatusException {
		IConfiguration configuration = null;
		try {
			IWorkspaceConnection wsConn = manager.getWorkspaceConnection(wsHandle, null);
			configuration = wsConn.configuration(coHandle);
		} catch (TeamRepositoryException e) {
			throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
		}
		
		IFileItem binaryObjectFile = getFileItem(binaryObjectHandle, configuration, manager.versionableManager(), progress.newChild(50));
		IFileContent remoteContent = binaryObjectFile.getContent();

		try {
			ObjectArchiveResourceUtil oarUtil = new ObjectArchiveResourceUtil(as400, writer, binaryObjectFile.getName());
			
			InputStream inputStream = FileSystemCore.getContentManager(repo).retrieveContentStream(binaryObjectFile, remoteContent, null);
			
			// first, restore the binary object from the input stream
			IStatus status = oarUtil.restoreBinaryObject(inputStream);
			
			// now extract the oar file
			if (status.getSeverity() == IStatus.OK) {
				status = oarUtil.extractOARFile();
			}
			
			// now copy the savf to QTEMP
			if (status.getSeverity() == IStatus.OK) {
				status = oarUtil.copySavfToQTEMP();
			}
			
			// restore contents of savf to target lib
			if (status.getSeverity() == IStatus.OK) {
				// the object name is determined from the name of the binaryObjectFile
				BinaryObjectMinimal bo = getBinaryObject(binaryObjectFile.getName());
				status = oarUtil.restoreSavfContents(bo.getName(), libSelector);
			}
			
			// clean up extracted temp files
			oarUtil.cleanUpExtractedOar();
		}
		catch (TeamRepositoryException e) {
			wrap(e, e.getLocalizedMessage());
			return;
		}
	}

	private String getPrefixText(int sequenceNumber, Date date) {
		StringBuffer buf = new StringBuffer();
		
		// Format sequence number
		DecimalFormat numFormat = new DecimalFormat("000000", new DecimalFormatSymbols(Locale.US)); //$NON-NLS-1$
		String seqNumString = numFormat.format(sequenceNumber);
		buf.append(seqNumString);
		
		// Format date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.US); //$NON-NLS-1$
		String dateString = dateFormat.format(date);
		buf.append(dateString);
		
		return buf.toString();
	}
	
	public IBMiSaveFileMetadata loadSaveFile(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle,
						String libSelector, IFileItemHandle saveFileHandle, IBMiLibraryMetadata library, AS400 as400, boolean clearLibs,
						IProgressMonitor monitor) throws FileSystemStatusException {
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
		String libraryName = libSelector;
		// Verify that a library of the target library name already exists on the
		// IBMi host
		
		try {
			if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
				libraryName = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
			} else {
				libraryName = createLibrary(libraryName, as400);
			}
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		
		IConfiguration configuration = null;
		IWorkspaceConnection wsConn;
		try {
			wsConn = manager.getWorkspaceConnection(wsHandle, null);
			configuration = wsConn.configuration(coHandle);
		} catch (TeamRepositoryException e) {
			throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
		}
		
		IFileItem saveFile = getFileItem(saveFileHandle, configuration, manager.versionableManager(), progress.newChild(50));
		String saveFileNameWithExtension = IBMiProjectResourceNameUtil.unEscapeFileName(saveFile.getName());
		String saveFileName = getSaveFileName(saveFileNameWithExtension);
		
		IFSFileOutputStream target = null;
		IFileContent remoteContent = saveFile.getContent();
		InputStream inputStream = null;
		
	    String targetName = QSYSObjectPathName.toPath(libraryName, saveFileName, "FILE"); //$NON-NLS-1$
	    IFSFile targetFile = new IFSFile(as400, targetName);
	    
	    int CHUNKSIZE = 262144; 	        	// 256K read buffer size
	    String command = null;
		CommandCall cmd = null;
		boolean cmdRunResult = true;
		
		FileSystemIUtil.checkProgress(progress);
		try {
			String textDescription = getSaveFileTextDescription(configuration, iPrjHandle, saveFile.getName());
			textDescription = FileSystemIUtil.getInstance().massageTextDescription(textDescription);
			if (targetFile.exists()) {
				command = new StringBuilder().append("CLRSAVF FILE(").append(libraryName).append("/").append(saveFileName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				command = new StringBuilder().append("CRTSAVF FILE(").append(libraryName).append("/").append(saveFileName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			printMessage(NLS.bind(Messages.LoadCmd_100, command));
			cmd = new CommandCall(as400, command);
			cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_10, targetName), 76, null);
			}
			
			inputStream = FileSystemCore.getContentManager(repo).retrieveContentStream(saveFile, remoteContent, null);
	        target = new IFSFileOutputStream(as400, targetName, -4, false);
	        
	        byte[] buffer = new byte[CHUNKSIZE];
			int bytesRead = inputStream.read(buffer);
			while (bytesRead > 0) {
                target.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer);
			}
			target.close();
			
			command = new StringBuilder().append("CHGSAVF FILE(").append(libraryName).append("/").append(saveFileName).append(") TEXT('").append(textDescription).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			printMessage(NLS.bind(Messages.LoadCmd_100, command));
			cmd = new CommandCall(as400, command);
			cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_10, targetName), 76, null);
			}
			
			progress.worked(50);
			long attributeTimestamp = getSaveFilePropertyTimestamp(wsConn.configuration(coHandle), iPrjHandle, saveFile.getName());
			Attributes attributes = new Attributes(attributeTimestamp);
			return new IBMiSaveFileMetadata(saveFileName, saveFile.getFileTimestamp().getTime(), targetFile.lastModified(), targetFile.lastModified(), attributes, library);
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		} catch (TeamRepositoryException e) {
			printStackTrace(e);
			wrap(e, e.getLocalizedMessage());
			return null;
		}
	}

	private String createLibrary(String libraryName, AS400 as400) throws FileSystemStatusException {
		String command = new StringBuilder().append("CRTLIB ").append(libraryName).append(" ASPDEV(*SYSTEM)").toString();  //$NON-NLS-1$ //$NON-NLS-2$
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_5, libraryName), 76, null);
			}
			libraryName = FileSystemIUtil.getInstance().getLibraryName(as400, libraryName);
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		return libraryName;
	}

	private void clearLibrary(String libraryName, AS400 as400) throws FileSystemStatusException {
		// If the library specified doesn't exist, then simply return this method.
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isLibraryExists) return;
		
		String command = new StringBuilder().append("CLRLIB LIB(").append(libraryName).append(")").toString();  //$NON-NLS-1$ //$NON-NLS-2$
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_60, getQSYSLibraryPath(libraryName)), 180, null);
			}
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
	}
	
	private String createSourceFile(IWorkspaceConnection wsConn, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libraryName, String sourceFileName, AS400 as400) throws FileSystemStatusException {
		try {
			// Get the ccsid, recordlength, igcdata, and text description from the source physical's
			// property data.
			SourceFileMetadataProperties properties = getSourceFileMetadataProperties(wsConn.configuration(coHandle), iPrjHandle, sourceFileName);
			String ccsid = properties.getCcsid();
			String textDescription = properties.getTextDescription();
			textDescription = FileSystemIUtil.getInstance().massageTextDescription(textDescription);
			String recordLength = properties.getRecordLength();
			String igcData = properties.getIgcData();
			
			sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName);
			
			String command = new StringBuilder()
		     						.append("CRTSRCPF FILE(") //$NON-NLS-1$
		     						.append(libraryName)
		     						.append("/") //$NON-NLS-1$
		     						.append(sourceFileName)
		     						.append(") CCSID(") //$NON-NLS-1$
		     						.append(ccsid)
		     						.append(") RCDLEN(") //$NON-NLS-1$
		     						.append(recordLength)
		     						.append(") IGCDTA(") //$NON-NLS-1$
		     						.append(igcData)
		     						.append(") TEXT('") //$NON-NLS-1$
		     						.append(textDescription)
		     						.append("')").toString(); //$NON-NLS-1$
			printMessage(NLS.bind(Messages.LoadCmd_100, command));
			CommandCall cmd = new CommandCall(as400, command);
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_7, getQSYSObjectPath(libraryName, sourceFileName)), 76, null);
			}

			// Verify that a source physical of the target source physical name exists on the
			// IBMi host
			ISeriesHostObjectBasic object = FileSystemIUtil.getHostObject(libraryName, sourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			return (object == null) ? null : object.getName(); 
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		} catch (TeamRepositoryException e) {
			printStackTrace(e);
			throw wrap(e, e.getLocalizedMessage());
		}
	}
}
