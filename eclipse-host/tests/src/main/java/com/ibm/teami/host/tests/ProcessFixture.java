/*
 * Builds repository folders for the process tests and helpers that drive their dialogs.
 * repository() logs in with the URI, user and password taken from system properties, and the other
 * repository helpers call it again each time. From there the fixture makes a project area from a
 * template holding SPEC, the stream "Team" with workspaces flowing to it, and i-projects whose
 * files are copied into a workspace's Comp folder. The UI helpers cover the rest. settleUntil
 * polls a condition between event-loop runs, and onShell uses display timers to catch a shell by
 * title, even inside a nested loop. find, press and labels walk the widget tree depth-first.
 */
package com.ibm.teami.host.tests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.internal.client.ProcessItemService;
import com.ibm.team.process.internal.service.ProcessStore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.internal.standin.WorkspaceManager;

/**
 * Stand-in folders of the process tests: project areas with the roles ProductOwner and TeamMember (the
 * user is a TeamMember), the stream "Team" they govern, repository workspaces flowing to it, and Eclipse i-projects
 * shared into a workspace; plus helpers that drive dialogs opened in nested event loops.
 */
final class ProcessFixture {
	/**
	 * The only nature given to projects made by iProject.
	 */
	static final String NATURE = "com.ibm.etools.iseries.perspective.nature";
	static final String ADVISOR_ID = "com.ibm.teami.process.definitions.ide.ui.ProhibitLegacyProjectsAdvisor";
	/**
	 * Declares two roles; only ProductOwner has the deliver operation under behavior, and
	 * projectArea gives the current user TeamMember.
	 */
	static final String SPEC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<process-specification xmlns=\"http://com.ibm.team.process\">\n"
			+ "  <roles><role id=\"TeamMember\" name=\"Team Member\"/><role id=\"ProductOwner\" name=\"Product Owner\"/></roles>\n"
			+ "  <team-configuration><behavior>\n"
			+ "    <role id=\"ProductOwner\"><operation id=\"com.ibm.team.scm.client.deliver\"/></role>\n"
			+ "  </behavior></team-configuration>\n"
			+ "</process-specification>\n";

	private ProcessFixture() {
	}

	/**
	 * Writes the password into users.properties only when the stored one differs or the user has
	 * none, so the login below matches what is stored.
	 */
	static ITeamRepository repository() throws Exception {
		String uri = System.getProperty("jazz.repository", "https://localhost:9443/ccm");
		final String user = System.getProperty("jazz.user", "ADMIN"), password = System.getProperty("jazz.password", "ADMIN");
		RepositoryFolder folder = RepositoryFolder.forURI(uri);
		Properties users = folder.load("users.properties");
		if (!password.equals(users.getProperty(user))) {
			users.setProperty(user, password);
			folder.store("users.properties", users);
		}
		ITeamRepository repository = TeamPlatform.getTeamRepositoryService().getTeamRepository(uri);
		// Later calls find the repository logged in and skip the handler and login.
		if (!repository.loggedIn()) {
			repository.registerLoginHandler(r -> new ITeamRepository.ILoginHandler.ILoginInfo() {
				public String getUserId() {
					return user;
				}

				public String getPassword() {
					return password;
				}
			});
			repository.login(null);
		}
		return repository;
	}

	/**
	 * Resolves a path under the repository's folder, for example "streams/Team" or
	 * "workspaces/<name>".
	 */
	static File folder(String path) throws Exception {
		return RepositoryFolder.forURI(repository().getRepositoryURI()).file(path);
	}

	/** The project area (made from a template holding SPEC when missing) as stored now. */
	static IProjectArea projectArea(String name) throws Exception {
		// When the area is missing, the template files are written and the area is created with
		// one member, the current user as TeamMember; it is fetched in either case.
		ITeamRepository repository = repository();
		ProcessStore store = ProcessStore.forURI(repository.getRepositoryURI());
		if (!store.projectAreaNames().contains(name)) {
			File template = store.templateDir("host.test.template");
			store.write(new File(template, "specification.xml"), SPEC.getBytes(StandardCharsets.UTF_8));
			store.write(new File(template, "state.xml"), "<process-state/>".getBytes(StandardCharsets.UTF_8));
			store.write(new File(template, "template.properties"), "name=Host test template\n".getBytes(StandardCharsets.UTF_8));
			store.createProjectArea(name, "host.test.template", Collections.singletonMap(repository.getUserId(), "TeamMember"));
		}
		return ProcessItemService.fetch(repository, name);
	}

	static String processXml(String area) throws Exception {
		return ProcessStore.forURI(repository().getRepositoryURI()).processXml(area);
	}

	/** The stream "Team" (governed by the project area) and a repository workspace flowing to it. */
	static IWorkspace workspace(String name, String projectArea) throws Exception {
		// The stream is written only once, so its projectArea is the one from the first call;
		// later calls naming another area leave it unchanged.
		File stream = folder("streams/Team");
		if (!stream.isDirectory()) {
			new File(stream, "Comp").mkdirs();
			Files.write(new File(stream, ".workspace").toPath(), ("name=Team\nprojectArea=" + projectArea + "\n").getBytes(StandardCharsets.UTF_8));
		}
		File ws = folder("workspaces/" + name);
		// Comp is copied from the stream only for a new workspace, keeping earlier files; the
		// owner and the flow to stream Team are rewritten on every call.
		if (!ws.isDirectory())
			RepositoryFolder.copy(new File(stream, "Comp"), new File(ws, "Comp")); // made from the stream, as users do
		Files.write(new File(ws, ".workspace").toPath(), ("name=" + name + "\nowner=" + repository().getUserId() + "\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(ws, ".flow").toPath(), "stream:Team\n".getBytes(StandardCharsets.UTF_8));
		IWorkspaceHandle handle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(WorkspaceManager.placeId("workspace", name), null);
		return SCMPlatform.getWorkspaceManager(repository()).getWorkspaceConnection(handle, null).getResolvedWorkspace();
	}

	/** How many elements of the process XML match the XPath (names without namespace). */
	static int count(String xml, String xpath) throws Exception {
		// The default DocumentBuilderFactory is not namespace-aware, so plain names match; for
		// example, count(SPEC, "//role") gives 3: two under roles, one under behavior.
		org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
		return ((org.w3c.dom.NodeList) javax.xml.xpath.XPathFactory.newInstance().newXPath().evaluate(xpath, doc,
				javax.xml.xpath.XPathConstants.NODESET)).getLength();
	}

	/** An Eclipse i-project (old properties model when legacy), shared into the workspace's component Comp. */
	static IProject iProject(String name, boolean legacy, String workspace) throws Exception {
		// The project must not exist yet, since create fails for an existing resource.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { NATURE });
		project.setDescription(description, null);
		IFolder sources = project.getFolder("QRPGLESRC");
		sources.create(true, true, null);
		sources.getFile("HELLO.RPGLE").create(new ByteArrayInputStream("     C                   RETURN\n".getBytes()), true, null);
		// Both models store the same library=PAYROLL, only in different files: a root
		// .iseries_project_properties, or .ibmi/.properties.
		if (legacy) {
			project.getFile(".iseries_project_properties").create(new ByteArrayInputStream("library=PAYROLL\n".getBytes()), true, null);
		} else {
			project.getFolder(".ibmi").create(true, true, null);
			project.getFile(".ibmi/.properties").create(new ByteArrayInputStream("library=PAYROLL\n".getBytes()), true, null);
		}
		RepositoryFolder.copy(project.getLocation().toFile(), folder("workspaces/" + workspace + "/Comp/" + name));
		return project;
	}

	/** The action class registered in org.eclipse.ui.popupMenus, made through its registration. */
	static Object registeredAction(String className) throws Exception {
		// Returns the first action in any popupMenus contribution whose class attribute equals
		// className, instantiated through the extension registry.
		for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
			for (IConfigurationElement action : contribution.getChildren("action"))
				if (className.equals(action.getAttribute("class")))
					return action.createExecutableExtension("class");
		throw new AssertionError("no registered action " + className);
	}

	/** Runs the UI until the condition holds (false after the timeout). */
	static boolean settleUntil(Callable<Boolean> condition, long millis) throws Exception {
		// Polls about every 100 ms, then checks once more after the deadline, so a condition that
		// became true during the last settle still counts.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.call())
				return true;
			HostTest.settle(100);
		}
		return condition.call();
	}

	/** When a shell with the title opens (also inside a nested event loop), runs then on it once; the result stops the watch. */
	static Runnable onShell(final String title, final Consumer<Shell> then) {
		// Must run on the UI thread; Display.getCurrent is null on other threads.
		final Display display = Display.getCurrent();
		final boolean[] stopped = { false };
		// Timers run from whatever event loop is active, including a modal dialog's, so the watch
		// fires while the caller is blocked opening that dialog.
		display.timerExec(200, new Runnable() {
			public void run() {
				if (stopped[0])
					return;
				for (Shell shell : display.getShells()) {
					// Picks the first visible, undisposed shell whose title matches exactly; after
					// then runs, the timer is not rescheduled.
					if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
						then.accept(shell);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		// The next timer tick sees the flag and returns without rescheduling, which ends the
		// watch.
		return () -> stopped[0] = true;
	}

	static void press(Composite parent, String text) {
		Button button = find(parent, Button.class, text);
		// The button must exist, since find returns null otherwise.
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The texts of the labels in the shell, joined. */
	static String labels(Composite parent) {
		// Depth-first in child order, each label's text followed by a newline.
		StringBuilder b = new StringBuilder();
		for (Control c : parent.getChildren()) {
			if (c instanceof Label)
				b.append(((Label) c).getText()).append('\n');
			if (c instanceof Composite)
				b.append(labels((Composite) c));
		}
		return b.toString();
	}

	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			// With text null, the first control of the type matches; otherwise only buttons do,
			// compared with '&' removed, so "&OK" matches "OK".
			if (type.isInstance(c) && (text == null || (c instanceof Button && text.equals(((Button) c).getText().replace("&", "")))))
				return type.cast(c);
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null)
					return found;
			}
		}
		// Null when no control in the subtree matches.
		return null;
	}
}
