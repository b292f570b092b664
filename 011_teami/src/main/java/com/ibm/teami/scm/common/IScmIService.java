/*
 * Service contract for a per-workspace extension record. Its first group creates, fetches and
 * deletes the record given the base workspace handle and returns the extension handle. The setters
 * and getters take that extension handle to read and write the auto-load flag, the connection
 * details and the project-to-library mappings, so a caller must obtain it from createWorkspaceI or
 * getWorkspaceI before using them. The utility queries classify folders and versionable files as
 * projects, source files, members, save files or metadata, and look up a project's library.
 */
package com.ibm.teami.scm.common;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;

public interface IScmIService 
{
	////////////////////////////////
	// Create, Get and Delete
	
	public IWorkspaceIHandle createWorkspaceI(IWorkspaceHandle workspace) throws TeamRepositoryException;
	
	public IWorkspaceIHandle getWorkspaceI(IWorkspaceHandle workspace) throws TeamRepositoryException;
		
	public void deleteWorkspaceI(IWorkspaceHandle workspace) throws TeamRepositoryException;
	
	
	////////////////////////////////
	// Setters and Getters 
	
	public void setAutoLoad(IWorkspaceIHandle workspace, boolean autoLoad) throws TeamRepositoryException;
	
	public boolean getAutoLoad(IWorkspaceIHandle workspace) throws TeamRepositoryException;
	
	/**
	 * Takes the host, user and password as separate strings and returns a handle to the connection
	 * item rather than the item itself.
	 */
	public IAutoLoadConnectionInfoHandle setAutoLoadConnectionInfo(IWorkspaceIHandle workspace, String hostname,
	                                                            String userId, String password) throws TeamRepositoryException;
	
	public IAutoLoadConnectionInfoHandle getAutoLoadConnectionInfo(IWorkspaceIHandle workspace) throws TeamRepositoryException;
	
    public IProjectToLibraryMapHandle[] getAllProjectToLibraryMappings(IWorkspaceIHandle workspace) throws TeamRepositoryException;
    
    public IProjectToLibraryMapHandle[] getProjectToLibraryMappings(IWorkspaceIHandle workspace, IFolderHandle[] projectHandle) throws TeamRepositoryException;
       
    /**
     * Takes the project folders and the library names as two separate arrays in a single call.
     */
    public void setProjectToLibraryMappings(IWorkspaceIHandle workspace, IFolderHandle[] projectHandle, String[] libraryNames) throws TeamRepositoryException;
		
	
	////////////////////////////////
	// Utility methods
		
	public boolean isIProject(IFolderHandle folder);
	
	/**
	 * Takes the base workspace handle, while getMappedIProjects below takes the extension handle.
	 */
	public IFolderHandle[] getIProjects(IWorkspaceHandle workspace);
	
	public IFolderHandle[] getMappedIProjects(IWorkspaceIHandle workspace);
		
	public String getLibrary(IFolderHandle projectHandle);
	
	public boolean belongsToIProject(IVersionableHandle fileFolderHandle);
		
	public boolean isIProjectSourceFile(IFolderHandle projectHandle);
	
	public boolean isIProjectSourceMember(IVersionableHandle fileHandle);
	
	public boolean isIProjectSaveFile(IVersionableHandle fileHandle);
	
	public boolean isIProjectMetadata(IVersionableHandle fileHandle);
}
