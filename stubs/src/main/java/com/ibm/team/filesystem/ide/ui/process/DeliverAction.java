/*
 * Stand-in for the SCM client's Deliver action on a repository workspace (repository view): compares the workspace
 * with its flow target (stream), lets the process runtime advise the deliver operation in the stream's project area,
 * and delivers (the stream's changed components take the workspace's state) only when no advisor found a problem;
 * the problems are shown in the Team Advisor view.
 */
package com.ibm.team.filesystem.ide.ui.process;

import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.advice.AdvisableOperation;
import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.internal.client.ProcessItemService;
import com.ibm.team.process.internal.client.ProcessRuntime;
import com.ibm.team.process.internal.ide.ui.TeamAdvisorView;
import com.ibm.team.process.internal.service.ProcessStore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;
import com.ibm.team.scm.common.process.DeliverOperationData;
import com.ibm.team.scm.internal.standin.WorkspaceConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class DeliverAction implements IObjectActionDelegate {
	public static final String DELIVER_OPERATION_ID = "com.ibm.team.scm.client.deliver"; //$NON-NLS-1$

	private IWorkbenchPart part;
	private AbstractPlaceWrapper selected;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		selected = first instanceof AbstractPlaceWrapper ? (AbstractPlaceWrapper) first : null;
	}

	public void run(IAction action) {
		if (selected == null)
			return;
		try {
			List<IChangeSet> delivered = new ArrayList<IChangeSet>();
			List<IAdvisorInfo> lastProblems = deliver(selected.getRepository(), selected.getWorkspace(), delivered, null);
			int lastDelivered = delivered.size();
			if (!lastProblems.isEmpty() || part.getSite().getPage().findView(TeamAdvisorView.ID) != null)
				TeamAdvisorView.show(lastProblems); // a passing deliver clears the problems of the last one
			if (lastProblems.isEmpty())
				MessageDialog.openInformation(part.getSite().getShell(), "Deliver", lastDelivered == 0 ? "Nothing to deliver." //$NON-NLS-1$ //$NON-NLS-2$
						: "Delivered " + lastDelivered + " change set(s) from " + selected.getWorkspace().getName() + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (Exception e) {
			MessageDialog.openError(part.getSite().getShell(), "Deliver", "The deliver failed: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Delivers the workspace's changes to its flow target unless an advisor objects; the problems found (nothing was
	 * delivered then). The change sets delivered are added to delivered.
	 */
	public static List<IAdvisorInfo> deliver(ITeamRepository repository, IWorkspace workspace, List<IChangeSet> delivered, IProgressMonitor monitor)
			throws TeamRepositoryException {
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection source = manager.getWorkspaceConnection(workspace, monitor);
		IFlowEntry flow = source.getFlowTable().getDefaultAcceptFlow();
		if (flow == null)
			throw new TeamRepositoryException("The workspace " + workspace.getName() + " has no flow target"); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkspaceConnection target = manager.getWorkspaceConnection((IWorkspaceHandle) flow.getFlowNode(), monitor);
		IChangeHistorySyncReport report = target.compareTo(source, 0, null, monitor);
		List changeSetHandles = report.incomingChangeSets();
		if (changeSetHandles.isEmpty())
			return Collections.emptyList();
		IProjectArea area = projectAreaOf(repository, target.getResolvedWorkspace());
		if (area != null) {
			AdvisableOperation operation = new AdvisableOperation(DELIVER_OPERATION_ID,
					new DeliverOperationData(workspace, target.getResolvedWorkspace(), changeSetHandles), area);
			List<IAdvisorInfo> problems = ProcessRuntime.advise(operation, monitor);
			if (!problems.isEmpty())
				return problems;
		}
		List components = new ArrayList();
		for (Object changeSet : repository.itemManager().fetchCompleteItems(changeSetHandles, 0, monitor)) {
			delivered.add((IChangeSet) changeSet);
			components.add(((IChangeSet) changeSet).getComponent());
		}
		((WorkspaceConnection) target).deliver(source, components, monitor);
		return Collections.emptyList();
	}

	/**
	 * The project area that governs the stream: property projectArea of the stream's .workspace file, else the only
	 * project area of the repository (null when there is none).
	 */
	static IProjectArea projectAreaOf(ITeamRepository repository, IWorkspace stream) throws TeamRepositoryException {
		String name = RepositoryFolder.forURI(repository.getRepositoryURI()).load("streams/" + stream.getName() + "/.workspace").getProperty("projectArea"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> areas = ProcessStore.forURI(repository.getRepositoryURI()).projectAreaNames();
		if (name == null && areas.size() == 1)
			name = areas.get(0);
		return name == null ? null : ProcessItemService.fetch(repository, name);
	}
}
