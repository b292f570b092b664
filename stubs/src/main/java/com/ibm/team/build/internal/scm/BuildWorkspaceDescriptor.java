/* Stand-in for the team build engine: names the build workspace of a definition (by UUID) and connects to it. */
package com.ibm.team.build.internal.scm;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;

import org.eclipse.core.runtime.IProgressMonitor;

public class BuildWorkspaceDescriptor {
	private final ITeamRepository repository;
	private final IWorkspaceHandle handle;
	private IWorkspaceConnection connection;

	public BuildWorkspaceDescriptor(ITeamRepository repository, String workspaceUuid, String name) {
		this(repository, (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceUuid), null));
	}

	public BuildWorkspaceDescriptor(ITeamRepository repository, IWorkspaceHandle handle) {
		this.repository = repository;
		this.handle = handle;
	}

	public IWorkspace getWorkspace(RepositoryManager manager, IProgressMonitor monitor) throws TeamRepositoryException {
		return (IWorkspace) repository.itemManager().fetchCompleteItem(handle, 1, monitor);
	}

	public IWorkspaceConnection getConnection(RepositoryManager manager, boolean refresh, IProgressMonitor monitor)
			throws TeamRepositoryException {
		if (connection == null)
			connection = SCMPlatform.getWorkspaceManager(repository).getWorkspaceConnection(handle, monitor);
		else if (refresh)
			connection.refresh(monitor);
		return connection;
	}
}
