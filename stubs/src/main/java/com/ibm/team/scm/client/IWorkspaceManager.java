/* Stand-in for the team server source control API: the workspace manager of one repository. */
package com.ibm.team.scm.client;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.dto.*;
import com.ibm.team.repository.common.query.IItemQueryPage;

public interface IWorkspaceManager {
	IWorkspaceConnection getWorkspaceConnection(IWorkspaceHandle workspace, IProgressMonitor monitor) throws TeamRepositoryException;

	IWorkspaceConnection createWorkspace(IContributorHandle owner, String name, String description, IProgressMonitor monitor) throws TeamRepositoryException;

	IWorkspaceConnection createWorkspace(IContributorHandle owner, String name, String description, IBaselineSetHandle snapshot, IProgressMonitor monitor) throws TeamRepositoryException;

	void deleteWorkspace(IWorkspaceHandle workspace, IProgressMonitor monitor) throws TeamRepositoryException;

	IBaselineConnection getBaselineConnection(IBaselineHandle baseline, IProgressMonitor monitor) throws TeamRepositoryException;

	IItemQueryPage findWorkspacesByName(String namePattern, boolean workspaces, boolean streams, boolean ownedOnly, int pageSize, IProgressMonitor monitor) throws TeamRepositoryException;

	IItemQueryPage fetchNextPage(IItemQueryPage page, IProgressMonitor monitor) throws TeamRepositoryException;

	List knownWorkspaceConnections();

	IVersionableManager versionableManager();

	ITeamRepository teamRepository();
}
