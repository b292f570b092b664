/*
 * Makes a legacy project in workspace alice-detail and delivers it so the advisor stops it. It
 * then checks the Team Advisor view's detail provider, both its class and its map of links keyed
 * by link text. A handler for the "Migrate IBM i Projects" shell is registered before the link is
 * triggered. The test then polls until that handler has captured the dialog text, and checks that
 * the project's property files moved to the new layout.
 */
package com.ibm.teami.host.tests;

import org.eclipse.core.resources.IProject;

import com.ibm.team.process.ide.ui.advice.AdviceElementDetailProvider;
import com.ibm.team.process.internal.ide.ui.TeamAdvisorView;

/**
 * The stopped deliver's problem shows, through the registered detail provider factory, the legacy
 * project as a link; the link migrates the project and reports it.
 */
public class ProhibitLegacyDetailTest extends HostTest {
	/**
	 * Filled by the shell handler and polled by settleUntil; it stays null until the migration
	 * dialog appears.
	 */
	private String message;

	public void run() throws Exception {
		ProhibitLegacyDeliverTest.ensurePrecondition();
		IProject project = ProcessFixture.iProject("LegacyTwo", true, "alice-detail");
		// The returned message is ignored; the stop shows up as the provider's links instead.
		ProhibitLegacyDeliverTest.deliver("alice-detail");
		TeamAdvisorView view = (TeamAdvisorView) page().findView(TeamAdvisorView.ID);
		AdviceElementDetailProvider provider = view.getDetailProvider();
		// Comparing the class name shows that the registered factory supplied this provider.
		check(provider.getClass().getName().equals("com.ibm.teami.process.definitions.ide.ui.ProhibitLegacyProjectsAdvisorDetailProvider"),
				"the registered factory's provider: " + provider.getClass());
		check(provider.getLinks().containsKey("LegacyTwo"), "a link for the project: " + provider.getLinks().keySet());
		settle(1000);
		screenshot("problem-detail");

		// Registered first, so the handler is in place whenever the migration opens its dialog.
		ProcessFixture.onShell("Migrate IBM i Projects", shell -> {
			message = ProcessFixture.labels(shell);
			screenshot("migrated");
			ProcessFixture.press(shell, "OK");
		});
		// The script clicks the anchor whose text is 'LegacyTwo'; without a browser, the Runnable
		// stored under the same key runs instead.
		if (view.getBrowser() != null) // click the link in the page, as a user does
			view.getBrowser().execute("for (var a of document.links) if (a.textContent == 'LegacyTwo') a.click();");
		else
			provider.getLinks().get("LegacyTwo").run();
		check(ProcessFixture.settleUntil(() -> message != null, 20000), "the migration reports");
		check(message.contains("Project LegacyTwo was migrated"), "success reported: " + message);
		// Both halves are needed: the old properties file is gone and the new one exists.
		check(!project.getFile(".iseries_project_properties").exists() && project.getFile(".ibmi/.properties").exists(), "the project uses the new model");
	}
}
