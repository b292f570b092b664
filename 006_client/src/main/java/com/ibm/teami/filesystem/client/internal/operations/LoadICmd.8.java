package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class LoadICmd {

	/**
	 * Stores data regarding a source file that was created/loaded
	 *
	 */
	private class IBMiSourcePhysicalFile {

		private String library;
		private String name;
		private AS400 as400;

		/**
		 * Creates a source physical file data holder.
		 * @param library
		 * @param name
		 * @param as400
		 */
		public IBMiSourcePhysicalFile(String library, String name, AS400 as400) {
			setLibrary(library);
			setName(name);
			setAs400(as400);
		}

		/**
		 * Sets the library
		 * @param library
		 */
		public void setLibrary(String library) {
			this.library = library;
		}

		/**
		 * Returns the library
		 * @return library
		 */
		public String getLibrary() {
			return library;
		}

		/**
		 * Sets the name
		 * @param name
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Returns the name
		 * @return name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the As400 object
		 * @param as400
		 */
		public void setAs400(AS400 as400) {
			this.as400 = as400;
		}

		/**
		 * Returns the As400 object
		 * @return as400
		 */
		public AS400 getAs400() {
			return as400;
		}
	}
	
	/**
	 * Source files are collected here for a later decision on deleting them from the host. Each
	 * entry keeps its own AS400 connection.
	 */
	private final ArrayList<IBMiSourcePhysicalFile> sourcePhysicalFileForPotentialDeletion;
	/**
	 * Entries have the form LIBRARY/FILE(MEMBER), the same form deleteSourceFile builds for its
	 * lookup.
	 */
	private final ArrayList<String> membersAdded;

	/**
	 * Records a source file for potential deletion from the host. The system
	 *        will try to find all members defined in the repository and if the
	 *        member is not defined in the list of members added this method
	 *        removes the member from the host
	 * @param libraryName
	 * @param sourceFileName
	 * @param as400
	 * @param sourceFile
	 * @param configuration
	 * @throws FileSystemStatusException
	 */
	private void deleteSourceFile(String libraryName, String sourceFileName, AS400 as400, IFolder sourceFile, IConfiguration configuration)
			throws FileSystemStatusException {

		IProgressMonitor monitor = new NullProgressMonitor();

		// add the source physical file for potential deletion
		this.sourcePhysicalFileForPotentialDeletion.add(new IBMiSourcePhysicalFile(libraryName, sourceFileName, as400));

		try {
			Map<String, IVersionableHandle> files = findAllChildrenEntry(configuration, sourceFile, monitor);
			for (String name : files.keySet()) {
				IVersionableHandle fileHandle = files.get(name);
				// Only file items map to members. Folders and other versionables among the
				// children are skipped.
				if (fileHandle != null && fileHandle instanceof IFileItemHandle) {
					// Each child costs one repository fetch. The NullProgressMonitor means this
					// work reports no progress and cannot be cancelled.
					IFileItem file = (IFileItem) configuration.fetchCompleteItem(fileHandle, monitor);

					// unescape the member name derived from the file name
					String memberName = IBMiProjectResourceNameUtil.unEscapeFileName(getMemberName(file.getName()));

					// the member filter String
					String memberFilterString = libraryName + "/" + sourceFileName + "(" + memberName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					// members that were not added during this load are removed from the host
					if (!membersAdded.contains(memberFilterString)) {
						removeMember(libraryName, sourceFileName, memberName, as400);
					} else {
						printMessage(Messages.LoadCmd_MemberDoesNotNeedToBeDeletedInfoMsg);
					}
				}
			}
		} catch (ItemNotFoundException e) {
		} catch (TeamRepositoryException e) {
			throw wrap(e, e.getLocalizedMessage());
		}
	}

	/**
	 * Deletes the passed source physical file from the host
	 * 
	 * @param libraryName
	 * @param sourceFileName
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteSourceFile(String libraryName, String sourceFileName, AS400 as400) throws FileSystemStatusException {
		// Only source physical files (subtype PF-SRC) are deleted. A data file with the same name
		// is left alone.
		deleteFile(libraryName, sourceFileName, "PF-SRC", as400); //$NON-NLS-1$
	}
	
	/**
	 * Performs a DLTF command for the passed save file on the host
	 * 
	 * @param libraryName
	 * @param saveFileName
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteSaveFile(String libraryName, String saveFileName, AS400 as400) throws FileSystemStatusException {
		// Only objects with subtype SAVF are deleted here.
		deleteFile(libraryName, saveFileName, "SAVF", as400); //$NON-NLS-1$
	}


	/**
	 * Deletes the passed file on the system. The file must be of *FILE type. Its
	 * subtype must be passed as the third parameter
	 * 
	 * @param libraryName
	 * @param fileName
	 * @param subtype
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteFile(String libraryName, String fileName, String subtype, AS400 as400)
			throws FileSystemStatusException {

		boolean isLibraryExists = false;
		try {
			// Any failure while checking the library is reported with code 54, the same code as
			// ErrorCompletingRequestException.
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}

		// We cannot delete a physical file if the library does not exist
		if (!isLibraryExists) {
			// A missing library or file is not an error. The method returns without running a
			// command, so repeated deletes are harmless.
			return;
		}

		// Unescape if necessary
		fileName = IBMiProjectResourceNameUtil.unEscapeFileName(fileName);

		// check if the physical file exists on the host
		boolean isFileExists = FileSystemIUtil.isHostObjectExist(libraryName, fileName, "*FILE", subtype, as400); //$NON-NLS-1$
		if (!isFileExists) {
			return;
		}

		// build the command
		String command = new StringBuilder("DLTF FILE(").append(libraryName).append("/").append(fileName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		
		// create the command call from the as400 object and run the command
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			// run() returning false means the host rejected the command. Its messages are printed
			// before the failure is raised with code 181.
			if (!cmdRunResult) {
				// print the messages from the command call
				printMessageList(cmd);
				// create an exception and throw it
				throw createFailureException(NLS.bind("CRTCI5051E: Could not delete file \"{0}\"", (getQSYSObjectPath(libraryName, fileName))), //$NON-NLS-1$
						181, null);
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

	/**
	 * Deletes the passed object on the system. Unsupported object types are ignored
	 * 
	 * @param libraryName
	 * @param objectName
	 * @param objectType
	 * @param objectSubtype
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteObject(String libraryName, String objectName, String objectType, String objectSubtype, AS400 as400)
			throws FileSystemStatusException {

		// Same guard order as deleteFile: library, then object, then command.
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}

		// We cannot delete an object if the library does not exist
		if (!isLibraryExists) {
			return;
		}

		// Unescape if necessary
		objectName = IBMiProjectResourceNameUtil.unEscapeFileName(objectName);

		// check if the object exists on the host
		boolean isObjectExists = FileSystemIUtil.isHostObjectExist(libraryName, objectName, objectType, objectSubtype, as400);
		if (!isObjectExists) {
			return;
		}

		// Each supported type maps to a CL delete command template. "&L" stands for the library
		// and "&O" for the object name. Types from *AUTL onward and *LIB take only "&O", but the
		// library given is still required to exist.
		String deleteCommand = null;
		if(objectType.equals("*FILE")) { //$NON-NLS-1$
			deleteCommand = "DLTF FILE(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*LIB")) { //$NON-NLS-1$
			deleteCommand = "DLTLIB LIB(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DTAARA")) { //$NON-NLS-1$
			deleteCommand = "DLTDTAARA DTAARA(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRQ")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRQ USRQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRSPC")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRSPC USRSPC(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*OUTQ")) { //$NON-NLS-1$
			deleteCommand = "DLTOUTQ OUTQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PGM")) { //$NON-NLS-1$
			deleteCommand = "DLTPGM PGM(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CMD")) { //$NON-NLS-1$
			deleteCommand = "DLTCMD CMD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DTAQ")) { //$NON-NLS-1$
			deleteCommand = "DLTDTAQ DTAQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JOBD")) { //$NON-NLS-1$
			deleteCommand = "DLTJOBD JOBD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JOBQ")) { //$NON-NLS-1$
			deleteCommand = "DLTJOBQ JOBQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SRVPGM")) { //$NON-NLS-1$
			deleteCommand = "DLTSRVPGM SRVPGM(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MENU")) { //$NON-NLS-1$
			deleteCommand = "DLTMNU MENU(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MODULE")) { //$NON-NLS-1$
			deleteCommand = "DLTMOD MODULE(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PNLGRP")) { //$NON-NLS-1$
			deleteCommand = "DLTPNLGRP PNLGRP(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MSGF")) { //$NON-NLS-1$
			deleteCommand = "DLTMSGF MSGF(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MSGQ")) { //$NON-NLS-1$
			deleteCommand = "DLTMSGQ MSGQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SBSD")) { //$NON-NLS-1$
			deleteCommand = "DLTSBSD SBSD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*QRYDFN")) { //$NON-NLS-1$
			deleteCommand = "DLTQRY QRY(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*QMFORM")) { //$NON-NLS-1$
			deleteCommand = "DLTQMFORM QMFORM(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*QMQRY")) { //$NON-NLS-1$
			deleteCommand = "DLTQMQRY QMQRY(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*ALRTBL")) { //$NON-NLS-1$
			deleteCommand = "DLTALRTBL ALRTBL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*BNDDIR")) { //$NON-NLS-1$
			deleteCommand = "DLTBNDDIR BNDDIR(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CLS")) { //$NON-NLS-1$
			deleteCommand = "DLTCLS CLS(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CRQD")) { //$NON-NLS-1$
			deleteCommand = "DLTCRQD CRQD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CSI")) { //$NON-NLS-1$
			deleteCommand = "DLTCSI CSI(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*EDTD")) { //$NON-NLS-1$
			deleteCommand = "DLTEDTD EDTD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FCT")) { //$NON-NLS-1$
			deleteCommand = "DLTFCT FCT(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FNTRSC")) { //$NON-NLS-1$
			deleteCommand = "DLTFNTRSC FNTRSC(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FNTTBL")) { //$NON-NLS-1$
			deleteCommand = "DLTFNTTBL FNTTBL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FORMDF")) { //$NON-NLS-1$
			deleteCommand = "DLTFORMDF FORMDF(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FTR")) { //$NON-NLS-1$
			deleteCommand = "DLTFTR FILTER(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*GSS")) { //$NON-NLS-1$
			deleteCommand = "DLTGSS GSS(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JRN")) { //$NON-NLS-1$
			deleteCommand = "DLTJRN JRN(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JRNRCV")) { //$NON-NLS-1$
			deleteCommand = "DLTJRNRCV JRNRCV(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*OVL")) { //$NON-NLS-1$
			deleteCommand = "DLTOVL OVL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PAGDFN")) { //$NON-NLS-1$
			deleteCommand = "DLTPAGDFN PAGDFN(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PAGSEG")) { //$NON-NLS-1$
			deleteCommand = "DLTPAGSEG PAGSEG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PDG")) { //$NON-NLS-1$
			deleteCommand = "DLTPDG PDG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PSFCFG")) { //$NON-NLS-1$
			deleteCommand = "DLTPSFCFG PSFCFG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SCHIDX")) { //$NON-NLS-1$
			deleteCommand = "DLTSCHIDX SCHIDX(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SPADCT")) { //$NON-NLS-1$
			deleteCommand = "DLTSPADCT SPADCT(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SQLPKG")) { //$NON-NLS-1$
			deleteCommand = "DLTSQLPKG SQLPKG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SSND")) { //$NON-NLS-1$
			deleteCommand = "DLTSSND SSND(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*TBL")) { //$NON-NLS-1$
			deleteCommand = "DLTTBL TBL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRIDX")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRIDX USRIDX(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*WSCST")) { //$NON-NLS-1$
			deleteCommand = "DLTWSCST WSCST(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*AUTL")) { //$NON-NLS-1$
			deleteCommand = "DLTAUTL AUTL(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CFGL")) { //$NON-NLS-1$
			deleteCommand = "DLTCFGL CFGL(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CNNL")) { //$NON-NLS-1$
			deleteCommand = "DLTCNNL CNNL(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*COSD")) { //$NON-NLS-1$
			deleteCommand = "DLTCOSD COSD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CSPMAP")) { //$NON-NLS-1$
			deleteCommand = "DLTCSPMAP"; //$NON-NLS-1$
		} else if(objectType.equals("*CTLD")) { //$NON-NLS-1$
			deleteCommand = "DLTCTLD CTLD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DEVD")) { //$NON-NLS-1$
			deleteCommand = "DLTDEVD DEVD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DTADCT")) { //$NON-NLS-1$
			deleteCommand = "DLTDTADCT DTADCT(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*IPXD")) { //$NON-NLS-1$
			deleteCommand = "DLTIPXD IPXD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*LIND")) { //$NON-NLS-1$
			deleteCommand = "DLTLIND LIND(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*LOCAL")) { //$NON-NLS-1$
			deleteCommand = "DLTLOCALE LOCALE(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MODD")) { //$NON-NLS-1$
			deleteCommand = "DLTMODD MODD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*NTBD")) { //$NON-NLS-1$
			deleteCommand = "DLTNTBD NTBD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*NWID")) { //$NON-NLS-1$
			deleteCommand = "DLTNWID NWID(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*NWSD")) { //$NON-NLS-1$
			deleteCommand = "DLTNWSD NWSD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRPRF")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRPRF USRPRF(&O)"; //$NON-NLS-1$
		} else {
			// leave the type and return
			return;
		}

		if (deleteCommand != null) {
			// perform library replacement if that is the case
			int idx = deleteCommand.indexOf("&L"); //$NON-NLS-1$
			if (idx != -1) {
				// Only the first "&L" is replaced. For example, "DLTPGM PGM(&L/&O)" with library
				// MYLIB and object PGM1 becomes "DLTPGM PGM(MYLIB/&O)" here and "DLTPGM
				// PGM(MYLIB/PGM1)" after the object step. Templates for types without a library
				// qualifier have no "&L" and skip this step.
				deleteCommand = new StringBuilder(deleteCommand.substring(0, idx)).append(libraryName).append(deleteCommand.substring(idx + 2, deleteCommand.length())).toString();
			}

			// perform object replacement
			idx = deleteCommand.indexOf("&O"); //$NON-NLS-1$
			if (idx != -1) {
				// The object name is spliced in after the library, so a library name containing
				// "&O" would be replaced in its place. Only the first occurrence is replaced.
				deleteCommand = new StringBuilder(deleteCommand.substring(0, idx)).append(objectName).append(deleteCommand.substring(idx + 2, deleteCommand.length())).toString();
			}

			printMessage(NLS.bind(Messages.LoadCmd_100, deleteCommand));
			
			// create the command call from the as400 object and run the command
			CommandCall cmd = new CommandCall(as400, deleteCommand);
			try {
				boolean cmdRunResult = cmd.run();
				if (!cmdRunResult) {
					// print the messages from the command call
					printMessageList(cmd);
					// create an exception and throw it
					throw createFailureException(NLS.bind("CRTCI5052E: Could not delete object \"{0}\"", (getQSYSObjectPath(libraryName, objectName))), //$NON-NLS-1$
							181, null);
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
	}

	/**
	 * Removes the passed member from the host
	 * @param libraryName
	 * @param sourceFileName
	 * @param memberName
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void removeMember(String libraryName, String sourceFileName, String memberName, AS400 as400)
			throws FileSystemStatusException {

		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}

		// We cannot remove a member if the library does not exists
		if (!isLibraryExists) {
			return;
		}

		// If the source file name is not unescaped yet process now
		sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName);

		// check if this is a valid source file
		boolean isSourceFileExists = FileSystemIUtil.isHostObjectExist(libraryName, sourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
		// Members are removed only from source physical files (PF-SRC). Any other kind of file
		// with this name is left untouched.
		if (!isSourceFileExists) {
			return;
		}

		// If the member name is not unescaped yet do it now
		memberName = IBMiProjectResourceNameUtil.unEscapeFileName(memberName);

		boolean isSourceMemberExists = false;
		try {
			// As with the library check, any failure while looking up the member is reported with
			// code 54.
			isSourceMemberExists = FileSystemIUtil.isHostMemberExist(libraryName, sourceFileName, memberName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isSourceMemberExists) {
			return;
		}

		// build the command
		String command = new StringBuilder("RMVM FILE(").append(libraryName).append("/").append(sourceFileName).append(") MBR(").append(memberName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		
		// create the command call from the as400 object and run the command
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				// print the messages from the command call
				printMessageList(cmd);
				// create an exception and throw it
				throw createFailureException(NLS.bind(Messages.LoadCmd_62, getQSYSMemberPath(libraryName, sourceFileName, memberName)), 182, null);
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
}
