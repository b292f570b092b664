package com.ibm.teami.process.definitions.ide.ui;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.rcp.ui.teamnavigator.IConnectedProjectAreaRegistryChangeEvent;
import com.ibm.team.process.rcp.ui.teamnavigator.IConnectedProjectAreaRegistryListener;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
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
				// The project area is passed as a single-element selection, with no action proxy; it is
				// fetched first, since runSilently acts only on a full IProjectArea.
				try {
					action.selectionChanged(null, new StructuredSelection(((ITeamRepository) projectAreaHandle.getOrigin()).itemManager()
							.fetchCompleteItem(projectAreaHandle, IItemManager.DEFAULT, null)));
				} catch (TeamRepositoryException e) {
					LoggingHelper.error("com.ibm.teami.process.definitions.ide.ui", e); //$NON-NLS-1$
					return;
				}
				action.runSilently();
			}
		}
	}

}
