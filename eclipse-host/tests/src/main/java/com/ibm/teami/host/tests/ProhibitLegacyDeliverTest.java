package com.ibm.teami.host.tests;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;

import com.ibm.team.filesystem.ide.ui.process.DeliverAction;
import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.internal.ide.ui.TeamAdvisorView;
import com.ibm.team.rcp.ui.standin.RepositoryView;

/**
 * Issue 12, P1: a deliver (registered "Deliver" on a repository workspace) that adds a legacy IBM i project is stopped
 * by the advisor, whose problem the Team Advisor view shows; a deliver of a current project passes.
 */
public class ProhibitLegacyDeliverTest extends HostTest {
	public void run() throws Exception {
		ensurePrecondition();
		IProject legacy = ProcessFixture.iProject("LegacyOne", true, "alice-legacy");
		DeliverAction deliver = deliver("alice-legacy");
		List<IAdvisorInfo> problems = deliver.getLastProblems();
		check(problems.size() == 1, "one problem: " + problems);
		check(problems.get(0).getIdentifier().equals("com.ibm.hung.process.client.deliverLegacyProjectProblem"), "the advisor's problem");
		check(((List<?>) problems.get(0).getProblemObject()).contains(legacy), "it names the project");
		TeamAdvisorView view = (TeamAdvisorView) page().findView(TeamAdvisorView.ID);
		check(view != null && view.getProblems().equals(problems), "the Team Advisor view shows it");
		check(!new File(ProcessFixture.folder("streams/Team/Comp"), "LegacyOne").exists(), "nothing was delivered");
		screenshot("12-p1-deliver-stopped");

		ProcessFixture.iProject("CurrentOne", false, "alice-current");
		deliver = deliver("alice-current");
		check(deliver.getLastProblems().isEmpty() && deliver.getLastDelivered() == 1, "the current project's deliver passes");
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

	/** Runs the registered Deliver on the workspace; a "Deliver" message (no problems) is confirmed. */
	static DeliverAction deliver(String workspace) throws Exception {
		IObjectActionDelegate action = (IObjectActionDelegate) ProcessFixture.registeredAction("com.ibm.team.filesystem.ide.ui.process.DeliverAction");
		action.setActivePart(null, page().showView(RepositoryView.ID));
		action.selectionChanged(null, new StructuredSelection(new ContributorPlaceWrapper(ProcessFixture.repository(),
				ProcessFixture.workspace(workspace, "Payroll"))));
		ProcessFixture.onShell("Deliver", shell -> ProcessFixture.press(shell, "OK"));
		action.run(null);
		settle(300);
		return (DeliverAction) action;
	}
}
