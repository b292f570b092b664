/*
 * Makes two legacy projects in one workspace, alice-fix, so a single stopped deliver lists both,
 * and expects the provider's links to hold each project and the FIX label. The quick-fix link is
 * triggered through the browser or its Runnable, and the "Migrate IBM i Projects" dialog text is
 * captured. Each migrated project then replaces its folder in the workspace copy, and the second
 * deliver must pass and put LegacyA's new properties file in the stream.
 */
package com.ibm.teami.host.tests;

import java.io.File;

import org.eclipse.core.resources.IProject;

import com.ibm.team.process.ide.ui.advice.AdviceElementDetailProvider;
import com.ibm.team.process.internal.ide.ui.TeamAdvisorView;
import com.ibm.team.repository.internal.standin.RepositoryFolder;

/**
 * The quick fix of the problem (registered problem resolution) migrates all listed projects; delivered
 * again, they pass.
 */
public class ProhibitLegacyQuickFixTest extends HostTest {
	/**
	 * The same text is the key in the provider's link map and the anchor text the script matches;
	 * the two must stay equal.
	 */
	static final String FIX = "Migrate all legacy projects to the new properties model";
	private String message;

	public void run() throws Exception {
		ProhibitLegacyDeliverTest.ensurePrecondition();
		IProject a = ProcessFixture.iProject("LegacyA", true, "alice-fix");
		IProject b = ProcessFixture.iProject("LegacyB", true, "alice-fix");
		ProhibitLegacyDeliverTest.deliver("alice-fix");
		TeamAdvisorView view = (TeamAdvisorView) page().findView(TeamAdvisorView.ID);
		AdviceElementDetailProvider provider = view.getDetailProvider();
		check(provider.getLinks().containsKey("LegacyA") && provider.getLinks().containsKey("LegacyB") && provider.getLinks().containsKey(FIX),
				"both projects and the quick fix: " + provider.getLinks().keySet());
		// Maximized only for the screenshot, then restored so later tests see the usual layout.
		page().setPartState(page().getReference(view), org.eclipse.ui.IWorkbenchPage.STATE_MAXIMIZED); // the whole detail, quick fix included
		settle(1000);
		screenshot("quick-fix");
		page().setPartState(page().getReference(view), org.eclipse.ui.IWorkbenchPage.STATE_RESTORED);

		// Registered before the link fires, so the dialog's labels are captured and OK is pressed.
		ProcessFixture.onShell("Migrate IBM i Projects", shell -> {
			message = ProcessFixture.labels(shell);
			ProcessFixture.press(shell, "OK");
		});
		if (view.getBrowser() != null)
			view.getBrowser().execute("for (var a of document.links) if (a.textContent == '" + FIX + "') a.click();");
		else
			provider.getLinks().get(FIX).run();
		// Polls up to 20000 ms, since the migration reports asynchronously to this thread.
		check(ProcessFixture.settleUntil(() -> message != null, 20000), "the quick fix reports");
		check(message.contains("All projects were migrated"), "success reported: " + message);
		for (IProject p : new IProject[] { a, b }) {
			check(!p.getFile(".iseries_project_properties").exists(), p.getName() + " migrated");
			// Deleting first leaves the workspace copy with exactly the migrated project's files
			// and nothing left over from before.
			RepositoryFolder.delete(ProcessFixture.folder("workspaces/alice-fix/Comp/" + p.getName())); // check in the migrated project
			RepositoryFolder.copy(p.getLocation().toFile(), ProcessFixture.folder("workspaces/alice-fix/Comp/" + p.getName()));
		}
		// deliver returns non-null only when the Deliver dialog appeared, which is how a passing
		// deliver is told apart from a stopped one.
		check(ProhibitLegacyDeliverTest.deliver("alice-fix") != null, "delivered again, they pass");
		// Only LegacyA is checked in the stream; LegacyB's arrival is covered by the deliver
		// passing.
		check(new File(ProcessFixture.folder("streams/Team/Comp"), "LegacyA/.ibmi/.properties").isFile(), "and reach the stream");
	}
}
