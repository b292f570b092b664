package com.ibm.teami.host.tests;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.rcp.ui.standin.RepositoryView;

/**
 * "Add Prohibit Legacy Projects Advisor..." (the context menu of a project area in the repository view) on a
 * project area with two roles: the wizard lists both, the checked role's deliver operation gets the precondition in
 * the stored process XML; a second run adds nothing; after a connect and a run for the other role, all three roles have it. When the roles cannot be read, the wizard opens with an empty list.
 */
public class ProhibitLegacyAddAdvisorTest extends HostTest {
	static final String ROLE = "//team-configuration/behavior/role[@id='%s']/operation[@id='com.ibm.team.scm.client.deliver']/preconditions/precondition[@id='"
			+ ProcessFixture.ADVISOR_ID + "']";
	static final String ACTION = "com.ibm.teami.process.definitions.ide.ui.actions.AddProhibitLegacyProjectsAction";
	static final String TITLE = "Add Prohibit Legacy Projects Advisor";
	private String rows;

	public void run() throws Exception {
		IProjectArea area = ProcessFixture.projectArea("Payroll");
		RepositoryView view = (RepositoryView) page().showView(RepositoryView.ID);
		view.refresh();
		MenuItem menuItem = contextMenuItem(view, "Payroll", "Add Prohibit Legacy Projects Advisor...");
		addForRole(view, null, "TeamMember", "add-advisor-wizard", () -> menuItem.notifyListeners(SWT.Selection, new Event()));
		check(rows.equals("[x]ProductOwner [ ]TeamMember "), "the wizard lists both roles, the first checked: " + rows);
		String xml = ProcessFixture.processXml("Payroll");
		check(ProcessFixture.count(xml, String.format(ROLE, "TeamMember") + "[@name='Prohibit Legacy IBM i Projects']") == 1, "TeamMember got the precondition:\n" + xml);
		check(ProcessFixture.count(xml, "//role[@id='ProductOwner']/operation/preconditions") == 0, "ProductOwner did not:\n" + xml);

		addForRole(view, ProcessFixture.projectArea("Payroll"), "TeamMember", null, null);
		check(ProcessFixture.processXml("Payroll").equals(xml), "a second run adds nothing");

		// in the same session, "Connect to Project Area" adds it for default, then the wizard runs for the other role on
		// the project area the view holds: every precondition saved before stays
		IObjectActionDelegate connect = (IObjectActionDelegate) ProcessFixture.registeredAction("com.ibm.team.process.internal.ide.ui.ConnectProjectAreaAction");
		connect.selectionChanged(null, view.getViewer().getSelection());
		connect.run(null);
		check(ProcessFixture.settleUntil(() -> ProcessFixture.count(ProcessFixture.processXml("Payroll"), String.format(ROLE, "default")) == 1, 20000), "connect added it for default");
		MenuItem again = contextMenuItem(view, "Payroll", "Add Prohibit Legacy Projects Advisor...");
		addForRole(view, null, "ProductOwner", null, () -> again.notifyListeners(SWT.Selection, new Event()));
		xml = ProcessFixture.processXml("Payroll");
		for (String role : new String[] { "TeamMember", "default", "ProductOwner" })
			check(ProcessFixture.count(xml, String.format(ROLE, role)) == 1, role + " has the precondition:\n" + xml);

		// roles that cannot be read: the wizard still opens, with an empty list (SelectUserRolePage slip)
		ProcessFixture.projectArea("Unreadable");
		com.ibm.team.process.internal.service.ProcessStore.forURI(ProcessFixture.repository().getRepositoryURI()).setProcessXml("Unreadable", "<not-closed>");
		IViewActionDelegate action = (IViewActionDelegate) ProcessFixture.registeredAction(ACTION);
		action.init(view);
		action.selectionChanged(null, new StructuredSelection(ProcessFixture.projectArea("Unreadable")));
		final int[] shown = { -1 };
		ProcessFixture.onShell(TITLE, shell -> {
			shown[0] = ProcessFixture.find(shell, Table.class, null).getItemCount();
			ProcessFixture.press(shell, "Cancel");
		});
		action.run(null);
		check(ProcessFixture.settleUntil(() -> shown[0] == 0 && !open(TITLE), 20000), "the wizard opens with no roles: " + shown[0]);
	}

	/** The item of the project area's context menu in the repository view (the menu is shown in a screenshot). */
	private MenuItem contextMenuItem(RepositoryView view, String area, String label) {
		view.getViewer().expandAll();
		for (TreeItem category : view.getViewer().getTree().getItems())
			for (TreeItem item : category.getItems())
				if (category.getText().equals("Project Areas") && item.getText().equals(area))
					view.getViewer().setSelection(new StructuredSelection(item.getData()));
		Menu menu = view.getViewer().getTree().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		menu.setVisible(true);
		screenshot("project-area-menu");
		menu.setVisible(false);
		for (MenuItem item : menu.getItems())
			if (label.equals(item.getText()))
				return item;
		throw new AssertionError("no menu item " + label);
	}

	/** Runs the action (from the menu, or made through its registration), checks the role in the wizard and finishes. */
	private void addForRole(RepositoryView view, IProjectArea area, final String role, final String shot, Runnable menu) throws Exception {
		IViewActionDelegate action = (IViewActionDelegate) ProcessFixture.registeredAction(ACTION);
		action.init(view);
		action.selectionChanged(null, new StructuredSelection(area == null ? new Object[0] : new Object[] { area }));
		final boolean[] finished = { false };
		ProcessFixture.onShell(TITLE, shell -> {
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
		if (menu != null)
			menu.run();
		else
			action.run(null);
		check(ProcessFixture.settleUntil(() -> finished[0] && !open(TITLE), 30000), "the wizard ran and closed");
	}

	static boolean open(String title) {
		for (Shell shell : org.eclipse.swt.widgets.Display.getCurrent().getShells())
			if (!shell.isDisposed() && title.equals(shell.getText()))
				return true;
		return false;
	}
}
