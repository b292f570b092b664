package com.ibm.teami.scm.client;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Client library for the IBM i SCM service.
 *  
 */
public interface IScmIClientLibrary
{

	/**
	 * Creates the IWorkspaceI associated with the given workspace.
	 * 
	 * @param workspaceHandle
	 * @param monitor
	 * @return
	 * @throws TeamRepositoryException
	 * @see IScmIService#createWorkspaceI(IWorkspaceHandle)
	 */
	IWorkspaceIHandle createWorkspaceI(IWorkspaceHandle workspaceHandle, IProgressMonitor monitor)
			throws TeamRepositoryException;

    /**
     * Returns an IWorkspaceI associated with the given workspace.
     * 
     * @param workspaceHandle
     * @param monitor
     * @return
     * @throws TeamRepositoryException
     * @see IScmIService#getWorkspaceI(IWorkspaceHandle)
     */
    IWorkspaceIHandle getWorkspaceI(IWorkspaceHandle workspaceHandle, IProgressMonitor monitor)
            throws TeamRepositoryException;

	/**
	 * Deletes the IWorkspaceI associated with the given workspace.
	 * 
	 * @param workspaceHandle
	 * @param monitor
	 * @throws TeamRepositoryException
	 * @see IScmIService#deleteWorkspaceI(IWorkspaceHandle)
	 */
	void deleteWorkspaceI(IWorkspaceHandle workspaceHandle, IProgressMonitor monitor)
			throws TeamRepositoryException;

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
    void setAutoLoad(IWorkspaceIHandle workspaceIHandle, boolean autoLoad, IProgressMonitor monitor)
            throws TeamRepositoryException;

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
    boolean getAutoLoad(IWorkspaceIHandle workspaceIHandle, IProgressMonitor monitor)
        throws TeamRepositoryException;

	/**
	 * Sets or updates the connection information used by auto-load for the
	 * specified workspace.
	 * @param workspaceIHandle 
	 * @param hostname 
	 * @param userName 
	 * @param password
	 * @param monitor
	 * @return A handle to the updated information
	 * @throws TeamRepositoryException
	 */
	IAutoLoadConnectionInfoHandle setAutoLoadConnectionInfo( IWorkspaceIHandle workspaceIHandle, 
	        String hostname, String userName, String password, IProgressMonitor monitor )
	    throws TeamRepositoryException;

	/**
	 * Gets the current connection information currently configured for the
	 * specified workspace.
	 * @param workspaceIHandle A handle to the I-workspace
	 * @param monitor Progress monitor
	 * @return A handle to the connection information
	 * @throws TeamRepositoryException
	 */
	IAutoLoadConnectionInfoHandle getAutoLoadConnectionInfo( IWorkspaceIHandle workspaceIHandle, 
			IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Fetches a list of the {@link IProjectToLibraryMap} entries for the given folders.
	 * @param workspaceIHandle The I-workspace handle
	 * @param folderHandles Find mappings on these folders only
	 * @param monitor A progress monitor
	 * @return the List of mappings. 
	 * @throws TeamRepositoryException
	 */
	List<IProjectToLibraryMapHandle> getProjectToLibraryMappings(IWorkspaceIHandle workspaceIHandle, 
			List <IFolderHandle> folderHandles, IProgressMonitor monitor) throws TeamRepositoryException;

	
	/**
	 * Returns the library string of the {@link IProjectToLibraryMap} associated with a folder.
	 * @param workspaceHandle The workspace handle
	 * @param folderHandle the folder to find the mapping
	 * @param monitor A progress monitor
	 * @return the library string or null if not found
	 * @throws TeamRepositoryException
	 */	
	String getLibrary(IWorkspaceHandle workspaceHandle, IFolderHandle folderHandle, IProgressMonitor monitor) throws TeamRepositoryException;
	
	
	/**
	 * Sets the mapping between versionables and libraries. 
	 * 
	 * @param workspaceIHandle The I-workspace handle
	 * @param folderHandles List of folders to map. Must not be null.
	 * @param libraries are list of libraries to map in the format domain(s)/name(s):version. The order of the libraries corresponds to the order of the versionables
	 * @param monitor A progress monitor.
	 * @throws TeamRepositoryException
	 */
	void setProjectToLibraryMappings(IWorkspaceIHandle workspaceIHandle, 
			List <IFolderHandle> folderHandles, List<String> libraries, IProgressMonitor monitor) throws TeamRepositoryException;

}
