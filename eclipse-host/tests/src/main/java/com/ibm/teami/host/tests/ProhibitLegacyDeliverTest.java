package com.ibm.teami.host.tests;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.internal.ide.ui.TeamAdvisorView;
import com.ibm.team.rcp.ui.standin.RepositoryView;

/**
 * A deliver ("Deliver" in a repository workspace's context menu) that adds a legacy IBM i project is stopped
 * by the advisor, whose problem the Team Advisor view shows; a deliver of a current project passes.
 */
public class ProhibitLegacyDeliverTest extends HostTest {
	public void run() throws Exception {
		ensurePrecondition();
		IProject legacy = ProcessFixture.iProject("LegacyOne", true, "alice-legacy");
		check(deliver("alice-legacy") == null, "the deliver is stopped");
		TeamAdvisorView view = (TeamAdvisorView) page().findView(TeamAdvisorView.ID);
		List<IAdvisorInfo> problems = view.getProblems();
		check(problems.size() == 1, "one problem: " + problems);
		check(problems.get(0).getIdentifier().equals("com.ibm.hung.process.client.deliverLegacyProjectProblem"), "the advisor's problem");
		check(((List<?>) problems.get(0).getProblemObject()).contains(legacy), "it names the project");
		check(!new File(ProcessFixture.folder("streams/Team/Comp"), "LegacyOne").exists(), "nothing was delivered");
		screenshot("deliver-stopped");

		ProcessFixture.iProject("CurrentOne", false, "alice-current");
		String message = deliver("alice-current");
		check(message != null && message.contains("Delivered 1 change set(s) from alice-current."), "the current project's deliver passes: " + message);
		check(new File(ProcessFixture.folder("streams/Team/Comp"), "CurrentOne/QRPGLESRC/HELLO.RPGLE").isFile(), "and reaches the stream");
	}

	/** The user's role (TeamMember) has the precondition (as ProhibitLegacyAddAdvisorTest leaves it). */
	static void ensurePrecondition() throws Exception {
		String xpath = String.format(ProhibitLegacyAddAdvisorTest.ROLE, "TeamMember");
		if (ProcessFixture.count(ProcessFixture.processXml("Payroll"), xpath) == 0)
			ProcessXmlRewriteTest.operation(ProcessFixture.projectArea("Payroll"),
					new com.ibm.team.process.common.IRole[] { new com.ibm.team.process.internal.common.util.AbstractProcess.Role("TeamMember") })
					.run(null);
	}

	/**
	 * Runs "Deliver" from the workspace's context menu in the repository view; the text of the "Deliver" message that
	 * a passing deliver shows (confirmed), or null when the deliver was stopped (the Team Advisor view has the problems).
	 */
	static String deliver(final String workspace) throws Exception {
		ProcessFixture.workspace(workspace, "Payroll");
		RepositoryView view = (RepositoryView) page().showView(RepositoryView.ID);
		view.refresh();
		view.getViewer().expandAll();
		for (TreeItem category : view.getViewer().getTree().getItems())
			for (TreeItem item : category.getItems())
				if (category.getText().equals("Repository Workspaces") && item.getText().equals(workspace))
					view.getViewer().setSelection(new StructuredSelection(item.getData()));
		Menu menu = view.getViewer().getTree().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem deliver = null;
		for (MenuItem item : menu.getItems())
			if ("Deliver".equals(item.getText()))
				deliver = item;
		check(deliver != null, "Deliver in the workspace's menu");
		final String[] message = { null };
		Runnable stop = ProcessFixture.onShell("Deliver", shell -> {
			message[0] = ProcessFixture.labels(shell);
			screenshot("deliver-" + workspace);
			ProcessFixture.press(shell, "OK");
		});
		deliver.notifyListeners(SWT.Selection, new Event());
		settle(300);
		stop.run();
		return message[0];
	}
}
