/* Stand-in for the team client's "Connect to Project Area" action (repository view): adds the project area to the connected-project-area registry. */
package com.ibm.team.process.internal.ide.ui;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.rcp.ui.teamnavigator.ConnectedProjectAreaRegistry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Keeps the selection's first element if it is a project area; run adds that area's handle to the
 * registry unless it is already connected.
 */
public class ConnectProjectAreaAction implements IObjectActionDelegate {
	private IProjectArea area;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		area = first instanceof IProjectArea ? (IProjectArea) first : null;
	}

	public void run(IAction action) {
		if (area != null && !ConnectedProjectAreaRegistry.getDefault().getConnectedProjectAreas().contains(area))
			ConnectedProjectAreaRegistry.getDefault().addProjectArea((IProjectAreaHandle) area.getItemHandle());
	}
}
