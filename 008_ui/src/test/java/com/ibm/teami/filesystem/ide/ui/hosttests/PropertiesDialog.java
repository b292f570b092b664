package com.ibm.teami.filesystem.ide.ui.hosttests;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/** The workbench Properties dialog of the workspace, opened from the repository view's context menu. */
class PropertiesDialog {
	final Shell shell;
	final PreferenceDialog dialog;

	PropertiesDialog() throws Exception {
		Fixture.workspaceMenu("Properties"); //$NON-NLS-1$
		shell = Ui.shell("Properties"); //$NON-NLS-1$
		dialog = Ui.sync(() -> (PreferenceDialog) shell.getData());
	}

	/** Shows the registered page with the name; returns it. */
	IPreferencePage page(String name) {
		IPreferencePage page = Ui.sync(() -> {
			for (Object o : dialog.getPreferenceManager().getElements(0)) {
				IPreferenceNode node = (IPreferenceNode) o;
				if (node.getLabelText().equals(name)) {
					dialog.getTreeViewer().setSelection(new StructuredSelection(node), true);
					return node.getPage();
				}
			}
			return null;
		});
		Ui.expect(page != null, "property page " + name + " registered for the workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.waitFor(name + " shown", () -> Ui.sync(() -> dialog.getSelectedPage() == page)); //$NON-NLS-1$
		return page;
	}
}
