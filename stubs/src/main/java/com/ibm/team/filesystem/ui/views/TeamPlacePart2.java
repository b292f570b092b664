/* Stand-in for the team client UI class TeamPlacePart2: opening a workspace, stream or snapshot shows what it is in a plain dialog. */
package com.ibm.team.filesystem.ui.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;

public class TeamPlacePart2 {
	public static void open(IWorkbenchPage page, IEditorInput input) {
		MessageDialog.openInformation(page.getWorkbenchWindow().getShell(), input.getName(), input.getToolTipText());
	}
}
