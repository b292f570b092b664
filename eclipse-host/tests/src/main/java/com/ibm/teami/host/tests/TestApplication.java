/*
 * Starts the team client workbench and runs every host test after start-up. The advisor's
 * postStartup queues runAll on the display, so the tests run in the UI thread once the workbench
 * is open. runAll walks TESTS in order, isolates each failure and closes leftover dialogs between
 * tests. It then prints a summary and closes the workbench. job() wraps a BooleanSupplier as an
 * anonymous HostTest, and runAll treats that anonymity as the mark of a job that reports for
 * itself.
 */
package com.ibm.teami.host.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import com.ibm.team.rcp.ui.standin.TeamClientApplication;
import com.ibm.team.rcp.ui.standin.TeamWorkbenchAdvisor;
import com.ibm.teami.build.ui.host.AutoLoadEditorJob;
import com.ibm.teami.build.ui.host.IBMiAntEditorJob;
import com.ibm.teami.build.ui.host.IBMiAntJazzScmEditorJob;
import com.ibm.teami.build.ui.host.JazzScmEditorJob;
import com.ibm.teami.build.ui.host.MakeEditorJob;
import com.ibm.teami.build.ui.host.PersonalBuildSectionJob;
import com.ibm.teami.build.ui.host.QcmdEditorJob;
import com.ibm.teami.build.ui.host.WorkspaceSelectionDialogJob;
import com.ibm.teami.filesystem.ide.ui.hosttests.CompareViewCheck;
import com.ibm.teami.filesystem.ide.ui.hosttests.CompareWizardCheck;
import com.ibm.teami.filesystem.ide.ui.hosttests.ConnectionPageCheck;
import com.ibm.teami.filesystem.ide.ui.hosttests.LoadFromViewCheck;
import com.ibm.teami.filesystem.ide.ui.hosttests.MappingsPageCheck;
import com.ibm.teami.filesystem.ide.ui.hosttests.MemberCompareCheck;
import com.ibm.teami.filesystem.ide.ui.hosttests.RecentHostsCheck;
import com.ibm.teami.filesystem.ide.ui.hosttests.SwitchHostCheck;

/**
 * The host's test application: starts the team client workbench, then runs each host test in the UI thread
 * (each opens its screen through its registration), prints one line a test and "N passed, N failed".
 */
public class TestApplication extends TeamClientApplication {
	/** The host tests, in the order they run. */
	static final HostTest[] TESTS = {
		new RepositoryViewTest(),
		job("QcmdEditorJob", QcmdEditorJob::run),
		job("MakeEditorJob", MakeEditorJob::run),
		job("IBMiAntEditorJob", IBMiAntEditorJob::run),
		job("IBMiAntJazzScmEditorJob", IBMiAntJazzScmEditorJob::run),
		job("JazzScmEditorJob", JazzScmEditorJob::run),
		job("AutoLoadEditorJob", AutoLoadEditorJob::run),
		job("PersonalBuildSectionJob", PersonalBuildSectionJob::run),
		job("WorkspaceSelectionDialogJob", WorkspaceSelectionDialogJob::run),
		job("RecentHostsCheck", RecentHostsCheck::run),
		job("ConnectionPageCheck", ConnectionPageCheck::run),
		job("MappingsPageCheck", MappingsPageCheck::run),
		job("CompareWizardCheck", CompareWizardCheck::run),
		job("CompareViewCheck", CompareViewCheck::run),
		job("LoadFromViewCheck", LoadFromViewCheck::run),
		job("MemberCompareCheck", MemberCompareCheck::run),
		job("SwitchHostCheck", SwitchHostCheck::run),
		new ProhibitLegacyAddAdvisorTest(),
		new ProhibitLegacySilentAddTest(),
		new ProcessXmlRewriteTest(),
		new ProhibitLegacyDeliverTest(),
		new ProhibitLegacyDetailTest(),
		new ProhibitLegacyQuickFixTest(),
	};

	/** A host job that reports its own result (it prints its own [host-test] line). */
	static HostTest job(String name, BooleanSupplier job) {
		// The anonymous class is what runAll uses to recognise a job.
		return new HostTest() {
			public void run() {
				// A false result goes to check with the job's name as the message.
				check(job.getAsBoolean(), name);
			}

			// getSimpleName is empty for an anonymous class, so runAll takes this name instead.
			public String toString() {
				return name;
			}
		};
	}

	protected TeamWorkbenchAdvisor createAdvisor() {
		return new TeamWorkbenchAdvisor() {
			public void postStartup() {
				// asyncExec defers runAll to the event loop, letting postStartup return and
				// start-up finish first.
				Display.getCurrent().asyncExec(TestApplication::runAll);
			}
		};
	}

	static void runAll() {
		int passed = 0;
		List<String> failures = new ArrayList<String>();
		for (HostTest test : TESTS) {
			// With the 23 entries of TESTS, passed plus failures always adds up to 23 at the end.
			String name = test.getClass().isAnonymousClass() ? test.toString() : test.getClass().getSimpleName();
			try {
				// Tests run in array order; the later legacy-project tests rely on the Payroll
				// area the earlier ones leave behind.
				test.run();
				passed++;
				if (!test.getClass().isAnonymousClass()) { // a host job prints its own line
					System.out.println("[host-test] " + name + ": passed");
				}
			} catch (Throwable t) {
				failures.add(name);
				System.out.println("[host-test] " + name + ": FAILED " + t);
				t.printStackTrace(System.out);
			} finally {
				// Closing leftover dialogs here keeps a modal shell from one test from catching
				// the next test's input.
				HostTest.closeDialogs();
			}
		}
		System.out.println("host-tests: " + passed + " passed, " + failures.size() + " failed");
		// Closing the workbench ends the application once the summary is printed.
		PlatformUI.getWorkbench().close();
	}
}
