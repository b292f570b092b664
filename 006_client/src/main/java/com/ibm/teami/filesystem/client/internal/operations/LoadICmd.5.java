package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IVersionableManager;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.internal.metadata.Attributes;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

public class LoadICmd {

    /**
     * When true, loadProject does not save the library metadata and loadSourceFile does not read
     * the host timestamp of the source file.
     */
    private boolean skipMetaDataWriting = false;

    /**
     * Keyed by "LIB/FILE", for example "MYLIB/QRPGLESRC". A hit is taken to mean the source file
     * exists, and no host query is made.
     */
    private final HashMap<String, String> srcFilesExistence;
    /**
     * Maps the library name as requested to the name used on the host. Lookups are keyed by the
     * requested name, so later calls with the same selector skip the host check.
     */
    private final HashMap<String, String> libraryExistence;

    /**
     * Static, so it is shared by every instance. While it is non-null, a failure on one child is
     * written here and the load moves on to the next child. While it is null, the first failure
     * stops the load.
     */
    private static BufferedWriter loadLogWriter = null;
    /**
     * Set to true whenever a child failure is logged instead of thrown. Nothing in this class
     * resets it.
     */
    private static boolean encounteredComponentLoadException = false;

    /**
     * Resolves the project folder only to put its name into the message.
     */
    protected void printMessageForNoProjectLibraryMapping(IFolderHandle projectHandle, IConfiguration configuration,
            IVersionableManager versionableManager) throws FileSystemStatusException {
        IFolder folder = getFolder(projectHandle, configuration, versionableManager, null);
        String name = folder.getName();
        printMessage(NLS.bind(Messages.LoadCmd_28, name));
    }

    protected void printProjectErrorMessage(String errorMessage, IFolderHandle projectHandle,
            IConfiguration configuration, IVersionableManager versionableManager) throws FileSystemStatusException {
        IFolder folder = getFolder(projectHandle, configuration, versionableManager, null);
        String name = folder.getName();
        printMessage(NLS.bind(errorMessage, name));
    }

    protected IWorkspace getWorkspace(ITeamRepository repo, IWorkspaceHandle wsHandle) throws FileSystemStatusException {
        IWorkspace wsItem;
        try {
            wsItem = (IWorkspace)repo.itemManager().fetchCompleteItem(wsHandle, 1, null);
        } catch (TeamRepositoryException e){
            throw wrap(e, NLS.bind(Messages.LoadCmd_67, wsHandle));
        }
        return wsItem;
    }

    protected IComponent getComponent(ITeamRepository repo, IComponentHandle coHandle, IWorkspaceHandle wsHandle) throws FileSystemStatusException {
        IComponent coItem;
        try {
            coItem = (IComponent)repo.itemManager().fetchCompleteItem(coHandle, 1, null);
        } catch (TeamRepositoryException e){
            throw wrap(e, NLS.bind(Messages.LoadCmd_68, coHandle, wsHandle));
        }
        return coItem;
    }
    /**
     * Loads the specified project and associated source physical files and
     * members into the specified library, with the exception of binary
     * components that are loaded into the library associated with the project.
     *
     * @param repo the repository containing the workspace
     * @param wsHandle the workspace handle containing the component
     * @param coHandle the component containing the project
     * @param iPrjHandle the project to load
     * @param libSelector the library in which to load the project
     * @param as400 the AS400 host where code will be compiled
     * @param clearLibs true if the library should be cleared first, false otherwise
     * @param objectLibrariesPerProject mapping of projects to the libraries for their binary objects
     * @param monitor the progress monitor
     * @throws FileSystemStatusException if the project cannot be loaded
     */
    public void loadProject(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle,
            IFolderHandle iPrjHandle, String libSelector, AS400 as400, boolean clearLibs,
            Hashtable objectLibrariesPerProject, IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Sign-on is checked before any host command or repository work.
        validateSignon(as400);

        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
        IConfiguration configuration = null;
        try {
            IWorkspaceConnection wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
            configuration = wsConn.configuration(coHandle);
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        Map<String, IVersionableHandle> folders = null;
        String command = null;
        CommandCall cmd = null;
        boolean cmdRunResult = true;
        boolean createdLibrary = false;

        FileSystemIUtil.checkProgress(progress);

        // get/create the library
        try {

            boolean isLibraryExists = false;
            if(!libraryExistence.containsKey(libSelector)) {
				isLibraryExists = FileSystemIUtil.isHostLibraryExist(libSelector, as400);
				String libSelectorOld = libSelector;
				if (!isLibraryExists) {
					// create the library
					command = "CRTLIB " + libSelector + " ASPDEV(*SYSTEM)"; //$NON-NLS-1$ //$NON-NLS-2$
					printMessage(NLS.bind(Messages.LoadCmd_100, command));
					cmd = new CommandCall(as400, command);
					cmdRunResult = cmd.run();
					if (!cmdRunResult){
						printMessageList(cmd);
						// Code 76 marks a failed host command. The exception handlers below use 51
						// for I/O, 52 for security, 53 for interruption and 54 for other errors.
						throw createFailureException(NLS.bind(Messages.LoadCmd_5, libSelector), 76, null);
					}
					// This flag keeps the CLRLIB step from running on a library that was just
					// created.
					isLibraryExists = true;
					createdLibrary = true;
					// The host may report a different name than the one requested. The resolved
					// name is used from here on and is cached under the requested name.
					libSelector = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
				}
				// The original selector is the key, so a repeat call maps straight to the resolved
				// name.
				libraryExistence.put(libSelectorOld, libSelector);
            } else {
				libSelector = libraryExistence.get(libSelector);
			}

            // if necessary, clear the library
            if (clearLibs && !isLibraryExists) {
                // clear the library
                command = "CLRLIB " + libSelector; //$NON-NLS-1$
                printMessage(NLS.bind(Messages.LoadCmd_100, command));
                cmd = new CommandCall(as400, command);
                cmdRunResult = cmd.run();
                if (!cmdRunResult){
                    printMessageList(cmd);
                    throw createFailureException(NLS.bind(Messages.LoadCmd_6, libSelector), 76, null);
                }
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
        } catch (Exception e) {
            printStackTrace(e);
            throw createFailureException(e.getLocalizedMessage(), 54, e);
        }

        // This accounts for the library step in the 100-unit budget.
        progress.worked(10);

        IFolder projFolder = getFolder(iPrjHandle, configuration, manager.versionableManager(), null);
        String projectName = projFolder.getName();

        // Binary objects go to a per-project library taken from objectLibrariesPerProject, not to
        // libSelector.
        String binaryLibrary = getBinaryLibrary(libSelector, projectName, objectLibrariesPerProject);

        try {
            folders = findAllChildrenEntry(configuration, iPrjHandle, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, e.getLocalizedMessage());
        }

        // The progress budget of 100 is split as 10 for the connection, 10 for the library, 10 for
        // listing children, 60 for this loop and 10 for metadata. Each child gets 100 sub-units. A
        // source folder uses all of them; a file item uses 50 to fetch and 50 to load.
        SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(folders.size() * 100);

        Set<String> keySet = folders.keySet();

        /*
         * Collects the metadata of the objects loaded into the library
         */
        IBMiLibraryMetadata library = new IBMiLibraryMetadata(libSelector, as400);

        for (String folderName : keySet) {
            IVersionableHandle versionableHandle = folders.get(folderName);

            try {
                /** if the child is a srcPF, use loadSourceFile **/
                if (versionableHandle instanceof IFolderHandle) {

                    /*
                     * The returned source file metadata is added to the library metadata,
                     * which is written out once all children are loaded
                     */
                    IBMiSourceFileMetadata physicalFile = this.loadSourceFile(repo, wsHandle, coHandle, iPrjHandle, libSelector,
                            (IFolderHandle)versionableHandle, library, as400, clearLibs, true, createdLibrary, loopProgress.newChild(100));
                    if (physicalFile != null) {
                        // Metadata collected here is saved once, after the loop, together with the
                        // whole library.
                        library.addObjectMetadata(physicalFile);
                    }

                } else if (versionableHandle instanceof IFileItemHandle) {

                    /** otherwise if the child is a save file, we need to load it differently **/
                    IFileItemHandle fileItemHandle = (IFileItemHandle) versionableHandle;
                    IFileItem fileItem = getFileItem(fileItemHandle, configuration, manager.versionableManager(), loopProgress.newChild(50));

                    if (isSaveFile(fileItem, configuration, manager.versionableManager(), null)) {
                        IBMiSaveFileMetadata saveFile = loadSaveFile(repo, wsHandle, coHandle, iPrjHandle, libSelector,
                                fileItemHandle, library, as400, false,loopProgress.newChild(50));
                        if (saveFile != null) {
                            library.addObjectMetadata(saveFile);
                        }
                    } else {
                        /** otherwise if the child is a binary resource, load to binary library **/
                        if (isBinaryObject(fileItem, configuration, manager.versionableManager(), null)) {
                            // Binary objects are not added to the library metadata, unlike source
                            // and save files.
                            loadBinaryObject(repo, wsHandle, coHandle, iPrjHandle, binaryLibrary, fileItemHandle, library, as400, clearLibs, loopProgress.newChild(50));
                        }
                    }
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null", so a message is always
                // written. A failed write to the log is ignored so that it cannot abort the load.
                if(loadLogWriter != null) {
					printStackTrace(e);
					encounteredComponentLoadException = true;
					try {
						loadLogWriter.write(String.valueOf(e.getMessage()));
						loadLogWriter.write("\n");//$NON-NLS-1$
					} catch (IOException e1) {
					}
				} else {
					// Code 3 marks a failure while loading a child of the project.
					throw createFailureException(e.getLocalizedMessage(), 3, e);
				}
            }
        }

        //If the save physical file meta data has not been disabled, write the meta data for our
        //library to the metadata save location
        try {
            // The metadata is written once for the whole library, after every child has been
            // processed.
            if (!skipMetaDataWriting){
                IBMiHelperFactory.instance().getIFSMetadataWriter(as400)
                    .saveLibrary(library, clearLibs, progress.newChild(10));
            }
        } catch (Exception e) {
            createFailureException(e.getLocalizedMessage(), 3, e);
        }
    }

    /**
     * Creates or updates the specified source physical file.
     *
     * @param repo the repository containing the workspace
     * @param wsHandle the workspace handle containing the component
     * @param coHandle the component containing the project
     * @param iPrjHandle the project containing the source physical file
     * @param libSelector the library in which to load the source physical file
     * @param iSrcFileHandle the source physical file to load
     * @param library the metadata of the library holding the source physical file
     * @param as400 the AS400 host where the member will be built
     * @param clearLibs true if clearing libraries
     * @param loadMembers true if members should loaded as well, false if only
     *            the source physical file should be loaded
     * @param monitor the progress monitor
     * @throws FileSystemStatusException
     */
    public IBMiSourceFileMetadata loadSourceFile(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle,
            IFolderHandle iPrjHandle, String libSelector, IFolderHandle iSrcFileHandle,
            IBMiLibraryMetadata library, AS400 as400, boolean clearLibs, boolean loadMembers,
            IProgressMonitor monitor) throws FileSystemStatusException {

    	// Passes libraryCreated as false, so the library is looked up or created as needed.
    	return loadSourceFile(repo,wsHandle,coHandle,iPrjHandle,libSelector,iSrcFileHandle,library,as400,clearLibs,loadMembers,false,monitor);
    }

    /**
     * When libraryCreated is true, the library name must already be cached under libSelector, as
     * loadProject does before calling here. Otherwise the lookup returns null and that null
     * becomes the library name. The flag also skips the source-file existence check, so CRTSRCPF
     * is always issued.
     */
    public IBMiSourceFileMetadata loadSourceFile(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle,
            IFolderHandle iPrjHandle, String libSelector, IFolderHandle iSrcFileHandle,
            IBMiLibraryMetadata library, AS400 as400, boolean clearLibs, boolean loadMembers, boolean libraryCreated,
            IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        validateSignon(as400);

        // get/create the library
        try {
			if (libraryCreated){
				libSelector = libraryExistence.get(libSelector);
			} else if(!libraryExistence.containsKey(libSelector)) {
				String libSelectorOld = libSelector;
				if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
					libSelector = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
				} else {
			    	libSelector = createLibrary(libSelector, as400);
				}
				libraryExistence.put(libSelectorOld, libSelector);
			} else {
				libSelector = libraryExistence.get(libSelector);
			}

        } catch (Exception e) {
            printStackTrace(e);
            throw createFailureException(e.getLocalizedMessage(), 54, e);
        }

        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
        IConfiguration configuration = null;
        try {
            IWorkspaceConnection wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
            configuration = wsConn.configuration(coHandle);
        } catch (TeamRepositoryException e1) {
            throw wrap(e1, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        IFolder folder = null;

        try {
            folder = (IFolder) configuration.fetchPartialItem(iSrcFileHandle, Collections.singletonList(IFolder.NAME_PROPERTY), monitor);
        } catch (ItemNotFoundException e) {
            // Returning null makes callers skip adding metadata for this item instead of failing
            // the load.
            printMessage("Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of a source physical file in the list of changes this build, should build."); //$NON-NLS-1$
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            throw wrap(e, e.getLocalizedMessage());
        }

        Map<String, IVersionableHandle> files = null;

        // The repository name is stored escaped. The unescaped form is used as the host file name,
        // while the escaped form is used for the metadata lookup below.
        String folderName = IBMiProjectResourceNameUtil.unEscapeFileName(folder.getName());

        // Hidden folders are not loaded, and null tells the caller there is nothing to add.
        if (FileSystemIUtil.isHiddenFolder(folderName)) {
            return null;
        }

        FileSystemIUtil.checkProgress(progress);

        IBMiSourceFileMetadata physicalFile = new IBMiSourceFileMetadata(folderName, -1L, library, null);

        String command = null;
        CommandCall cmd = null;
        boolean cmdRunResult = true;
        boolean createdSourceFile = false; //boolean flag for created source file
        String recordLength = null; //Record length of this physical file, set in the try block below

        try {
            SourceFileMetadataProperties metadataProperties =
                getSourceFileMetadataProperties(configuration, iPrjHandle, folder.getName());

            Attributes attributes = new Attributes(metadataProperties.getTimestamp());
            physicalFile.setAttributes(attributes);

            // get the ccsid from the source file metadata
            String ccsid = metadataProperties.getCcsid();

            String textDescription = metadataProperties.getTextDescription();

            // The description is embedded inside TEXT('...') in the command, so it is adjusted
            // first.
            textDescription = FileSystemIUtil.getInstance().massageTextDescription(textDescription);
            recordLength = metadataProperties.getRecordLength();

            // Determine if source physical file exists
            boolean isSourceFileExists = false;
			// A library created in this run cannot already hold the file, so the host check is
			// skipped and isSourceFileExists stays false.
			if (!libraryCreated) {
				if(!srcFilesExistence.containsKey(libSelector+"/"+folderName)) { //$NON-NLS-1$
					isSourceFileExists = FileSystemIUtil.isHostObjectExist(libSelector, folderName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					isSourceFileExists = true;
				}
			}
            // if source file does not exist
            if ( !isSourceFileExists) {
                // get igc value
                String igcData = metadataProperties.getIgcData();

                command =
                    "CRTSRCPF FILE(" + libSelector + "/" + folderName + ") CCSID(" + ccsid + ") " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    + "RCDLEN(" + recordLength + ") IGCDTA(" + igcData + ") TEXT('" + textDescription + "')"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // This flag reaches loadMember so that members of a newly created file are handled
                // as new.
                createdSourceFile = true;
            } else {
                // An existing file only gets its text description updated. CCSID, record length
                // and IGCDTA are left unchanged.
                command =
                    "CHGSRCPF FILE(" + libSelector + "/" + folderName + ") TEXT('" + textDescription + "')"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            printMessage(NLS.bind(Messages.LoadCmd_100, command));
            cmd = new CommandCall(as400, command);
            cmdRunResult = cmd.run();
            // add the source file to srcFilesExistence
            srcFilesExistence.put(libSelector+"/"+folderName, folderName); //$NON-NLS-1$
            if (!cmdRunResult) {
            	printMessageList(cmd);
            	throw createFailureException(NLS.bind(Messages.LoadCmd_7, getQSYSObjectPath(libSelector,folderName)), 76, null);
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
        } catch (TeamRepositoryException e) {
            printStackTrace(e);
            throw wrap(e, e.getLocalizedMessage());
        }

        progress.worked(10);

        if (loadMembers) {
            try {
                files = findAllChildrenEntry(configuration, iSrcFileHandle, progress.newChild(10));
            } catch (TeamRepositoryException e) {
                throw wrap(e, e.getLocalizedMessage());
            }

            // One unit of progress per child entry.
            SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(files.size());
            Set<String> keySet = files.keySet();

            for (String name : keySet) {
                IVersionableHandle fileHandle = files.get(name);
                try {
                    // Only file items become members; subfolders inside a source file are ignored.
                    if (fileHandle != null && fileHandle instanceof IFileItemHandle) {

                    	IBMiMemberMetadata member = loadMember(repo, wsHandle, coHandle, iPrjHandle, libSelector,
                                iSrcFileHandle, folder, (IFileItemHandle) fileHandle, as400, physicalFile, clearLibs,false, createdSourceFile, recordLength,loopProgress.newChild(1));
                        if (member != null) {
                            physicalFile.addMemberMetadata(member);
                        }
                    }
                } catch (Exception e) {
                	if(loadLogWriter != null) {
						printStackTrace(e);
						encounteredComponentLoadException = true;
						try {
							loadLogWriter.write(String.valueOf(e.getMessage()));
							loadLogWriter.write("\n");//$NON-NLS-1$
						} catch (IOException e1) {
						}
					} else {
						throw createFailureException(e.getLocalizedMessage(), 3, e);
					}
                }
            }
        }

        //Record the host timestamp of the source physical file in its metadata

        try {
            if (!skipMetaDataWriting) {
                //Read the last modification timestamp of the source file on the host
                long pfTimestamp = FileSystemIUtil.getHostSourceFileTimestamp(library.getName(), folderName, as400);
                physicalFile.setIbmiMetadataLastModification(pfTimestamp);
            }

            return physicalFile;
        } catch (Exception e) {
            // Failures here are reported with code 3 and an empty message; the cause is carried in
            // the wrapped exception.
            throw createFailureException("", 3, e);//$NON-NLS-1$
        }
    }

}
