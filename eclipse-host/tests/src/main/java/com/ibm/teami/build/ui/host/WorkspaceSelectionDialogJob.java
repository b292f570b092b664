/*
 * Exercises the workspace selection dialog, which searches repository workspaces by name. Three
 * workspaces are created, plus a stream folder named dev.stream. A watcher is registered on the
 * dialog title before getWorkspace opens the dialog, because that call returns only once a choice
 * is made in it. The watcher types "dev*", waits up to 10000 ms for dev.beta to be listed, records
 * the rows, selects dev.beta and presses OK. The recorded rows must hold dev.alpha but not
 * test.gamma, which does not match the filter, or dev.stream, which is a stream. The returned
 * wrapper must name dev.beta.
 */
package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.teami.build.internal.ui.WorkspaceSelectionDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** WorkspaceSelectionDialog.getWorkspace: the name search lists matching workspaces (no streams) and returns the chosen one. */
public class WorkspaceSelectionDialogJob {
	public static boolean run() {
		return report("WorkspaceSelectionDialogJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("wsdialog"); //$NON-NLS-1$
			r.workspace("dev.alpha", "PAYROLL"); //$NON-NLS-1$ //$NON-NLS-2$
			r.workspace("dev.beta", "BILLING"); //$NON-NLS-1$ //$NON-NLS-2$
			r.workspace("test.gamma", "PAYROLL"); //$NON-NLS-1$ //$NON-NLS-2$
			r.file("streams/dev.stream/.workspace", "name=dev.stream\nowner=" + USER + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			r.file("streams/dev.stream/devComp/PAYROLL/.project", "<projectDescription/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			// One-element array so the dialog callback can hand the row text back; a local
			// captured by a lambda must be effectively final.
			String[] listed = new String[1];
			Answer answer = whenShell("Select a Repository Workspace", (Shell s) -> { //$NON-NLS-1$
				Table table = widgets(s, Table.class).get(0);
				type(widgets(s, Text.class).get(0), "dev*"); //$NON-NLS-1$
				check(waitFor(() -> rows(table).contains("dev.beta"), 10000), "matching workspaces listed"); //$NON-NLS-1$
				listed[0] = rows(table);
				screenshot("workspace-selection-dialog"); //$NON-NLS-1$
				for (TableItem item : table.getItems())
					if (item.getText().startsWith("dev.beta")) { //$NON-NLS-1$
						table.setSelection(item);
						// Setting the selection on an SWT table sends no Selection event by
						// itself, so the event is sent by hand to let the dialog react as it would
						// to a user's click.
						table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
					}
				// Gives the dialog time to handle the selection before the OK button's state is
				// read.
				settle(200);
				Button ok = button(s, "OK"); //$NON-NLS-1$
				check(ok.isEnabled(), "OK enabled with a workspace selected"); //$NON-NLS-1$
				click(ok);
			});
			AbstractPlaceWrapper chosen = WorkspaceSelectionDialog.getWorkspace(page().getWorkbenchWindow().getShell(), r.repo);
			answer.get();
			check(listed[0].contains("dev.alpha") && !listed[0].contains("test.gamma") && !listed[0].contains("dev.stream"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"only the matching workspaces, no stream: " + listed[0]); //$NON-NLS-1$
			check(chosen != null && chosen.getWorkspace().getName().equals("dev.beta"), "the chosen workspace is returned"); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/**
	 * Joins each row's text followed by '|', for example "dev.alpha|dev.beta|"; callers test with
	 * contains, which matches substrings, not whole rows.
	 */
	static String rows(Table table) {
		StringBuilder b = new StringBuilder();
		for (TableItem item : table.getItems())
			b.append(item.getText()).append('|');
		return b.toString();
	}
}
