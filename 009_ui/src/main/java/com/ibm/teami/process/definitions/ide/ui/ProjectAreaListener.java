package com.ibm.teami.process.definitions.ide.ui;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.rcp.ui.teamnavigator.IConnectedProjectAreaRegistryChangeEvent;
import com.ibm.team.process.rcp.ui.teamnavigator.IConnectedProjectAreaRegistryListener;
import com.ibm.teami.process.definitions.ide.ui.actions.AddProhibitLegacyProjectsAction;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Runs AddProhibitLegacyProjectsAction silently for the project area of each matching registry
 * change.
 */
public class ProjectAreaListener implements IConnectedProjectAreaRegistryListener {

	public void connectedProjectAreaRegistryChanged(IConnectedProjectAreaRegistryChangeEvent event) {
		// React only to change events of type 3
		if (event.getType() == 3) {
			IProjectAreaHandle projectAreaHandle = event.getProjectAreaHandle();
			if (projectAreaHandle != null) {
				AddProhibitLegacyProjectsAction action= new AddProhibitLegacyProjectsAction();
				// The project area is passed as a single-element selection, with no action proxy.
				action.selectionChanged(null, new StructuredSelection(projectAreaHandle));
				action.runSilently();
			}
		}
	}

}
