package com.ibm.teami.filesystem.ide.ui.hosttests;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.ibm.teami.filesystem.ide.ui.nls.Messages;

/**
 * "Compare with IBM i..." on the workspace in the repository view opens the wizard, which lists the mapped
 * projects with their libraries, takes the host from the workspace's saved connection, signs on and opens the
 * compare view on the result.
 */
public class CompareWizardCheck {
	public static boolean run() {
		return Ui.check("compare wizard", () -> { //$NON-NLS-1$
			Fixture.ensure();
			Fixture.workspaceMenu("Compare with IBM i..."); //$NON-NLS-1$
			Shell shell = Ui.shell("Compare with IBM i"); //$NON-NLS-1$
			Tree tree = Ui.find(shell, Tree.class, null);
			Ui.waitFor("the projects listed", () -> rows(tree).contains("PROJ2  [")); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.screenshot("wizard-projects"); //$NON-NLS-1$
			String rows = rows(tree);
			Ui.expect(rows.equals(Fixture.COMP + ">PROJ1  [LIB1],PROJ2  [LIB2B],") || rows.equals(Fixture.COMP + ">PROJ1  [LIB1],PROJ2  [LIB2],"), //$NON-NLS-1$ //$NON-NLS-2$
					"component with both mapped projects, checked: " + rows); //$NON-NLS-1$
			Ui.click(shell, "Next >"); //$NON-NLS-1$
			Text host = Ui.find(shell, Text.class, null);
			Ui.waitFor("the saved connection looked up", () -> Ui.sync(() -> !host.getText().equals(Messages.PENDING_LABEL))); //$NON-NLS-1$
			if (ConnectionPageCheck.saved) {
				Ui.expect(Ui.sync(() -> host.getText()).equals(Fixture.HOST1), "the host saved with the workspace is filled in"); //$NON-NLS-1$
			} else {
				Text[] fields = SwitchHostCheck.texts(host);
				Ui.type(fields[0], Fixture.HOST1);
				Ui.type(fields[1], Fixture.USER);
				Ui.type(fields[2], Fixture.PASSWORD);
			}
			Ui.screenshot("wizard-host"); //$NON-NLS-1$
			Ui.click(shell, "Finish"); //$NON-NLS-1$
			Ui.waitClosed(shell);
			Ui.waitFor("the compare view with the result", () -> Ui.sync(() -> { //$NON-NLS-1$
				Object v = org.eclipse.ui.PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().findView(CompareView.ID);
				return v != null && ((org.eclipse.ui.part.ViewPart) v).getContentDescription().contains("<->"); //$NON-NLS-1$
			}));
			CompareView view = new CompareView();
			Ui.screenshot("compare-view"); //$NON-NLS-1$
			Ui.expect(view.contentDescription().equals(Fixture.WS + "  <->  " + Fixture.HOST1), view.contentDescription()); //$NON-NLS-1$
			Ui.expect(view.nodes().containsKey(Fixture.COMP + "/PROJ1  <->  LIB1"), "PROJ1 compared with LIB1: " + view.nodes().keySet()); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/** "component>project,project," of the wizard's tree, checked items only. */
	static String rows(Tree tree) {
		return Ui.sync(() -> {
			StringBuilder b = new StringBuilder();
			for (TreeItem c : tree.getItems()) {
				b.append(c.getText()).append('>');
				c.setExpanded(true);
				for (TreeItem p : c.getItems()) {
					if (p.getChecked()) {
						b.append(p.getText()).append(',');
					}
				}
			}
			return b.toString();
		});
	}

}
