/* Stand-in for the team build engine's source control utility: checks for and accepts the changes that flow
   into the build workspace from its accept sources. */
package com.ibm.team.build.internal.scm;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IBaselineSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class SourceControlUtility {
	public static AcceptReport checkForIncoming(RepositoryManager manager, BuildWorkspaceDescriptor workspace, IProgressMonitor monitor)
			throws TeamRepositoryException {
		return accept(manager, workspace, null, false, monitor);
	}

	public static AcceptReport acceptAllIncoming(RepositoryManager manager, BuildWorkspaceDescriptor workspace, String snapshotName,
			IProgressMonitor monitor) throws TeamRepositoryException {
		return accept(manager, workspace, snapshotName, true, monitor);
	}

	private static AcceptReport accept(RepositoryManager manager, BuildWorkspaceDescriptor workspace, String snapshotName, boolean apply,
			IProgressMonitor monitor) throws TeamRepositoryException {
		AcceptReport report = new AcceptReport();
		IWorkspaceConnection connection = workspace.getConnection(manager, true, monitor);
		List<Object> ops = new ArrayList<Object>();
		for (Object o : connection.getFlowTable().acceptSources()) {
			IFlowEntry entry = (IFlowEntry) o;
			if (!(entry.getFlowNode() instanceof IWorkspaceHandle))
				continue;
			ITeamRepository repository = entry.getRemoteRepositoryURI() == null ? connection.teamRepository()
					: manager.getRepository(entry.getRemoteRepositoryURI(), true);
			if (repository == null)
				throw new TeamRepositoryException(org.eclipse.osgi.util.NLS.bind(ScmMessages.SourceControlUtility_FLOW_WORKSPACE_AUTH_MISSING,
						connection.getName(), entry.getRemoteRepositoryURI()));
			IWorkspaceConnection source = SCMPlatform.getWorkspaceManager(repository).getWorkspaceConnection((IWorkspaceHandle) entry.getFlowNode(),
					monitor);
			IChangeHistorySyncReport sync = connection.compareTo(source, 0, Collections.EMPTY_LIST, monitor);
			report.accepted.addAll(sync.incomingChangeSets());
			for (Object c : sync.remoteComponents()) {
				IComponentHandle component = (IComponentHandle) c;
				if (!sync.incomingChangeSets(component).isEmpty())
					ops.add(connection.componentOpFactory().replaceComponent(component, source, false));
			}
		}
		if (apply) {
			if (!ops.isEmpty())
				connection.applyComponentOperations(ops, monitor);
			if (snapshotName != null && snapshotName.length() > 0) {
				IBaselineSetHandle handle = connection.createBaselineSet(Collections.EMPTY_LIST, snapshotName,
						ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
				report.snapshot = (IBaselineSet) connection.teamRepository().itemManager().fetchCompleteItem(handle, 0, monitor);
				report.baselines.addAll(report.snapshot.getBaselines());
			}
		}
		return report;
	}
}
