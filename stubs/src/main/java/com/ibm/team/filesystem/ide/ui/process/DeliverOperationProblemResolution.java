/* Stand-in for the SCM client class DeliverOperationProblemResolution: a quick fix of a problem found by a deliver's advisor. */
package com.ibm.team.filesystem.ide.ui.process;

import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.ide.ui.advice.IAdvisorProblemResolution;
import com.ibm.team.process.internal.client.ProcessRuntime;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.process.DeliverOperationData;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

public abstract class DeliverOperationProblemResolution implements IAdvisorProblemResolution {

	public boolean mayBeApplicable(IAdvisorInfo info) {
		return true;
	}

	/** Runs execute with the data of the deliver that raised the problem. */
	public boolean run(Shell shell, IAdvisorInfo info) {
		ProcessRuntime.AdvisorInfo advisorInfo = (ProcessRuntime.AdvisorInfo) info;
		DeliverOperationData data = (DeliverOperationData) advisorInfo.getOperation().getOperationData();
		try {
			ITeamRepository repository = (ITeamRepository) advisorInfo.getOperation().getProcessArea().getProjectArea().getOrigin();
			IWorkspaceConnection connection = SCMPlatform.getWorkspaceManager(repository).getWorkspaceConnection(data.getSourceWorkspace(), null);
			return execute(shell, data, data.getChangeSetHandles(), connection);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected abstract boolean execute(Shell shell, DeliverOperationData data, List resolvedChangeSets, IWorkspaceConnection connection);
}
