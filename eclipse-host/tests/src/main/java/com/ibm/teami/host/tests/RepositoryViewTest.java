/*
 * Builds the repository contents through the command entry points, then checks what the repository
 * view shows. The contents are a user, a stream with a workspace on it, a build definition, the
 * deployed templates and a project area. The view's two-level tree is flattened into
 * "Category/Item" strings, and each created object must appear among them. The Properties dialog
 * of the first listed item must then hold both IBM i pages.
 */
package com.ibm.teami.host.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.PreferencesUtil;

import com.ibm.team.build.internal.standin.BuildCommands;
import com.ibm.team.repository.internal.standin.JazzCommand;
import com.ibm.team.rcp.ui.standin.RepositoryView;

/** The team client opens with the repository view listing the repository's workspaces, streams, project areas and build definitions. */
public class RepositoryViewTest extends HostTest {
	public void run() throws Exception {
		// System properties override the defaults for repository, user and password.
		String uri = System.getProperty("jazz.repository", "https://localhost:9443/ccm");
		JazzCommand.main(new String[] { "init", uri });
		JazzCommand.main(new String[] { "add-user", uri, System.getProperty("jazz.user", "ADMIN"), System.getProperty("jazz.password", "ADMIN") });
		JazzCommand.main(new String[] { "create-stream", uri, "ViewStream" });
		JazzCommand.main(new String[] { "create-workspace", uri, "ViewWorkspace", "ViewStream" });
		BuildCommands.run(uri, "create-build-definition", new String[] { "view.build" });
		// Templates are deployed before the project area is created, because create-project-area
		// names a template id.
		JazzCommand.main(new String[] { "deploy-templates", uri });
		JazzCommand.main(new String[] { "create-project-area", uri, "View Area", "com.ibm.teami.process.iscrum" });
		RepositoryView view = (RepositoryView) page().showView(RepositoryView.ID);
		// Refreshing picks up objects created after the view may already have been open.
		view.refresh();
		List<String> shown = new ArrayList<String>();
		// Only categories and their direct children are read; deeper nodes are not compared.
		for (TreeItem category : view.getViewer().getTree().getItems()) {
			for (TreeItem item : category.getItems()) {
				shown.add(category.getText() + "/" + item.getText());
			}
		}
		check(shown.contains("Repository Workspaces/ViewWorkspace"), "workspace listed: " + shown);
		check(shown.contains("Streams/ViewStream"), "stream listed: " + shown);
		check(shown.contains("Build Definitions/view.build"), "build definition listed: " + shown);
		check(shown.contains("Project Areas/View Area"), "project area listed: " + shown);
		screenshot("01-repository-view");

		// the Properties dialog of a workspace lists the pages registered for it
		Object workspace = view.getViewer().getTree().getItem(0).getItem(0).getData();
		// The first item of the first category is taken as the workspace, which needs "Repository
		// Workspaces" to be listed first; the cast fails if that item is not IAdaptable.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(view.getSite().getShell(), (IAdaptable) workspace, null, null, null);
		List<String> pages = new ArrayList<String>();
		// PRE_ORDER walks nested pages as well, so a page registered under another still counts.
		for (Object node : dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
			pages.add(((IPreferenceNode) node).getLabelText());
		}
		check(pages.contains("IBM i Connection") && pages.contains("IBM i Project to Library Mappings"), "property pages: " + pages);
		// Without this, open would run its own event loop and block until the dialog closed, so
		// the screenshot would never be taken.
		dialog.setBlockOnOpen(false);
		dialog.open();
		screenshot("02-workspace-properties");
		dialog.close();
	}
}
