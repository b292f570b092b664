package com.ibm.teami.host.tests;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewActionDelegate;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.rcp.ui.standin.RepositoryView;

/**
 * Issue 12, P4: "Add Prohibit Legacy Projects Advisor..." (registered on project areas of the repository view) on a
 * project area with two roles: the wizard lists both, the checked role's deliver operation gets the precondition in
 * the stored process XML; a second run adds nothing.
 */
public class ProhibitLegacyAddAdvisorTest extends HostTest {
	static final String ROLE = "//team-configuration/behavior/role[@id='%s']/operation[@id='com.ibm.team.scm.client.deliver']/preconditions/precondition[@id='"
			+ ProcessFixture.ADVISOR_ID + "']";
	private String rows;

	public void run() throws Exception {
		IProjectArea area = ProcessFixture.projectArea("Payroll");
		RepositoryView view = (RepositoryView) page().showView(RepositoryView.ID);
		addForRole(view, area, "TeamMember", "12-p4-add-advisor-wizard");
		check(rows.equals("[x]ProductOwner [ ]TeamMember "), "the wizard lists both roles, the first checked: " + rows);
		String xml = ProcessFixture.processXml("Payroll");
		check(ProcessFixture.count(xml, String.format(ROLE, "TeamMember") + "[@name='Prohibit Legacy IBM i Projects']") == 1, "TeamMember got the precondition:\n" + xml);
		check(ProcessFixture.count(xml, "//role[@id='ProductOwner']/operation/preconditions") == 0, "ProductOwner did not:\n" + xml);

		addForRole(view, ProcessFixture.projectArea("Payroll"), "TeamMember", null);
		check(ProcessFixture.processXml("Payroll").equals(xml), "a second run adds nothing");
	}

	private void addForRole(RepositoryView view, IProjectArea area, final String role, final String shot) throws Exception {
		IViewActionDelegate action = (IViewActionDelegate) ProcessFixture.registeredAction(
				"com.ibm.teami.process.definitions.ide.ui.actions.AddProhibitLegacyProjectsAction");
		action.init(view);
		action.selectionChanged(null, new StructuredSelection(area));
		final String title = "Add Prohibit Legacy Projects Advisor";
		final boolean[] finished = { false };
		ProcessFixture.onShell(title, shell -> {
			Table table = ProcessFixture.find(shell, Table.class, null);
			StringBuilder b = new StringBuilder();
			for (TableItem item : table.getItems()) {
				b.append(item.getChecked() ? "[x]" : "[ ]").append(item.getText()).append(' ');
				item.setChecked(role.equals(item.getText()));
			}
			rows = b.toString();
			if (shot != null)
				screenshot(shot);
			ProcessFixture.press(shell, "Finish");
			finished[0] = true;
		});
		action.run(null);
		check(ProcessFixture.settleUntil(() -> finished[0] && !open(title), 30000), "the wizard ran and closed");
	}

	static boolean open(String title) {
		for (Shell shell : org.eclipse.swt.widgets.Display.getCurrent().getShells())
			if (!shell.isDisposed() && title.equals(shell.getText()))
				return true;
		return false;
	}
}
