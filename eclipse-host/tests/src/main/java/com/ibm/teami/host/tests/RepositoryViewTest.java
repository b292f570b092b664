package com.ibm.teami.host.tests;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

import com.ibm.team.rcp.ui.standin.RepositoryView;

/** Issue 9: the team client opens with the repository view listing the repository's workspaces, streams, project areas and build definitions. */
public class RepositoryViewTest extends HostTest {
	public void run() throws Exception {
		RepositoryView view = (RepositoryView) page().showView(RepositoryView.ID);
		TreeViewer viewer = view.getViewer();
		TreeItem[] categories = viewer.getTree().getItems();
		check(categories.length == 4, "four categories");
		screenshot("01-repository-view");
	}
}
