package com.ibm.teami.build.ui.host;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.internal.standin.BuildCommands;
import com.ibm.team.build.internal.standin.BuildStore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IWorkspace;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * What the build UI host jobs share: a repository folder of the team server stand-in made for one job (a user, a
 * workspace of IBM i projects, build definitions), and driving the screens as a user does (typing, clicking, answering
 * the dialogs that open), with screenshots.
 */
public class HostUi {
	static final String USER = "builder"; //$NON-NLS-1$

	final String uri;
	final File dir;
	ITeamRepository repo;

	private HostUi(String uri) {
		this.uri = uri;
		this.dir = RepositoryFolder.forURI(uri).dir();
	}

	/** A new repository folder under the stand-in root, with one user, logged in. */
	static HostUi newRepository(String name) throws Exception {
		HostUi r = new HostUi("https://buildui.example:9443/" + name + System.currentTimeMillis()); //$NON-NLS-1$
		r.file("users.properties", USER + "=" + USER + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		r.repo = TeamPlatform.getTeamRepositoryService().getTeamRepository(r.uri);
		r.repo.registerLoginHandler(repository -> new ITeamRepository.ILoginHandler.ILoginInfo() {
			public String getUserId() {
				return USER;
			}

			public String getPassword() {
				return USER;
			}
		});
		r.repo.login(null);
		return r;
	}

	void file(String path, String content) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A repository workspace owned by the user, whose component holds the given IBM i projects. */
	void workspace(String name, String... projects) throws Exception {
		file("workspaces/" + name + "/.workspace", "name=" + name + "\nowner=" + USER + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String p : projects) {
			file("workspaces/" + name + "/" + name + "Comp/" + p + "/.project", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ "<projectDescription>\n <name>" + p + "</name>\n <natures>\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "  <nature>com.ibm.etools.iseries.perspective.nature</nature>\n </natures>\n</projectDescription>\n"); //$NON-NLS-1$
			file("workspaces/" + name + "/" + name + "Comp/" + p + "/QRPGLESRC/HELLO.RPGLE", "     C                   RETURN\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	IWorkspace workspaceItem(String name) throws Exception {
		IItemQueryPage page = SCMPlatform.getWorkspaceManager(repo).findWorkspacesByName(name, true, false, false, 10, null);
		for (Object h : page.getItemHandles()) {
			IWorkspace w = (IWorkspace) repo.itemManager().fetchCompleteItem((IItemHandle) h, 0, null);
			if (w.getName().equals(name))
				return w;
		}
		throw new AssertionError("no workspace " + name); //$NON-NLS-1$
	}

	/**
	 * Creates a build definition as a user does with the stand-in command (jazz create-build-definition): the
	 * elements come with the properties and defaults their plug-ins register; values are "name=value".
	 */
	IBuildDefinition definition(String id, String[] elements, String... values) throws Exception {
		List<String> args = new ArrayList<>();
		args.add(id);
		for (String e : elements) {
			args.add("-element"); //$NON-NLS-1$
			args.add(e);
		}
		args.addAll(java.util.Arrays.asList(values));
		BuildCommands.run(uri, "create-build-definition", args.toArray(new String[0])); //$NON-NLS-1$
		return load(id);
	}

	static String[] elements(String... ids) {
		return ids;
	}

	/** The definition as the build engine reads it back from the repository. */
	IBuildDefinition load(String id) throws Exception {
		return new BuildStore(repo).loadDefinition(id);
	}

	Properties savedFile(String path) throws Exception {
		return RepositoryFolder.load(new File(dir, path));
	}

	// ---- driving the screens

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	static void log(String line) {
		System.out.println("[host-test] " + line); //$NON-NLS-1$
	}

	static void check(boolean condition, String what) {
		if (!condition)
			throw new AssertionError(what);
	}

	/** Runs the event loop for the given time. */
	static void settle(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	/** Runs the event loop until the condition holds (or the time is up); returns the condition. */
	static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			settle(50);
		return condition.getAsBoolean();
	}

	/** A dialog that is about to open: the action runs on it once it shows (inside its event loop). */
	static class Answer {
		private Throwable failure;
		private boolean done;

		void get() {
			check(waitFor(() -> done, 100), "the dialog was not answered"); //$NON-NLS-1$
			if (failure instanceof RuntimeException)
				throw (RuntimeException) failure;
			if (failure instanceof Error)
				throw (Error) failure;
		}
	}

	static Answer whenShell(String title, Consumer<Shell> action) {
		Answer answer = new Answer();
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell s : display.getShells())
				if (s.isVisible() && title.equals(s.getText())) {
					try {
						settle(300);
						action.accept(s);
					} catch (Throwable t) {
						answer.failure = t;
						if (!s.isDisposed())
							s.close();
					}
					answer.done = true;
					return;
				}
			if (System.currentTimeMillis() < end)
				display.timerExec(100, poll[0]);
			else
				answer.done = true;
		};
		display.timerExec(100, poll[0]);
		return answer;
	}

	static <T> List<T> widgets(Composite root, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Composite)
				result.addAll(widgets((Composite) c, type));
		}
		return result;
	}

	/** The button whose label (without its mnemonic '&') is the given text. */
	static Button button(Composite root, String label) {
		for (Button b : widgets(root, Button.class))
			if (b.getText().replace("&", "").equals(label.replace("&", ""))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return b;
		throw new AssertionError("no button " + label); //$NON-NLS-1$
	}

	/** A click: a check box toggles, a radio button takes the selection from its siblings. */
	static void click(Button b) {
		check(b.isEnabled(), "button enabled: " + b.getText()); //$NON-NLS-1$
		if ((b.getStyle() & SWT.RADIO) != 0) {
			for (Control c : b.getParent().getChildren())
				if (c != b && c instanceof Button && (c.getStyle() & SWT.RADIO) != 0 && ((Button) c).getSelection()) {
					((Button) c).setSelection(false);
					c.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				}
			b.setSelection(true);
		} else if ((b.getStyle() & SWT.CHECK) != 0)
			b.setSelection(!b.getSelection());
		b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		settle(100);
	}

	static void type(Text text, String value) {
		text.setText(value);
		settle(50);
	}

	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}

	/** A screenshot of the screen into the folder named by the system property host.screenshots (when set). */
	static void screenshot(String name) {
		String folder = System.getProperty("host.screenshots"); //$NON-NLS-1$
		if (folder == null)
			return;
		settle(500);
		try {
			new ProcessBuilder("import", "-window", "root", new File(folder, name + ".png").getPath()).inheritIO().start().waitFor(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch (Exception e) {
			log("no screenshot: " + e); //$NON-NLS-1$
		}
	}

	/** Answers the workspace selection dialog of the team client: types the name and takes the match. */
	static Answer chooseWorkspace(String name) {
		return whenShell("Select a Repository Workspace", (Shell s) -> { //$NON-NLS-1$
			type(widgets(s, Text.class).get(0), name);
			Button ok = button(s, "OK"); //$NON-NLS-1$
			check(waitFor(ok::isEnabled, 5000), "the workspace " + name + " is listed"); //$NON-NLS-1$ //$NON-NLS-2$
			screenshot("workspace-selection-" + name); //$NON-NLS-1$
			click(ok);
		});
	}

	/** Answers an information dialog with the given title by pressing the button. */
	static Answer pressInDialog(String title, String buttonLabel) {
		return whenShell(title, (Shell s) -> click(button(s, buttonLabel)));
	}

	/** Edits one row of a project mapping control (either kind) through its Edit dialog. */
	static void editMapping(Object control, String project, String loadLibrary, String targetLibrary) throws Exception {
		org.eclipse.jface.viewers.StructuredViewer viewer = (org.eclipse.jface.viewers.StructuredViewer) field(control, "fTableViewer"); //$NON-NLS-1$
		Object entry = null;
		for (Object e : (List<?>) field(control, "projectMappingEntries")) //$NON-NLS-1$
			if (project.equals(((com.ibm.teami.build.internal.ui.editors.builddefinition.ProjectMapping) e).getProjectName()))
				entry = e;
		check(entry != null, "project " + project + " listed"); //$NON-NLS-1$ //$NON-NLS-2$
		viewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(entry), true);
		settle(100);
		Answer answer = whenShell("Edit Project Mapping", (Shell s) -> { //$NON-NLS-1$
			List<Text> texts = widgets(s, Text.class);
			Button ok = button(s, "OK"); //$NON-NLS-1$
			type(texts.get(0), "9X"); //$NON-NLS-1$
			check(!ok.isEnabled(), "an invalid load library is refused"); //$NON-NLS-1$
			type(texts.get(0), loadLibrary);
			type(texts.get(1), ""); //$NON-NLS-1$
			check(!ok.isEnabled(), "a target library is required"); //$NON-NLS-1$
			type(texts.get(1), targetLibrary);
			click(ok);
		});
		click((Button) field(control, "fEditButton")); //$NON-NLS-1$
		answer.get();
	}

	/** Adds a library through the Add dialog of a library list control. */
	static void addLibrary(Object control, String title, String name) throws Exception {
		Answer answer = whenShell(title, (Shell s) -> {
			type(widgets(s, Text.class).get(0), name);
			click(button(s, "OK")); //$NON-NLS-1$
		});
		click((Button) field(control, "fAddButton")); //$NON-NLS-1$
		answer.get();
	}

	/** Runs a job, reports it, and closes what it left open. */
	static boolean report(String job, Callable body) {
		try {
			body.call();
			log(job + ": passed"); //$NON-NLS-1$
			return true;
		} catch (Throwable t) {
			log(job + ": FAILED " + t); //$NON-NLS-1$
			t.printStackTrace(System.out);
			return false;
		} finally {
			Shell main = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			for (Shell s : Display.getCurrent().getShells())
				if (s != main && !s.isDisposed())
					s.close();
			page().closeAllEditors(false);
		}
	}

	interface Callable {
		void call() throws Exception;
	}
}
