package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IVersionableManager;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IAncestorReport;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

public class LoadICmd
{

	/**
	 * When true, processMemberChange loads members without building or saving any library, source
	 * file or member metadata.
	 */
	private boolean skipMetaDataWriting = false;
	/**
	 * Static, so one writer is shared by every instance. A null writer silently disables load-log
	 * output.
	 */
	private static BufferedWriter loadLogWriter = null;

	private final HashMap<String, String> srcFilesExistence;  /* Boolean implemented as a string */
	private final HashMap<String, String> libraryExistence; /* Boolean implemented as a string */
	private final HashMap<IFolderHandle, IFolderHandle> ibmiFolderByProject;
	private final HashMap<IFolderHandle, HashMap<String, IFolderHandle>> ibmiFolderBySourcePhysicalFile;
	private final ArrayList<IBMiSourcePhysicalFile> sourcePhysicalFileForPotentialDeletion;
	private final ArrayList<String> membersAdded;

      /**
       * Records library, name and host system together, so the deferred deletion check at cleanup
       * targets the right object on the right system.
       */
      private class IBMiSourcePhysicalFile
      {
        private String library;
        private String name;
        private AS400 as400;

        public IBMiSourcePhysicalFile(String library, String name, AS400 as400)
        {
           setLibrary(library);
           setName(name);
           setAs400(as400);
        }

        public void setLibrary(String library)
        {
           this.library = library;
        }

        public String getLibrary()
        {
           return this.library;
        }

        public void setName(String name)
        {
           this.name = name;
        }

        public String getName()
        {
           return this.name;
        }

        public void setAs400(AS400 as400)
        {
           this.as400 = as400;
        }

        public AS400 getAs400()
        {
           return this.as400;
        }
      }




	/**
	 * Reset performance variables that are reset between loads
	 *
	 * @return boolean indicating whether or not errors occurred during
	 *         the clean-up process
	 */
	private boolean performCleanup()
	{
		boolean errorDetected = false;

		// This must run before the deletion list is cleared further down, or the flagged source
		// physical files would never be checked. The method's result reflects only this check.
		errorDetected = checkSourcePhysicalFilesForDeletion();


		// Clears every per-load cache so the next load starts fresh. Cached existence answers from
		// one load are not reused for the next.
		FileSystemIUtil.clearISeriesListMaps();
		srcFilesExistence.clear();
		libraryExistence.clear();

		ibmiFolderByProject.clear();
		ibmiFolderBySourcePhysicalFile.clear();

		sourcePhysicalFileForPotentialDeletion.clear();
		membersAdded.clear();

		return errorDetected;
	}

	/**
	 * Deletes the source physical files flagged for potential deletion when
	 * they no longer contain any member. Files still holding members are
	 * reported in the load log.
	 *
	 * @return boolean indicating whether or not a source physical file
	 *         could not be deleted because it still contains members
	 */
	private boolean checkSourcePhysicalFilesForDeletion()
	{
		boolean errorDetected = false;

		if (sourcePhysicalFileForPotentialDeletion.size() > 0)
		{
			for (IBMiSourcePhysicalFile file : sourcePhysicalFileForPotentialDeletion)
			{
				String library = file.getLibrary();
				String name = file.getName();
				AS400 as400 = file.getAs400();
				try
				{
					// The "*" member name asks for any member. A null result means the file is
					// empty, so it is deleted and the error flag stays unchanged.
					if (FileSystemIUtil.getHostMember(library, name, "*", as400) == null)
					{
						deleteSourceFile(library, name, as400);
						continue;
					}
					// A file that still holds members is flagged even when no load log is open.
					// The message is written only if a log writer exists.
					errorDetected = true;
					if (loadLogWriter != null)
					{
						loadLogWriter.write(NLS.bind(Messages.LoadCmd_61, getQSYSObjectPath(library, name)));
						loadLogWriter.write("\n");
					}
				}
				catch (Exception e)
				{
					// A failure on one file is printed and the loop moves on to the next file. It
					// does not set the error flag.
					printMessage(e.getLocalizedMessage());
				}
			}
			return errorDetected;
		}

		return errorDetected;
	}



	/**
	 * Loads a changed member into its source physical file and, when metadata
	 * writing is enabled, saves the library, source file and member metadata.
	 *
	 * @throws FileSystemStatusException
	 */
	private void processMemberChange(
			ITeamRepository repo,
			IWorkspaceHandle wsHandle,
			AS400 as400,
			boolean clearLibs,
			IWorkspaceManager manager,
			IComponentHandle componentHandle,
			IConfiguration configuration,
			IFileItemHandle fileItemHandle,
			IFileItem fileItem) throws FileSystemStatusException, Exception
	{
		IFileItemHandle memberHandle = fileItemHandle;
		IFileItem member = fileItem;
		IFolderHandle sourceFileHandle = ((IFolderHandle)member.getParent());
		IFolder sourceFile = getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
		IFolderHandle projectHandle = (IFolderHandle)sourceFile.getParent();

		String library = getLibrary(repo, wsHandle, configuration, projectHandle, null);
		String sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());

		// With no library resolved for the project, nothing is loaded and no metadata is written.
		if (library != null)
		{

			// Encode IBM i object and IFS object metadata.
			IBMiLibraryMetadata libraryMetadata = null;
			IBMiSourceFileMetadata sourceFileMetadata = null;
			IBMiMemberMetadata memberMetadata = null;
			// Remains 0 when metadata writing is skipped. In that case the metadata objects also
			// stay null, and loadMember receives a null source file metadata.
			long pfTimestamp=0;

			if (!skipMetaDataWriting)
			{
				libraryMetadata = new IBMiLibraryMetadata(library, as400);
				pfTimestamp = FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(), sourceFileName,  as400);
				sourceFileMetadata = new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata,null);
				sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
				libraryMetadata.addObjectMetadata(sourceFileMetadata);
			}


			memberMetadata = loadMember(repo,
					wsHandle,
					componentHandle,
					projectHandle,
					library,
					sourceFileHandle,
					memberHandle,
					as400,
					sourceFileMetadata,
					clearLibs,
					null);

			// When metadata are enable, we save it.
			if (!skipMetaDataWriting)
			{

				// Probably because of an added member, let's update our source file metadata.
				if (memberMetadata != null)
				{
					// The source file timestamp is read again after loadMember. Adding a member
					// can change it, and the saved metadata must match the host after the load,
					// not before.
					pfTimestamp = FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(), sourceFileName,  as400);
					sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
					sourceFileMetadata.addMemberMetadata(memberMetadata);
				}

				// Save it.
				IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);


				IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveMember(memberMetadata, pfTimestamp, -2L, null);

			}
		}
	}




	/**
	 * Checks to see if a handle is a folder handle
	 *
	 * @param versionableHandle object to be compared
	 * @return boolean indicating whether or not the handle was a folder handle
	 */
	protected boolean isFolderHandle(IVersionableHandle versionableHandle)
	{
		if(versionableHandle instanceof IFolderHandle)
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if a handle is a file handle
	 *
	 * @param versionableHandle object to be compared
	 * @return boolean indicating whether or not the handle was a file handle
	 */
	protected boolean isFileItemHandle(IVersionableHandle versionableHandle)
	{
		if(versionableHandle instanceof IFileItemHandle)
		{
			return true;
		}
		return false;
	}

	/**
	 * Takes in an IVersionableHandle and returns an IFolderHandle
	 *
	 * @param versionableHandle handle that will be converted to an IFolderHandle
	 * @return IFolderHandle generated from the provided IVersionableHandle
	 */
	protected IFolderHandle getFolderHandle(IVersionableHandle versionableHandle)
	{
		return (IFolderHandle)versionableHandle;
	}

	/**
	 * Takes in an IVersionableHandle and returns an IFileItemHandle
	 *
	 * @param versionableHandle handle that will be converted to an IFileItemHandle
	 * @return IFileItemHandle generated from the provided IVersionableHandle
	 */
	protected IFileItemHandle getFileHandle(IVersionableHandle versionableHandle)
	{
		return (IFileItemHandle)versionableHandle;
	}

	/**
	 * Given an IFolderHandle returns an IFolder
	 *
	 * @param folderHandle handle to use in the retrieval of the folder
	 * @param configuration configuration containing the folder
	 * @param versionableManager used to fetch states (if applicable)
	 * @param monitor progress monitor
	 * @return the folder object
	 * @throws FileSystemStatusException
	 */
	protected IFolder getFolder(
			IFolderHandle folderHandle,
			IConfiguration configuration,
			IVersionableManager versionableManager,
			IProgressMonitor monitor) throws FileSystemStatusException
	{
		return getFolder(folderHandle,configuration,versionableManager,false,monitor);
	}

	/**
	 * Given an IFolderHandle returns an IFolder
	 *
	 * @param folderHandle handle to use in the retrieval of the folder
	 * @param configuration configuration containing the folder
	 * @param versionableManager used to fetch states (if applicable)
	 * @param ignoreFolderNotExist ignore folder not existing (some states are not saved)
	 * @param monitor progress monitor
	 * @return the folder object
	 * @throws FileSystemStatusException
	 */
	protected IFolder getFolder(
			IFolderHandle folderHandle,
			IConfiguration configuration,
			IVersionableManager versionableManager,
			boolean ignoreFolderNotExist,
			IProgressMonitor monitor) throws FileSystemStatusException
	{

		IFolder folder = null;

		try
		{

			// A handle with a state id names a specific historical state, fetched through the
			// versionable manager. Without one, the item's current state in the configuration is
			// used.
			if(folderHandle.hasStateId())
			{
				folder = (IFolder)versionableManager.fetchCompleteState(folderHandle,monitor);
			}
			else
			{
				folder = (IFolder)configuration.fetchCompleteItem(folderHandle,monitor);
			}
		}
		catch (ItemNotFoundException e)
		{
			// Listed ahead of the TeamRepositoryException handler so that a missing item reaches
			// this branch. With ignoreFolderNotExist true, it is logged and null is returned.
			if (!ignoreFolderNotExist)
				throw wrap(e, e.getLocalizedMessage());
			// We log a message and proceed.
			printMessage("Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of a source physical file in the list of changes this build, should build.");
			printMessage(e.getLocalizedMessage());
		}
		catch (TeamRepositoryException e)
		{
			throw wrap(e, e.getLocalizedMessage());
		}

		// Null only when the folder was not found and ignoreFolderNotExist was true.
		return folder;
	}

	/**
	 * Given an IFileItemHandle returns an IFileItem
	 *
	 * @param fileItemHandle handle to use in the retrieval of the file item
	 * @param configuration configuration containing the file item
	 * @param versionableManager used to fetch states (if applicable)
	 * @param monitor progress monitor
	 * @return the fileItem object
	 * @throws FileSystemStatusException
	 */
	protected IFileItem getFileItem(
			IFileItemHandle fileItemHandle,
			IConfiguration configuration,
			IVersionableManager versionableManager,
			IProgressMonitor monitor) throws FileSystemStatusException
	{

		IFileItem fileItem = null;

		try
		{
			if(fileItemHandle.hasStateId())
			{
				fileItem = (IFileItem)versionableManager.fetchCompleteState(fileItemHandle,monitor);
			}
			else
			{
				fileItem = (IFileItem)configuration.fetchCompleteItem(fileItemHandle,monitor);
			}
		}
		catch (TeamRepositoryException e)
		{
			throw wrap(e, e.getLocalizedMessage());
		}

		return fileItem;
	}

	/**
	 * Determines if the handle represents a Local member
	 *
	 * @param fileItem - the file item whose handle needs to be checked
	 *
	 * @param monitor - the progress monitor
	 * @return true -> local member
	 * 		   false -> not a local member
	 */
	protected boolean isMember(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		// Defaults to tolerating a missing parent, so a stateless parent yields false instead of
		// an exception.
		return isMember(fileItem,configuration,versionableManager,true,monitor);
	}

	/**
	 * Determines if the handle represents a Local member
	 *
	 * @param fileItem - the file item whose handle needs to be checked
	 * @param ignoreParentNotExist - ignore if parent not found in repo. In some cases states are not stored so
	 *                         our check via IFileItem.getParent() will fail.
	 * @param monitor - the progress monitor
	 * @return true -> local member
	 * 		   false -> not a local member
	 */
	protected boolean isMember(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, boolean ignoreParentNotExist, IProgressMonitor monitor)  throws FileSystemStatusException
	{
		SubMonitor progress = SubMonitor.convert(monitor,100);
		String name = fileItem.getName();

		// This suffix check is case-sensitive, unlike the lowercased checks in isBinaryObject and
		// isSaveFile. For example, "X.OAR" passes here and is then judged by its parent.
		if(name.endsWith(".properties")||
				name.endsWith(".project")||
				name.endsWith(".oar")||
				name.endsWith(".jazzignore"))
		{
			return false; //we known and expect these to be here so no need to log for debugging purposes
		}

		// Save files are ruled out before the parent is fetched. The save file check costs a
		// parent lookup of its own.
		if (isSaveFile(fileItem, configuration, versionableManager,progress.newChild(30)))
			return false;
		IFolderHandle parentFolderHandle = (IFolderHandle)fileItem.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager, ignoreParentNotExist,progress.newChild(40));
		// A parent missing from the repository makes the item a non-member rather than an error.
		if(parentFolder == null)
		{
			return false;
		}

		// A member is a file whose parent folder is a source file, meaning it sits two levels
		// below the root.
		if(isSourceFile(parentFolder,configuration,versionableManager,progress.newChild(30)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Checks if a member has been deleted by looking back in the configuration history.
	 *
	 * @param fileItem - the file item to check
	 * @param ignoreParentNotExist - ignore parents that do not exist (not valued as stateless)
	 * @param monitor - the progress monitor
	 * @return IAncestorReport - null if not a deleted member, otherwise a report of the ancestor
	 */
	protected IAncestorReport isDeletedMember(IFileItem fileItem, IConfiguration configuration,
			IVersionableManager versionableManager, boolean ignoreParentNotExist, IProgressMonitor monitor)
					throws FileSystemStatusException, TeamRepositoryException
	{
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		String name = fileItem.getName();

		if (name.endsWith(".properties") || name.endsWith(".project") || name.endsWith(".oar")
				|| name.endsWith(".jazzignore"))
		{
			return null;
		}
		if (isSaveFile(fileItem, configuration, versionableManager, progress.newChild(30)))
		{
			return null;
		}

		// Raw list, since determineAncestorsInHistory is given a single-item list. Only the first
		// report is examined.
		List fileItemList = new ArrayList();
		fileItemList.add(fileItem);
		List<IAncestorReport> ancestors = configuration.determineAncestorsInHistory(fileItemList, progress);
		if (ancestors.size() > 0)
		{
			IAncestorReport report = ancestors.get(0);
			// Only an ancestor chain of exactly four name/item pairs counts as a deleted member.
			// Any other depth, or an empty history, returns null.
			if (report.getNameItemPairs().size() == 4) //have an ancestor 4 states back, item will be item, folder, folder, folder versioned component
			{
				return report;
			}
		}
		return null;
	}

	/**
	 * Returns boolean indicating whether the given fileItem
	 * represents an iSeries project binary object.
	 *
	 * Note: For now this is a project with a .oar extension.
	 *
	 * @param fileItem - the file item to examine
	 * @param monitor - a progress monitor
	 */
	protected boolean isBinaryObject(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		SubMonitor progress = SubMonitor.convert(monitor,100);
		String name = fileItem.getName();
		// The extension test is case-insensitive, so "x.OAR" qualifies. The file must also sit
		// directly inside a project folder.
		if(!name.toLowerCase().endsWith(".oar"))
		{
			return false;
		}

		IFolderHandle parentFolderHandle = (IFolderHandle)fileItem.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,progress.newChild(50));
		if(parentFolder == null)
		{
			return false;
		}
		if(isProject(parentFolder,configuration,versionableManager,progress.newChild(50)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if a folder represents a source file.
	 *
	 * This is considered true if the following criteria is met:
	 *
	 * 1. The parent of the folder is not the project root
	 * 2. The parent of the parent of the folder is the project root
	 *
	 * @param folder the folder to check
	 * @param monitor progress monitor
	 * @return boolean indicating whether or not the
	 *         folder represents a source file
	 */
	protected boolean isSourceFile(IFolder folder, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		SubMonitor progress = SubMonitor.convert(monitor,100);
		// Root, .ibmi and .settings folders are excluded before any repository fetch.
		if(isRootFolder(folder,configuration) || isMetadataFolder(folder) || isSettingsFolder(folder))
		{
			return false;
		}
		IFolderHandle parentFolderHandle = (IFolderHandle)folder.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,progress.newChild(50));
		if(parentFolder == null)
		{
			// The folder cannot be found in the repository, so we consider it is not or error.
			return false;
		}
		if(isRootFolder(parentFolder,configuration) || isMetadataFolder(parentFolder) || isSettingsFolder(folder))
		{
			return false;
		}
		parentFolderHandle = (IFolderHandle)parentFolder.getParent();
		// This fetch does not ignore a missing folder. A grandparent absent from the repository
		// throws instead of returning false.
		parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,progress.newChild(50));
		if(isRootFolder(parentFolder,configuration))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the AncestorReport so we know the cursor position, instead of just a boolean. This
	 * can be used for navigation through the history for this handle.
	 */
	protected IAncestorReport isSourceFile2(IFolder folder, IConfiguration configuration,
			IVersionableManager versionableManager, IProgressMonitor monitor)
					throws FileSystemStatusException, TeamRepositoryException
					{
		SubMonitor progress = SubMonitor.convert(monitor, 100);

		if (isRootFolder(folder, configuration) || isMetadataFolder(folder) || isSettingsFolder(folder))
		{
			return null;
		}
		IAncestorReport ancestorReport = null;

		List folderList = new ArrayList();
		folderList.add(folder);
		List<IAncestorReport> ancestors = configuration.determineAncestorsInHistory(folderList, progress);
		if (ancestors.size() > 0)
		{
			ancestorReport = ancestors.get(0);
			// Only a chain of exactly three name/item pairs is returned. Any other depth gives
			// null, which differs from isSourceFile's walk of the live parents.
			if (ancestorReport.getNameItemPairs().size() == 3) //have an ancestor 3 states back, item will be folder, folder, folder
			{
				return ancestorReport;
			}
		}

		return null;
					}

	/**
	 * Returns boolean indicating whether the given fileItem
	 * represents an iSeries Save File.
	 *
	 * Note: This is determined by a file with the file extension .savf
	 *
	 * @param fileItem - the fileItem to evaluate
	 * @param monitor - a progress monitor
	 */
	protected boolean isSaveFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor)
			throws FileSystemStatusException
			{
		SubMonitor progress = SubMonitor.convert(monitor,100);
		String name = fileItem.getName();
		// The extension test is case-insensitive, so "x.SAVF" qualifies. Save files count only
		// when their parent is a project folder.
		if(!name.toLowerCase().endsWith(".savf"))
		{
			return false;
		}
		IFolderHandle parentFolderHandle = (IFolderHandle)fileItem.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,progress.newChild(50));
		if(parentFolder == null)
		{
			return false;
		}
		if(isProject(parentFolder,configuration,versionableManager,progress.newChild(50)))
		{
			return true;
		}
		return false;
			}

	/**
	 * Checks to see if the given folder represents a project.
	 *
	 * @param folder represents the folder to evaluate
	 * @param monitor - progress monitor
	 * @return boolean indicating whether or not the
	 *         folder represents a project
	 */
	protected boolean isProject(IFolder folder, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		// A project is a folder directly under the root. The root itself and .ibmi folders are
		// excluded.
		if(isRootFolder(folder,configuration) || isMetadataFolder(folder))
		{
			return false;
		}
		IFolderHandle parentFolderHandle = (IFolderHandle)folder.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,monitor);
		if(parentFolder == null)
		{
			return false;
		}
		if(isRootFolder(parentFolder,configuration))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if the given folder represents the root folder
	 *
	 * @param folder the folder to check IDs
	 * @param configuration the configuration to check against
	 * @return boolean indicating whether or not the
	 *         folder is the root folder
	 */
	protected boolean isRootFolder(IFolder folder, IConfiguration configuration) throws FileSystemStatusException
	{
		IFolderHandle rootHandle = null;
		try
		{
			// The root handle is fetched again on every call.
			rootHandle = configuration.rootFolderHandle(null);
		}
		catch (TeamRepositoryException e)
		{
			throw wrap(e, e.getLocalizedMessage());
		}
		// Compares item ids only, so any state of the root folder matches.
		if(folder.sameItemId(rootHandle))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if the given folder represents the iSeries metadata folder
	 *
	 * This is determined by the name of the folder, not the hierarchy
	 *
	 * @param folder the folder to check
	 * @return boolean indicating whether or not the
	 *         folder represents the iSeries metadata folder
	 */
	protected boolean isMetadataFolder(IFolder folder)
	{
		String name = folder.getName().toLowerCase();
		// The match is by name alone and ignores case. A ".IBMI" folder at any depth qualifies.
		if(name.equals(".ibmi"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if the given folder represents the project .settings folder
	 *
	 * This is determined by the name of the folder, not the hierarchy
	 *
	 * @param folder the folder to check
	 * @return boolean indicating whether or not the
	 *         folder represents the project .settings folder
	 */
	protected boolean isSettingsFolder(IFolder folder)
	{
		String name = folder.getName().toLowerCase();
		// The match is by name alone and ignores case, at any depth.
		if(name.equals(".settings"))
		{
			return true;
		}
		return false;
	}

	// ***|File Item Utility Methods|***********************************************************************************

	/**
	 * Determine based on name whether the file item represents a source file metadata file
	 *
	 *
	 * @param fileItem file item to determine source file metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a source file metadata file
	 */
	protected boolean isSourceFileMetadataFile(IFileItem fileItem)
	{
		String name = fileItem.getName().toLowerCase();
		// Only an item named exactly ".properties" matches. "QRPGLESRC.properties" does not, and
		// falls to isMetadataFileForFileItem instead.
		if(name.equals(".properties"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determine based on name whether the file item represents a member metadata file
	 *
	 *
	 * @param fileItem file item to determine member metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a member metadata file
	 */
	protected boolean isMemberMetadataFile(IFileItem fileItem)
	{
		// Uses the same test as isSaveFileMetadataFile, so name alone cannot tell member metadata
		// from save file metadata.
		return isMetadataFileForFileItem(fileItem);
	}

	/**
	 * Determine based on name whether the file item represents a save file metadata file
	 *
	 *
	 * @param fileItem file item to determine save file metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a save file metadata file
	 */
	protected boolean isSaveFileMetadataFile(IFileItem fileItem)
	{
		return isMetadataFileForFileItem(fileItem);
	}

	/**
	 * Determine based on name whether the file item represents a metadata file
	 *
	 *
	 * @param fileItem file item to determine metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a metadata file
	 */
	protected boolean isMetadataFileForFileItem(IFileItem fileItem)
	{
		String name = fileItem.getName().toLowerCase();
		// A ".properties" suffix with a non-empty stem. For example, "ABC.properties" gives true
		// and ".properties" gives false.
		if(name.endsWith(".properties") && !name.equals(".properties"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determine the source file handle based off the metadata file item
	 *
	 * @param fileItem the file item to use in the determination
	 * @param configuration the configuration to use in determination
	 * @param versionableManager The server side state manager.
	 * @param monitor a progress monitor
	 * @return the source file handle represented by the metadata file item
	 */
	protected IFolderHandle getSourceFileHandleFromMetadataFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		SubMonitor progress = SubMonitor.convert(monitor,100);
		IFolderHandle parentHandle = (IFolderHandle)fileItem.getParent();
		IFolder parent = getFolder(parentHandle,configuration,versionableManager,true,progress.newChild(30));
		if(parent == null)
		{
			return null;
		}
		// The metadata file's parent folder name is the source file name to look up beside the
		// .ibmi folder.
		String sourceFileName = parent.getName();
		parentHandle = (IFolderHandle)parent.getParent();
		// Unlike the first fetch, this one throws if the folder is missing from the repository.
		parent = getFolder(parentHandle,configuration,versionableManager,progress.newChild(30));
		// The lookup happens only when the grandparent is a .ibmi folder. Any other layout returns
		// null.
		if(isMetadataFolder(parent))
		{
			parentHandle = (IFolderHandle)parent.getParent();
			parent = getFolder(parentHandle,configuration,versionableManager,progress.newChild(40));
			IVersionableHandle versionableHandle = null;
			try
			{
				// Searches the .ibmi folder's parent for a child with the same name as the
				// metadata folder.
				versionableHandle = findChildEntry(configuration,parentHandle,sourceFileName);
			}
			catch (TeamRepositoryException e)
			{
				throw wrap(e, e.getLocalizedMessage());
			}
			// A missing entry, or one that is a file rather than a folder, gives null.
			if(versionableHandle instanceof IFolderHandle)
			{
				IFolderHandle sourceFileHandle = (IFolderHandle)versionableHandle;
				return sourceFileHandle;
			}
		}
		return null;
	}

}
