/*
 * Stand-in part of the team client: the "Open" and "Request Build..." actions on a build definition in the
 * repository view (registered in the stubs plugin.xml).
 */
package com.ibm.team.build.internal.ui.standin;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildDialog;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

public class BuildDefinitionActions implements IObjectActionDelegate {
	public static final String REQUEST_BUILD = "com.ibm.team.build.ui.requestBuild"; //$NON-NLS-1$

	private IWorkbenchPart fPart;
	private IBuildDefinition fDefinition;

	public void setActivePart(IAction action, IWorkbenchPart part) {
		fPart = part;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		fDefinition = first instanceof IBuildDefinition ? (IBuildDefinition) first : null;
	}

	public void run(IAction action) {
		if (fDefinition == null || fPart == null)
			return;
		if (action.getId().endsWith(REQUEST_BUILD)) {
			new RequestBuildDialog(fPart.getSite().getShell(), fDefinition, null).open();
			return;
		}
		try {
			BuildDefinitionEditor.open(fPart.getSite().getPage(), fDefinition);
		} catch (PartInitException e) {
			MessageDialog.openError(fPart.getSite().getShell(), "Open Build Definition", e.getMessage()); //$NON-NLS-1$
		}
	}
}
