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
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

public class LoadICmd {
    /**
     * Static, so it is shared by every instance. While it is non-null, loadComponent logs a failed
     * project and moves on instead of rethrowing.
     */
    private static BufferedWriter loadLogWriter = null;
    /**
     * Set to true when a project load fails while a load log is active. No shown code resets it,
     * so it stays true for the rest of the run.
     */
    private static boolean encounteredComponentLoadException = false;

    /**
     * Maps a member's metadata file back to the member it describes. The expected layout is
     * scanned folder / metadata folder / source-file folder / metadata file, and the member sits
     * at scanned folder / source-file folder / member. Returns null when any part of that shape
     * does not match.
     */
    protected IFileItemHandle getMemberHandleFromMetadataFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager,
            IProgressMonitor monitor) throws FileSystemStatusException {

        // Work is split 30 + 30 + 40 across the three folder lookups.
        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get name of the member
        String memberName = getMemberNameFromMetadataFileName(fileItem.getName());

        // Get parent folder - source file folder inside the .meta folder
        IFolderHandle parentHandle = fileItem.getParent();
        // This is the only lookup whose null result ends the search early. It uses the overload
        // with the extra true argument.
        IFolder parent = getFolder(parentHandle, configuration, versionableManager, true, progress.newChild(30));
        if (parent == null) {
            return null;
        }

        // Get name of source file
        String sourceFileName = parent.getName();

        // Get parent folder - what should be the .meta folder
        parentHandle = parent.getParent();
        parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(30));
        if (isMetadataFolder(parent)) {
            // Get parent folder - should be the folder to scan
            parentHandle = parent.getParent();
            parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(40));

            // Search for the source file within the folder scanned
            IVersionableHandle versionableHandle = null;
            try {
                // The search runs under the scanned folder's handle, so the child name must equal
                // the source-file folder name taken from inside the metadata folder.
                versionableHandle = findChildEntry(configuration, parentHandle, sourceFileName);
                if (versionableHandle instanceof IFolderHandle) {
                    // Get the folder containing the member
                    IFolderHandle sourceFileHandle = (IFolderHandle) versionableHandle;

                    // Search for member in the source file folder
                    versionableHandle = findChildEntry(configuration, sourceFileHandle, memberName);
                    if (versionableHandle instanceof IFileItemHandle) {
                        // Found the member
                        IFileItemHandle memberHandle = (IFileItemHandle) versionableHandle;
                        return memberHandle;
                    }
                }
            } catch (TeamRepositoryException e) {
                throw wrap(e, e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * Same idea as the member lookup, one level shallower. The metadata file sits directly in the
     * metadata folder, and the save file is a sibling of that folder.
     */
    protected IFileItemHandle getSaveFileHandleFromMetadataFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager,
            IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get name of the save file
        String saveFileName = getSaveFileNameFromMetadataFileName(fileItem.getName());

        // Get parent folder - meta folder
        IFolderHandle parentHandle = fileItem.getParent();
        // Only 70 of the 100 units are ever assigned here.
        IFolder parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(30));
        if (isMetadataFolder(parent)) {
            // Get parent folder - should be the folder to scan
            parentHandle = parent.getParent();
            parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(40));

            // Search for the save file within the folder scanned
            IVersionableHandle versionableHandle = null;
            try {
                versionableHandle = findChildEntry(configuration, parentHandle, saveFileName);
                if (versionableHandle instanceof IFileItemHandle) {
                    // Found the save file
                    IFileItemHandle memberHandle = (IFileItemHandle) versionableHandle;
                    return memberHandle;
                }
            } catch (TeamRepositoryException e) {
                throw wrap(e, e.getLocalizedMessage());
            }
        }
        return null;
    }

    protected String getMemberNameFromMetadataFileName(String metadataFileName) {
        return getNameFromMetadataFileName(metadataFileName);
    }

    protected String getSaveFileNameFromMetadataFileName(String metadataFileName) {
        return getNameFromMetadataFileName(metadataFileName);
    }

    /**
     * Strips only the last extension. For example, "A.B.ext" gives "A.B" and ".ext" gives "". A
     * name with no dot gives null.
     */
    protected String getNameFromMetadataFileName(String metadataFileName) {
        int index = metadataFileName.lastIndexOf('.');
        if (index == -1) {
            return null;
        }
        return metadataFileName.substring(0, index);
    }

    /**
     * Returns the trimmed library mapped to the project. Returns null when the project is gone
     * from the workspace or the mapping is blank. Throws with code 301 when the client library
     * returns null.
     */
    protected String getLibrary(ITeamRepository repo, IWorkspaceHandle wsHandle, IConfiguration configuration, IFolderHandle projectHandle,
            IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        try {
            // Fetch the project name in the workspace
            configuration.fetchPartialItem(projectHandle, Collections.singletonList(IFolder.NAME_PROPERTY), monitor);
        } catch (ItemNotFoundException e) {
            // Project might have been added/removed from the workspace
            String msg;
            msg = "Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of an IBM i Project in the list of changes this build, should build."; //$NON-NLS-1$
            printMessage(msg);
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            throw wrap(e, e.getLocalizedMessage());
        }

        // Get the library for the project
        IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
        String library = null;
        try {
            library = clientLibrary.getLibrary(wsHandle, projectHandle, progress.newChild(50));
        } catch (ItemNotFoundException e) {
            // Project might have been added/removed from the workspace
            String msg;
            msg = "Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of an IBM i Project in the list of changes this build, should build."; //$NON-NLS-1$
            printMessage(msg);
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            // Building this message does two more repository lookups, for the folder and workspace
            // names.
            throw wrap(e, NLS.bind(Messages.LoadCmd_72,
                    getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(),
                    getWorkspace(repo, wsHandle).getName()));
        }

        // Null from the client library counts as a failure, while a whitespace-only value counts
        // as no library (null return).
        if (library == null) {
            throw createFailureException(
                    NLS.bind(Messages.LoadCmd_72,
                            getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(),
                            getWorkspace(repo, wsHandle).getName()), 301, null);
        }

        // A value such as "  " becomes "", which is reported as null below.
        library = library.trim();
        if (library.equals("")) { //$NON-NLS-1$
            return null;
        }
        return library;
    }

    /**
     * Same as getLibrary, but it skips the name fetch. A project no longer in the configuration
     * therefore still reaches the library lookup.
     */
    protected String getLibraryForDeletedProject(ITeamRepository repo, IWorkspaceHandle wsHandle, IConfiguration configuration, IFolderHandle projectHandle,
            IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        // Get the library for the project
        IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
        String library = null;
        try {
            library = clientLibrary.getLibrary(wsHandle, projectHandle, progress.newChild(50));
        } catch (ItemNotFoundException e) {
            // Project might have been added/removed from the workspace
            String msg;
            msg = "Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of an IBM i Project in the list of changes this build, should build."; //$NON-NLS-1$
            printMessage(msg);
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_72,
                    getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(), getWorkspace(repo, wsHandle).getName()));
        }

        if (library == null) {
            throw createFailureException(
                    NLS.bind(Messages.LoadCmd_72,
                            getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(),
                            getWorkspace(repo, wsHandle).getName()), 301, null);
        }

        library = library.trim();
        if (library.equals("")) { //$NON-NLS-1$
            return null;
        }
        return library;
    }

    /**
     * Loads every component of the workspace. A component failing with code 201 (missing or
     * unusable library mappings) does not stop the loop. Those are collected and reported once as
     * code 202 after all components are done. Any other failure propagates at once and skips the
     * remaining components.
     */
    public void loadWorkspace(ITeamRepository repo, IWorkspaceHandle wsHandle, AS400 as400, boolean clearLibs,
            Hashtable objectLibrariesPerProject, IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        // Fetch the workspace information
        IWorkspaceConnection wsConn = null;
        try {
            wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        // Fetch the components for the workspace
        List<IComponentHandle> componentHandles = null;
        try {
            componentHandles = wsConn.getComponents();
        } catch (TeamRepositoryException e) {
            throw wrap(e, Messages.RepoUtil_14);
        }

        // If the workspace is not an IBM i workspace then ignore
        if (componentHandles == null) {
            // Not an IBM i workspace
            String msg = NLS.bind(Messages.LoadCmd_73, getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // If the workspace has no components, report it and return
        if (componentHandles.isEmpty()) {
            // IBM i workspace, but no components.  Can't do anything with it.
            String msg = NLS.bind(Messages.LoadCmd_74, getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // Use this to control warning about no mappings, being thrown as an exception
        boolean projectWithoutMapping = false;

        // Load each component of the workspace
        FileSystemIUtil.checkProgress(progress);
        // Each component gets one unit of the 90 reserved for the loop.
        SubMonitor loopProgress = progress.newChild(90).setWorkRemaining(componentHandles.size());
        Iterator iterator = componentHandles.iterator();
        while (iterator.hasNext()) {

            IComponentHandle coHandle = (IComponentHandle) iterator.next();

            try {
                loadComponent(repo, wsHandle, coHandle, as400, clearLibs, objectLibrariesPerProject, loopProgress.newChild(1));
            } catch (FileSystemStatusException e) {
                // Code 201 is what loadComponent throws for mapping problems.
                if (e.getStatus().getCode() == 201) {
                    // If we throw up, we do not process the next component in the workspace
                    // So watch for this exception, and indicating finding of a project without libraries
                    // Only need to find one.
                    if (!projectWithoutMapping) {
                        projectWithoutMapping = true;
                    }
                } else {
                    // Pass up all other exceptions
                    throw e;
                }
            }
        }

        if (projectWithoutMapping) {
            throw createFailureException(NLS.bind(Messages.LoadCmd_70, getWorkspace(repo, wsHandle).getName()),
                    202, null);
        }
    }

    /**
     * Loads each IBM i project of one component into its mapped library. A component that is not
     * IBM i, or has no projects, is only reported. Mapping problems end with code 201 after the
     * loop. With no load log, a project load failure ends with code 3 and skips the rest.
     */
    public void loadComponent(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, AS400 as400, boolean clearLibs,
            Hashtable objectLibrariesPerProject, IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Check signon status
        validateSignon(as400);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        // Fetch the IProjects for the component
        IWorkspaceConnection wsConn = null;
        IConfiguration configuration = null;
        try {
            wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
            configuration = wsConn.configuration(coHandle);
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        List<IFolderHandle> projectHandles = null;
        try {
            projectHandles = FileSystemIUtil.getInstance().getIProjects(wsHandle, coHandle, repo, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_22, wsHandle));
        }

        // If the component is not an IBM i component then ignore
        if (projectHandles == null) {
            // Not an IBM i component
            String msg;
            msg = NLS.bind(Messages.LoadCmd_23, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // If the component has no projects, report it and return
        if (projectHandles.isEmpty()) {
            // IBM i component, but no projects bound to component.  Can't do anything with it.
            String msg;
            msg = NLS.bind(Messages.LoadCmd_24, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // Fetch the IBM i information per workspace
        IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
        IWorkspaceIHandle workspaceIHandle = null;
        try {
            workspaceIHandle = clientLibrary.getWorkspaceI(wsHandle, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_20, wsHandle));
        }

        // If there is no mapping we must be dealing with an older project, or no mappings exist
        if (workspaceIHandle == null) {
            // Report the projects that have no mapping
            printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());

            String msg;
            msg = NLS.bind(Messages.LoadCmd_69, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            throw createFailureException(msg, 201, null);
        }

        // Fetch the project to library mappings
        List<IProjectToLibraryMapHandle> mappingHandles = null;
        try {
            mappingHandles = clientLibrary.getProjectToLibraryMappings(workspaceIHandle, projectHandles, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_25, wsHandle));
        }

        // If the mapping handles are null
        if (mappingHandles == null) {
            // Report the projects that have no mapping
            printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());

            String msg;
            msg = NLS.bind(Messages.LoadCmd_26, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            throw createFailureException(msg, 201, null);
        }

        // If no mappings exist
        if (mappingHandles.isEmpty()) {
            // Report the projects that have no mapping
            printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());

            String msg;
            msg = NLS.bind(Messages.LoadCmd_27, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            throw createFailureException(msg, 201, null);
        }

        String msg;
        boolean projectWithoutMapping = false;
        // Each mapping gets 100 units: 50 to fetch it and 50 to load its project. With 3 mappings
        // the remaining work is 300. Skipped projects leave their share unused.
        SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(mappingHandles.size() * 100);
        Iterator it = mappingHandles.iterator();
        while (it.hasNext()) {

            IProjectToLibraryMapHandle mapHandle = (IProjectToLibraryMapHandle) it.next();

            // Fetch the object from the Repository
            IProjectToLibraryMap temp = null;
            try {
                temp = (IProjectToLibraryMap) repo.itemManager().fetchCompleteItem(mapHandle, 1, loopProgress.newChild(50));
            } catch (TeamRepositoryException e) {
                printStackTrace(e);
            }

            IFolderHandle projectHandle;
            projectHandle = temp.getFolder();

            String library = "";
            library = temp.getLibrary();

            boolean isPreviousProject = false;
            try {
                isPreviousProject = FileSystemIUtil.getInstance().isUsingOldPropertiesModel(projectHandle, configuration);
            } catch (TeamRepositoryException e) {
                printProjectErrorMessage(Messages.LoadCmd_34, projectHandle, configuration,
                        manager.versionableManager());
                // Go to next project
                continue;
            }

            // Ignoring older projects
            if (isPreviousProject) {
                // Older projects are removed from the list so the final report does not flag them
                // as lacking a mapping.
                printProjectErrorMessage(Messages.LoadCmd_33, projectHandle, configuration,
                        manager.versionableManager());
                // Go to next project
                projectHandles = FileSystemIUtil.getInstance().removeProjectHandle(projectHandle, projectHandles);
                continue;
            }

            // No library for project
            if (library == null || library.equals("")) { //$NON-NLS-1$
                printMessageForNoProjectLibraryMapping(projectHandle, configuration, manager.versionableManager());
                if (!projectWithoutMapping) {
                    projectWithoutMapping = true;
                }
                continue;
            }
            library = library.trim();
            if (library.equals("")) { //$NON-NLS-1$
                printMessageForNoProjectLibraryMapping(projectHandle, configuration, manager.versionableManager());
                if (!projectWithoutMapping) {
                    projectWithoutMapping = true;
                }
                continue;
            }

            try {
                // Only a successful load removes the project from projectHandles.
                loadProject(repo, wsHandle, coHandle, projectHandle, library, as400, clearLibs, objectLibrariesPerProject, loopProgress.newChild(50));
                // Remove the loaded project handle, so only projects not loaded stay in the list
                projectHandles = FileSystemIUtil.getInstance().removeProjectHandle(projectHandle, projectHandles);
                continue;
            } catch (Exception e) {
                // Catch all errors for the project.  With a load log, log the error and go on with the next project
                if (loadLogWriter != null) {
                    printStackTrace(e);
                    encounteredComponentLoadException = true;

                    // Write the error to the load log
                    try {
                        // String.valueOf writes "null" when the exception has no message.
                        loadLogWriter.write(String.valueOf(e.getMessage()));
                        loadLogWriter.write("\n"); //$NON-NLS-1$
                    } catch (IOException e1) {
                        // Swallow
                    }
                } else {
                    // Rethrow the exception
                    throw createFailureException(e.getLocalizedMessage(), 3, e);
                }
            }
        }

        // Report the projects that are still in the list, since they were not loaded
        boolean previousProjectFound = printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());
        // Throw the exception
        if (previousProjectFound || projectWithoutMapping) {
            msg = NLS.bind(Messages.LoadCmd_71, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            // Code 201 is what lets loadWorkspace continue with the next component.
            throw createFailureException(msg, 201, null);
        }
    }

    /**
     * Reports each listed project as either on the old properties model or lacking a library
     * mapping. Returns true only if at least one project falls in the second group. Old-model
     * projects, and projects whose check throws, are reported but never set the result. An empty
     * list returns false.
     */
    protected boolean printMessageForPreviousProjectOrNoProjectLibraryMappings(List<IFolderHandle> projectHandles, IConfiguration configuration,
            IVersionableManager versionableManager) throws FileSystemStatusException {
        boolean projectWithoutMapping = false;
        if (projectHandles.size() > 0) {
            boolean isPreviousProject;
            Iterator it = projectHandles.iterator();
            while (it.hasNext()) {
                IFolderHandle projectHandle = (IFolderHandle) it.next();
                isPreviousProject = false;
                try {
                    isPreviousProject = FileSystemIUtil.getInstance().isUsingOldPropertiesModel(projectHandle, configuration);
                } catch (TeamRepositoryException e) {
                    printProjectErrorMessage(Messages.LoadCmd_34, projectHandle, configuration, versionableManager);
                    // Go to next project
                    continue;
                }

                if (isPreviousProject) {
                    printProjectErrorMessage(Messages.LoadCmd_33, projectHandle, configuration, versionableManager);
                } else {
                    printMessageForNoProjectLibraryMapping(projectHandle, configuration, versionableManager);
                    if (!projectWithoutMapping) {
                        projectWithoutMapping = true;
                    }
                }
            }
        }
        return projectWithoutMapping;
    }
}
