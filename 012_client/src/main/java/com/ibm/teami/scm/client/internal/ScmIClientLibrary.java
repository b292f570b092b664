package com.ibm.teami.scm.client.internal;

import com.ibm.team.repository.client.util.IClientLibraryContext;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IScmIService;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Client library implementation of {@link IScmIClientLibrary}.
 *  
 */
public class ScmIClientLibrary implements IScmIClientLibrary {

	/**
	 * Every service call goes through this context, which runs it cancelably with the caller's
	 * progress monitor.
	 */
	private final IClientLibraryContext context;

	public ScmIClientLibrary(IClientLibraryContext context) {
		this.context = context;
	}
	
	public IWorkspaceIHandle createWorkspaceI(final IWorkspaceHandle workspaceHandle, IProgressMonitor monitor) throws TeamRepositoryException {
		// The service call is wrapped in a runnable so the context can run it under the monitor
		// and stop it on cancel.
		IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				IWorkspaceIHandle newWorkspaceI = getService().createWorkspaceI(workspaceHandle);
		        return newWorkspaceI;
			}
        };
        
        // callCancelableService returns Object, so the runnable's result is cast back to the
        // handle type.
        return (IWorkspaceIHandle) context.callCancelableService(runnable, monitor);
	}

    public IWorkspaceIHandle getWorkspaceI(final IWorkspaceHandle workspaceHandle,
            IProgressMonitor monitor) throws TeamRepositoryException {
        IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
            public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
                IWorkspaceIHandle workspaceI = getService().getWorkspaceI(workspaceHandle);
                return workspaceI;
            }
        };
        
        return (IWorkspaceIHandle) context.callCancelableService(runnable, monitor);
    }

	public void deleteWorkspaceI(final IWorkspaceHandle workspaceHandle, IProgressMonitor monitor)
			throws TeamRepositoryException {
		IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				getService().deleteWorkspaceI(workspaceHandle);
				return null;
			}
        };
        
        context.callCancelableService(runnable, monitor);
		
	}
	
    /**
     * Enables/disables automatic loading of the specified workspace.
     * 
     * @param workspaceIHandle
     *            workspace handle
     * @param autoLoad
     *            whether automatic loading is enabled
     * @param monitor
     *            progress monitor
     * @throws TeamRepositoryException
     */
    public void setAutoLoad(final IWorkspaceIHandle workspaceIHandle, final boolean autoLoad, IProgressMonitor monitor)
        throws TeamRepositoryException {

        IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
            public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
                getService().setAutoLoad(workspaceIHandle, autoLoad);
                return null;
            }
        };

        context.callCancelableService(runnable, monitor);
    }

    /**
     * Returns whether the specified workspace is configured to perform automatic
     * loading.
     * 
     * @param workspaceIHandle
     *            workspace handle
     * @param monitor
     *            progress monitor
     * @return <code>true</code> if and only if the specified workspace is
     *         performing automatic loading; false if it's not configured for
     *         automatic loading
     * @throws TeamRepositoryException
     */
    public boolean getAutoLoad(final IWorkspaceIHandle workspaceIHandle, IProgressMonitor monitor)
            throws TeamRepositoryException {

        IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
            public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
                // The primitive is boxed so it can pass through the Object-typed runnable. The
                // cast at the return unboxes it, and this runnable never yields null.
                return new Boolean(getService().getAutoLoad(workspaceIHandle));

            }
        };

        return (Boolean) context.callCancelableService(runnable, monitor);
    }

	/**
	 * Sets or updates the connection information used by auto-load for the
	 * specified workspace.
     * 
     * @param workspaceIHandle
     *            workspace handle
     * @param hostname
     * @param userName
     * @param password
     * @param monitor
     *            progress monitor
     * @throws TeamRepositoryException
     */
    public IAutoLoadConnectionInfoHandle setAutoLoadConnectionInfo(
            final IWorkspaceIHandle workspaceIHandle, final String hostname,
            final String userName, final String password, IProgressMonitor monitor)
            throws TeamRepositoryException {

        IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
            public Object run(IProgressMonitor monitor) throws TeamRepositoryException {

                return getService().setAutoLoadConnectionInfo(
                        workspaceIHandle, hostname, userName, password);
            }
        };

        return (IAutoLoadConnectionInfoHandle) context.callCancelableService(runnable, monitor);
    }
    
	
	/**
	 * Gets the current connection information currently configured for the
	 * specified workspace.
     * 
     * @param workspaceIHandle
     *            workspace handle
     * @param monitor
     *            progress monitor
     * @throws TeamRepositoryException
     */
	public IAutoLoadConnectionInfoHandle getAutoLoadConnectionInfo(
			final IWorkspaceIHandle workspaceIHandle, IProgressMonitor monitor) throws TeamRepositoryException {

        IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
            public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
                return getService().getAutoLoadConnectionInfo(workspaceIHandle);
            }
        };

        return (IAutoLoadConnectionInfoHandle) context.callCancelableService(runnable, monitor);		
	}

	
	/**
	 * Fetches a list of the {@link IProjectToLibraryMap} entries for the given folders.
     * @param workspaceIHandle
     *            workspace handle
	 * @param folderHandles Find mappings on these folders only
	 * @param monitor A progress monitor
	 * @return the List of mappings. 
	 * @throws TeamRepositoryException
	 */	
	public List<IProjectToLibraryMapHandle> getProjectToLibraryMappings(final IWorkspaceIHandle workspaceIHandle, 
			final List<IFolderHandle> folderHandles, IProgressMonitor monitor) throws TeamRepositoryException {

        IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				
				// The service takes arrays, so the list is copied in order into an array of the
				// same size.
				IFolderHandle[] folderHandleArray = new IFolderHandle[folderHandles.size()];
	            for (int i = 0; i < folderHandles.size(); i++) {
					folderHandleArray[i] = folderHandles.get(i);
	            }
				IProjectToLibraryMapHandle[] resultsArray = getService().getProjectToLibraryMappings(workspaceIHandle, folderHandleArray);
				// Arrays.asList gives a fixed-size list backed by the result array, so callers
				// can't add or remove entries.
				List<IProjectToLibraryMapHandle> results =  Arrays.asList(resultsArray);
				return results;
			}
		};
        return (List<IProjectToLibraryMapHandle>)context.callCancelableService(runnable, monitor); 		
	}
	
	/**
	 * Returns the library string of the {@link IProjectToLibraryMap} associated with a folder.
     * @param workspaceHandle
     *            workspace handle
	 * @param folderHandle the folder to find the mapping
	 * @param monitor A progress monitor
	 * @return the library string or null if not found
	 * @throws TeamRepositoryException
	 */	
	public String getLibrary(final IWorkspaceHandle workspaceHandle, final IFolderHandle folderHandle, IProgressMonitor monitor) throws TeamRepositoryException {
        
		IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				
				
				// These are this class's own public methods, so each makes its own nested
				// callCancelableService call with the inner monitor.
				IWorkspaceIHandle workspaceIHandle = getWorkspaceI(workspaceHandle, monitor);
				
				List<IFolderHandle> folderHandles = new ArrayList<IFolderHandle>();
				folderHandles.add(folderHandle);
				List<IProjectToLibraryMapHandle>projectToLibraryMapHandles = getProjectToLibraryMappings(workspaceIHandle, folderHandles, monitor);
				
				// A null or empty result means the folder has no mapping, and null is returned.
				if (projectToLibraryMapHandles != null && projectToLibraryMapHandles.size() != 0) {
					
					// Only one folder was asked for, so only the first mapping is read.
					IProjectToLibraryMapHandle mapHandle = projectToLibraryMapHandles.get(0); 
					// The handle alone doesn't carry the library string, so the full item is
					// fetched from the repository.
					IProjectToLibraryMap map = (IProjectToLibraryMap)context.teamRepository().itemManager().fetchCompleteItem(mapHandle, 1, null);
					String library = map.getLibrary();
					return library;
				}

				return null;
			}
		};
        return (String)context.callCancelableService(runnable, monitor);	
        
	}
	
	
	/**
	 * Sets the mapping between versionables and libraries.  The versionables and library entries are one-to-one.
	 * @param workspaceIHandle
     *            workspace handle
	 * @param folderHandles List of folders to map. Must not be null.
	 * @param libraries are list of libraries to map in the format domain(s)/name(s):version. The order of the libraries corresponds to the order of the versionables
	 * @param monitor A progress monitor
	 * @throws TeamRepositoryException
	 */
	public void setProjectToLibraryMappings(final IWorkspaceIHandle workspaceIHandle, 
			final List<IFolderHandle> folderHandles, final List<String> libraries, IProgressMonitor monitor) throws TeamRepositoryException {
        
		IClientLibraryContext.IServiceRunnable<Object> runnable = new IClientLibraryContext.IServiceRunnable<Object>() {
			public Object run(IProgressMonitor monitor) throws TeamRepositoryException {
				
				// These checks run inside the runnable, so bad arguments surface as a
				// TeamRepositoryException wrapping an IllegalArgumentException.
				if (folderHandles == null || libraries == null) // neither list may be null
					throw new TeamRepositoryException(new IllegalArgumentException());
				
				// Folders and libraries pair by index, so folderHandles[0] maps to libraries[0]. A
				// size mismatch would leave an entry unpaired, so it is rejected.
				if (folderHandles.size() != libraries.size())
					throw new TeamRepositoryException(new IllegalArgumentException());
				
				IFolderHandle[] folderHandleArray = new IFolderHandle[folderHandles.size()];
				String[] libraryArray = new String[libraries.size()];
				// One loop fills both arrays; the sizes were checked equal above, so index i is
				// valid in both.
				for (int i = 0; i < folderHandles.size(); i++) {
					folderHandleArray[i] = folderHandles.get(i);
					libraryArray[i] = libraries.get(i);
				}
				getService().setProjectToLibraryMappings(workspaceIHandle, folderHandleArray, libraryArray);
				
				return null;
			}
		};
        context.callCancelableService(runnable, monitor);	
	}
	
	
	/**
	 * The service interface is looked up on every call. A null lookup becomes a
	 * TeamRepositoryException instead of a NullPointerException later.
	 */
	private IScmIService getService() throws TeamRepositoryException {
		IScmIService service = (IScmIService) context.getServiceInterface(IScmIService.class);
		if (service == null)
			throw new TeamRepositoryException("Unable to get IScmIService");
		return service;
	}

}
