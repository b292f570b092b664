/* Stand-in for the team client UI class WorkspaceAndStreamSelectionDialog: a plain list of the repository's workspaces and/or streams to pick one from. */
package com.ibm.team.filesystem.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IWorkspace;

public class WorkspaceAndStreamSelectionDialog {

	public static AbstractPlaceWrapper getWorkspaceOrStream(Shell shell, ITeamRepository repo, String title, String message,
			WORKSPACES_OR_STREAMS kind, boolean ownedOnly, IWorkspace initial, List<IWorkspace> toIgnore) {
		List<AbstractPlaceWrapper> places = new ArrayList<AbstractPlaceWrapper>();
		try {
			places = listPlaces(repo, kind, ownedOnly);
		} catch (TeamRepositoryException e) {
			org.eclipse.jface.dialogs.ErrorDialog.openError(shell, title, e.getMessage(), null);
			return null;
		}
		if (toIgnore != null) {
			for (IWorkspace ws : toIgnore) {
				places.removeIf(p -> p.getWorkspace().sameItemId(ws));
			}
		}
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider());
		dialog.setTitle(title != null ? title : kind == WORKSPACES_OR_STREAMS.STREAMS ? "Select a Stream" : "Select a Repository Workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setMessage(message != null ? message : "Type a name or pick one from the list:"); //$NON-NLS-1$
		dialog.setElements(places.toArray());
		if (initial != null) {
			dialog.setInitialSelections(AbstractPlaceWrapper.newWrapper(initial));
		}
		if (dialog.open() != Window.OK) {
			return null;
		}
		return (AbstractPlaceWrapper) dialog.getFirstResult();
	}

	public static AbstractPlaceWrapper getWorkspaceOrStream(Shell shell, ITeamRepository repo, String title, WORKSPACES_OR_STREAMS kind,
			IWorkspace initial) {
		return getWorkspaceOrStream(shell, repo, title, null, kind, false, initial, null);
	}

	/** The places of the repository, each wrapped as the repository view shows it. */
	public static List<AbstractPlaceWrapper> listPlaces(ITeamRepository repo, WORKSPACES_OR_STREAMS kind, boolean ownedOnly)
			throws TeamRepositoryException {
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
		IItemQueryPage page = manager.findWorkspacesByName(null, kind != WORKSPACES_OR_STREAMS.STREAMS,
				kind != WORKSPACES_OR_STREAMS.WORKSPACES, ownedOnly, Integer.MAX_VALUE, null);
		List<AbstractPlaceWrapper> places = new ArrayList<AbstractPlaceWrapper>();
		while (true) {
			for (Object h : page.getItemHandles()) {
				IWorkspace ws = (IWorkspace) repo.itemManager().fetchCompleteItem((IItemHandle) h, IItemManager.DEFAULT, null);
				places.add(AbstractPlaceWrapper.newWrapper(ws));
			}
			if (!page.hasNext()) {
				return places;
			}
			page = manager.fetchNextPage(page, null);
		}
	}
}
