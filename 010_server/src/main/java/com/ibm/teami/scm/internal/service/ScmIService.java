/*
 * Keeps one WorkspaceI item per repository workspace, holding an auto-load flag, a reference to
 * one auto-load connection info item and a list of references to project-to-library map items, all
 * stored and fetched through the repository item service. Create and get find the WorkspaceI by
 * the workspace's item ID, so a caller first obtains the WorkspaceI handle and then passes it to
 * the setters and getters. Each setter fetches the full WorkspaceI, saves any child item first and
 * then saves the WorkspaceI, so its references always point at saved handles. getLibrary instead
 * searches map items directly by their project property, without going through a WorkspaceI.
 */
package com.ibm.teami.scm.internal.service;

import java.util.ArrayList;
import java.util.List;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.service.AbstractService;
import com.ibm.team.repository.service.IRepositoryItemService;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IScmIService;
import com.ibm.teami.scm.common.IWorkspaceI;
import com.ibm.teami.scm.common.IWorkspaceIHandle;
import com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfo;
import com.ibm.teami.scmi.common.internal.ProjectToLibraryMap;
import com.ibm.teami.scmi.common.internal.ScmiFactory;
import com.ibm.teami.scmi.common.internal.WorkspaceI;

/**
 * Server side of the SCM-i items: one WorkspaceI per repository workspace, holding the auto-load flag, the
 * auto-load connection info and the project-to-library mappings of the workspace's IBM i projects.
 * Registered in plugin.xml for IScmIService; IScmIClientLibrary reaches it through its client library context.
 */
public class ScmIService extends AbstractService implements IScmIService {

	/**
	 * Looked up from the service framework on each call; every read and write below goes through
	 * it.
	 */
	private IRepositoryItemService itemService() {
		return getService(IRepositoryItemService.class);
	}

	/** The complete WorkspaceI of the handle; a handle naming no stored item is an error. */
	private WorkspaceI fetchWorkspaceI(IWorkspaceIHandle workspace) throws TeamRepositoryException {
		// A null handle fails here as a TeamRepositoryException wrapping IllegalArgumentException,
		// so the setters reject null while the getters below test for null first and return a
		// default.
		if (workspace == null)
			throw new TeamRepositoryException(new IllegalArgumentException("No WorkspaceI given")); //$NON-NLS-1$
		// The complete item is fetched because the setters change it and save it back; a null
		// result means nothing is stored under the handle.
		WorkspaceI workspaceI = (WorkspaceI) itemService().fetchItem(workspace);
		if (workspaceI == null)
			throw new ItemNotFoundException("WorkspaceI " + workspace.getItemId() + " does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
		return workspaceI;
	}

	////////////////////////////////
	// Create, Get and Delete

	public IWorkspaceIHandle createWorkspaceI(IWorkspaceHandle workspace) throws TeamRepositoryException {
		// One WorkspaceI per workspace: an existing one is returned as it is.
		IWorkspaceIHandle existing = getWorkspaceI(workspace);
		if (existing != null)
			return existing;
		// A new WorkspaceI starts with auto-load off and no mappings or connection info; only its
		// workspace ID links it to the workspace, and getWorkspaceI searches on that ID.
		WorkspaceI workspaceI = ScmiFactory.eINSTANCE.createWorkspaceI();
		workspaceI.setWorkspaceId(workspace.getItemId());
		workspaceI.setAutoLoad(false);
		return (IWorkspaceIHandle) itemService().saveItem(workspaceI).getItemHandle();
	}

	public IWorkspaceIHandle getWorkspaceI(IWorkspaceHandle workspace) throws TeamRepositoryException {
		// Callers test for null: a workspace without WorkspaceI is not an error.
		IItemHandle[] found = itemService().findItems(IWorkspaceI.ITEM_TYPE, IWorkspaceI.WORKSPACE_PROPERTY, workspace.getItemId());
		// If more than one WorkspaceI carries the same workspace ID, the first one found is used.
		return found.length == 0 ? null : (IWorkspaceIHandle) found[0];
	}

	public void deleteWorkspaceI(IWorkspaceHandle workspace) throws TeamRepositoryException {
		IWorkspaceIHandle handle = getWorkspaceI(workspace);
		if (handle == null)
			return;
		WorkspaceI workspaceI = fetchWorkspaceI(handle);
		// The map items and the connection info are deleted along with the WorkspaceI, because
		// getLibrary finds maps by project rather than through a WorkspaceI and would otherwise
		// keep answering for this workspace's projects.
		for (Object map : workspaceI.getProjectToLibraryMaps())
			itemService().deleteItem((IItemHandle) map);
		if (workspaceI.getAutoLoadConnectionInfo() != null)
			itemService().deleteItem(workspaceI.getAutoLoadConnectionInfo());
		itemService().deleteItem(handle);
	}

	////////////////////////////////
	// Setters and Getters

	public void setAutoLoad(IWorkspaceIHandle workspace, boolean autoLoad) throws TeamRepositoryException {
		WorkspaceI workspaceI = fetchWorkspaceI(workspace);
		workspaceI.setAutoLoad(autoLoad);
		itemService().saveItem(workspaceI);
	}

	public boolean getAutoLoad(IWorkspaceIHandle workspace) throws TeamRepositoryException {
		// A null handle yields false without a fetch; a handle that names no stored WorkspaceI
		// still throws ItemNotFoundException from fetchWorkspaceI.
		return workspace != null && fetchWorkspaceI(workspace).isAutoLoad();
	}

	public IAutoLoadConnectionInfoHandle setAutoLoadConnectionInfo(IWorkspaceIHandle workspace, String hostname,
			String userId, String password) throws TeamRepositoryException {
		WorkspaceI workspaceI = fetchWorkspaceI(workspace);
		// The workspace keeps one connection info item; it is updated in place.
		AutoLoadConnectionInfo info = null;
		if (workspaceI.getAutoLoadConnectionInfo() != null)
			info = (AutoLoadConnectionInfo) itemService().fetchItem(workspaceI.getAutoLoadConnectionInfo());
		// A missing reference, or one that fetches as null, leads to a new info item, whose
		// reference then replaces the old one.
		if (info == null)
			info = ScmiFactory.eINSTANCE.createAutoLoadConnectionInfo();
		info.setHostname(hostname);
		info.setUserName(userId);
		info.setPassword(password);
		// The info is saved before the WorkspaceI, so the reference set on the next line is the
		// saved item's handle; the WorkspaceI is then saved even when that reference names the
		// same item as before.
		IAutoLoadConnectionInfoHandle infoHandle = (IAutoLoadConnectionInfoHandle) itemService().saveItem(info).getItemHandle();
		workspaceI.setAutoLoadConnectionInfo(infoHandle);
		itemService().saveItem(workspaceI);
		return infoHandle;
	}

	public IAutoLoadConnectionInfoHandle getAutoLoadConnectionInfo(IWorkspaceIHandle workspace) throws TeamRepositoryException {
		if (workspace == null)
			return null;
		return fetchWorkspaceI(workspace).getAutoLoadConnectionInfo();
	}

	public IProjectToLibraryMapHandle[] getAllProjectToLibraryMappings(IWorkspaceIHandle workspace) throws TeamRepositoryException {
		if (workspace == null)
			return new IProjectToLibraryMapHandle[0];
		// The stored handles are returned as they are, without fetching the maps, so unlike
		// getProjectToLibraryMappings this also returns handles whose map would fetch as null.
		List maps = fetchWorkspaceI(workspace).getProjectToLibraryMaps();
		return (IProjectToLibraryMapHandle[]) maps.toArray(new IProjectToLibraryMapHandle[maps.size()]);
	}

	/** The mappings of those of the given projects that have one, in the order of the projects. */
	public IProjectToLibraryMapHandle[] getProjectToLibraryMappings(IWorkspaceIHandle workspace, IFolderHandle[] projectHandle) throws TeamRepositoryException {
		List<IProjectToLibraryMapHandle> result = new ArrayList<IProjectToLibraryMapHandle>();
		if (workspace == null)
			return new IProjectToLibraryMapHandle[0];
		List<IProjectToLibraryMap> maps = fetchMaps(fetchWorkspaceI(workspace));
		// Example: projects P1, P2, P3 with only P1 and P3 mapped give two handles, P1's then
		// P3's, so positions in the result need not match positions in the input. The break keeps
		// only the first mapping found for each project.
		for (IFolderHandle project : projectHandle) {
			for (IProjectToLibraryMap map : maps) {
				if (map.getFolder() != null && map.getFolder().sameItemId(project)) {
					result.add((IProjectToLibraryMapHandle) map.getItemHandle());
					break;
				}
			}
		}
		return result.toArray(new IProjectToLibraryMapHandle[result.size()]);
	}

	public void setProjectToLibraryMappings(IWorkspaceIHandle workspace, IFolderHandle[] projectHandle, String[] libraryNames) throws TeamRepositoryException {
		// Arrays that are null or of different lengths are rejected before anything is fetched or
		// saved.
		if (projectHandle == null || libraryNames == null || projectHandle.length != libraryNames.length)
			throw new TeamRepositoryException(new IllegalArgumentException("Each project needs one library")); //$NON-NLS-1$
		WorkspaceI workspaceI = fetchWorkspaceI(workspace);
		// This list grows with each new map below, so a project given twice finds the map made for
		// its first occurrence: projects P, P with libraries A, B leave one map for P, with
		// library B.
		List<IProjectToLibraryMap> maps = fetchMaps(workspaceI);
		for (int i = 0; i < projectHandle.length; i++) {
			// A project that already has a mapping gets the new library; any other gets a new mapping.
			ProjectToLibraryMap map = null;
			for (IProjectToLibraryMap existing : maps) {
				if (existing.getFolder() != null && existing.getFolder().sameItemId(projectHandle[i])) {
					map = (ProjectToLibraryMap) existing;
					break;
				}
			}
			if (map == null) {
				map = ScmiFactory.eINSTANCE.createProjectToLibraryMap();
				map.setFolder(projectHandle[i]);
				maps.add(map);
			}
			map.setLibrary(libraryNames[i]);
			// Each map is saved as soon as it changes; containsItem compares by item ID, so a map
			// that is already referenced is not added to the WorkspaceI's list a second time.
			IProjectToLibraryMapHandle mapHandle = (IProjectToLibraryMapHandle) itemService().saveItem(map).getItemHandle();
			if (!containsItem(workspaceI.getProjectToLibraryMaps(), mapHandle))
				workspaceI.getProjectToLibraryMaps().add(mapHandle);
		}
		// The WorkspaceI is saved once, after the loop, to persist the references added to it.
		itemService().saveItem(workspaceI);
	}

	private List<IProjectToLibraryMap> fetchMaps(WorkspaceI workspaceI) throws TeamRepositoryException {
		List<IProjectToLibraryMap> maps = new ArrayList<IProjectToLibraryMap>();
		// Handles whose item fetches as null are skipped, so the result can be shorter than the
		// WorkspaceI's list of references.
		for (Object handle : workspaceI.getProjectToLibraryMaps()) {
			IProjectToLibraryMap map = (IProjectToLibraryMap) itemService().fetchItem((IItemHandle) handle);
			if (map != null)
				maps.add(map);
		}
		return maps;
	}

	private static boolean containsItem(List handles, IItemHandle handle) {
		for (Object h : handles)
			if (((IItemHandle) h).sameItemId(handle))
				return true;
		return false;
	}

	////////////////////////////////
	// Utility methods

	public IFolderHandle[] getMappedIProjects(IWorkspaceIHandle workspace) {
		List<IFolderHandle> projects = new ArrayList<IFolderHandle>();
		// The method declares no checked exception, so repository failures surface as
		// IllegalStateException; a null handle gives an empty array.
		try {
			if (workspace != null)
				for (IProjectToLibraryMap map : fetchMaps(fetchWorkspaceI(workspace)))
					projects.add(map.getFolder());
		} catch (TeamRepositoryException e) {
			throw new IllegalStateException(e);
		}
		return projects.toArray(new IFolderHandle[projects.size()]);
	}

	public String getLibrary(IFolderHandle projectHandle) {
		try {
			// Map items of every WorkspaceI are searched by project, and the library of the first
			// one that fetches is returned; the method returns null when none is found.
			for (IItemHandle handle : itemService().findItems(IProjectToLibraryMap.ITEM_TYPE, IProjectToLibraryMap.PROJECT_PROPERTY, projectHandle)) {
				IProjectToLibraryMap map = (IProjectToLibraryMap) itemService().fetchItem(handle);
				if (map != null)
					return map.getLibrary();
			}
		} catch (TeamRepositoryException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	// The IBM i project structure is read on the client (FileSystemIUtil); the service keeps no copy of it.

	public boolean isIProject(IFolderHandle folder) {
		throw new UnsupportedOperationException("isIProject: the IBM i project structure is read on the client (FileSystemIUtil)"); //$NON-NLS-1$
	}

	public IFolderHandle[] getIProjects(IWorkspaceHandle workspace) {
		throw new UnsupportedOperationException("getIProjects: the IBM i project structure is read on the client (FileSystemIUtil)"); //$NON-NLS-1$
	}

	public boolean belongsToIProject(IVersionableHandle fileFolderHandle) {
		throw new UnsupportedOperationException("belongsToIProject: the IBM i project structure is read on the client (FileSystemIUtil)"); //$NON-NLS-1$
	}

	public boolean isIProjectSourceFile(IFolderHandle projectHandle) {
		throw new UnsupportedOperationException("isIProjectSourceFile: the IBM i project structure is read on the client (FileSystemIUtil)"); //$NON-NLS-1$
	}

	public boolean isIProjectSourceMember(IVersionableHandle fileHandle) {
		throw new UnsupportedOperationException("isIProjectSourceMember: the IBM i project structure is read on the client (FileSystemIUtil)"); //$NON-NLS-1$
	}

	public boolean isIProjectSaveFile(IVersionableHandle fileHandle) {
		throw new UnsupportedOperationException("isIProjectSaveFile: the IBM i project structure is read on the client (FileSystemIUtil)"); //$NON-NLS-1$
	}

	public boolean isIProjectMetadata(IVersionableHandle fileHandle) {
		throw new UnsupportedOperationException("isIProjectMetadata: the IBM i project structure is read on the client (FileSystemIUtil)"); //$NON-NLS-1$
	}
}
