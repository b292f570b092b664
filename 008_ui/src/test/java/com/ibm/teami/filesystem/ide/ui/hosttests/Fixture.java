/*
 * Builds, once per run, the repository workspace and host folders every compare check needs. It
 * then loads one project and edits both sides, so the compare view shows each kind of change.
 * ensure is synchronized and returns at once after repo is set. repo is assigned only after the
 * workspace, component, project handles and library mappings are in place. The checks read the
 * static fields after calling ensure. Files go straight into the workspace folder under the
 * repository folder and into each host's folder, and the repository view is refreshed last so it
 * lists the workspace.
 */
package com.ibm.teami.filesystem.ide.ui.hosttests;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.ibm.as400.access.AS400;
import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.teami.filesystem.client.internal.operations.LoadICmd;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

/**
 * The stand-in folders the compare checks work on: a repository workspace "Compare WS" whose component holds two
 * IBM i projects, PROJ1 mapped to LIB1 and PROJ2 mapped to LIB2, and two IBM i systems IBMI1 and IBMI2 where the
 * user CMPUSER signs on. PROJ1 is loaded into LIB1 on IBMI1 by the project's own load code; then a member changes in
 * the workspace, one on the host, one on both sides, one is added to the workspace and one to the host; the loaded
 * source file QCLSRC is removed from the workspace and a source file QTXTSRC is made on the host.
 */
public class Fixture {
	/**
	 * Shared with the checks, which build tree paths, expected host names and sign-ons from these
	 * values.
	 */
	public static final String WS = "Compare WS", COMP = "IBMiComp", HOST1 = "IBMI1", HOST2 = "IBMI2", USER = "CMPUSER",
			PASSWORD = "secret";
	public static ITeamRepository repo;
	public static IWorkspace workspace;
	public static ContributorPlaceWrapper wrapper;
	public static File wsDir;
	public static IFolderHandle proj1, proj2;
	public static IComponentHandle component;
	public static IScmIClientLibrary clientLibrary;

	/**
	 * String.format fills the %s with the project name, as in the PROJ1 and PROJ2 writes.
	 */
	static final String NATURE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n\t<name>%s</name>\n\t<natures>\n"
			+ "\t\t<nature>com.ibm.etools.iseries.perspective.nature</nature>\n\t</natures>\n</projectDescription>\n";

	/** The source file attributes an IBM i project keeps in its .ibmi folder. */
	static final String SRC_ATTRS = "com.ibm.etools.iseries.projects.core\\:ccsid=37\ncom.ibm.etools.iseries.projects.core\\:recordLength=112\n"
			+ "com.ibm.etools.iseries.projects.core\\:textDescription=\n";

	public static synchronized void ensure() throws Exception {
		if (repo != null) {
			return;
		}
		// System properties override the repository URI and login; the defaults apply when they
		// are unset.
		String uri = System.getProperty("jazz.repository", "https://localhost:9443/ccm");
		String user = System.getProperty("jazz.user", "ADMIN"), pw = System.getProperty("jazz.password", "ADMIN");
		ITeamRepository r = TeamPlatform.getTeamRepositoryService().getTeamRepository(uri);
		File repoDir = com.ibm.team.repository.internal.standin.RepositoryFolder.forURI(uri).dir();
		File users = new File(repoDir, "users.properties");
		Properties u = new Properties();
		// A missing users file leaves the properties empty, so the user is then added.
		if (users.isFile()) {
			u.load(Files.newInputStream(users.toPath()));
		}
		// The user is appended only when absent. The leading newline keeps it off the file's last
		// line when that line has no line ending.
		if (!u.containsKey(user)) {
			repoDir.mkdirs();
			Files.write(users.toPath(), ("\n" + user + "=" + pw + "\n").getBytes(StandardCharsets.ISO_8859_1),
					java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		}
		// The handler is registered only when not logged in yet, and it answers with the same user
		// and password written above.
		if (!r.loggedIn()) {
			r.registerLoginHandler(repository -> new ITeamRepository.ILoginHandler.ILoginInfo() {
				public String getUserId() {
					return user;
				}

				public String getPassword() {
					return pw;
				}
			});
			r.login(null);
		}
		// the workspace, as the repository folder holds it
		wsDir = new File(repoDir, "workspaces/CompareWS");
		// The whole workspace folder is cleared first, so files from an earlier run, such as
		// NEWWS, do not carry over.
		delete(wsDir);
		write(new File(wsDir, ".workspace"), "name=" + WS + "\ndescription=IBM i projects to compare\nowner=" + user + "\n");
		write(member("PROJ1", ".project"), String.format(NATURE, "PROJ1"));
		write(member("PROJ1", "QRPGLESRC/CHGWS.RPGLE"), "     H* changed in the workspace\n     C                   RETURN\n");
		write(member("PROJ1", "QRPGLESRC/CHGHOST.RPGLE"), "     H* changed on the host\n     C                   RETURN\n");
		write(member("PROJ1", "QRPGLESRC/SAME.RPGLE"), "     H* the same on both sides\n     C                   RETURN\n");
		write(member("PROJ1", "QRPGLESRC/CONFLICT.RPGLE"), "     H* changed on both sides\n     C                   RETURN\n");
		write(member("PROJ1", "QCLSRC/OLD.CLLE"), "PGM\nENDPGM\n");
		write(member("PROJ2", ".project"), String.format(NATURE, "PROJ2"));
		// Each source file's attributes go in its own .ibmi folder; PROJ2 has QCLSRC only.
		for (String f : new String[] { "PROJ1/.ibmi/QRPGLESRC", "PROJ1/.ibmi/QCLSRC", "PROJ2/.ibmi/QCLSRC" }) {
			write(new File(wsDir, COMP + "/" + f + "/.properties"), SRC_ATTRS);
		}
		write(member("PROJ2", "QCLSRC/HELLO.CLLE"), "PGM\n  SNDPGMMSG MSG('Hello')\nENDPGM\n");
		// Each host folder is cleared and given a users file holding the one user, which the
		// sign-on below matches.
		for (String host : new String[] { HOST1, HOST2 }) {
			delete(new File(com.ibm.as400.access.StandInHost.root(), host));
			write(new File(new File(com.ibm.as400.access.StandInHost.root(), host), ".users.properties"), USER + "=" + PASSWORD + "\n");
		}
		// Matches the workspace by name. If several share it, the last one wins; if none does,
		// workspace stays null and the next check fails.
		for (AbstractPlaceWrapper p : com.ibm.team.filesystem.ui.WorkspaceAndStreamSelectionDialog.listPlaces(r,
				com.ibm.team.filesystem.ui.WORKSPACES_OR_STREAMS.WORKSPACES, false)) {
			if (p.getWorkspace().getName().equals(WS)) {
				workspace = p.getWorkspace();
				wrapper = (ContributorPlaceWrapper) p;
			}
		}
		Ui.expect(workspace != null, "workspace " + WS + " in the repository");
		IWorkspaceConnection conn = SCMPlatform.getWorkspaceManager(r).getWorkspaceConnection(workspace, null);
		// Only the first component is used. PROJ1 and PROJ2 are looked up by name among its root
		// entries.
		component = (IComponentHandle) conn.getComponents().get(0);
		IConfiguration conf = conn.configuration(component);
		proj1 = (IFolderHandle) conf.childEntriesForRoot(null).get("PROJ1");
		proj2 = (IFolderHandle) conf.childEntriesForRoot(null).get("PROJ2");
		clientLibrary = (IScmIClientLibrary) r.getClientLibrary(IScmIClientLibrary.class);
		IWorkspaceIHandle wsI = clientLibrary.createWorkspaceI(workspace, null);
		// The two lists pair by position: PROJ1 with LIB1, PROJ2 with LIB2.
		clientLibrary.setProjectToLibraryMappings(wsI, Arrays.asList(proj1, proj2), Arrays.asList("LIB1", "LIB2"), null);
		// From here on, later ensure calls return early.
		repo = r;
		// PROJ1 goes into LIB1 on the first host, recording the load metadata
		AS400 as400 = new AS400(HOST1, USER, PASSWORD);
		// Copies PROJ1 into LIB1 on HOST1 and records what was loaded. The edits below work
		// against that state: CHGWS changes in the workspace, NEWWS is only there, and CONFLICT
		// changes on both sides. QCLSRC leaves the workspace, CHGHOST changes on the host, and
		// NEWHOST and QTXTSRC are made there. SAME stays untouched, so it must not show as a
		// change.
		new LoadICmd(null, "", new HashMap<>()).loadProject(r, workspace, component, proj1, "LIB1", as400, false, null,
				new NullProgressMonitor());
		Thread.sleep(1100);
		write(member("PROJ1", "QRPGLESRC/CHGWS.RPGLE"), "     H* changed in the workspace, again\n     C                   RETURN\n");
		write(member("PROJ1", "QRPGLESRC/NEWWS.RPGLE"), "     H* only in the workspace\n     C                   RETURN\n");
		write(member("PROJ1", "QRPGLESRC/CONFLICT.RPGLE"), "     H* changed on both sides: the workspace side\n");
		// File.delete removes only empty directories, so the members go before the folder. The
		// folder exists here because OLD.CLLE was written above.
		for (File f : member("PROJ1", "QCLSRC").listFiles()) {
			f.delete();
		}
		member("PROJ1", "QCLSRC").delete();
		// The source file is a folder on the host side; each member is a .MBR file, with an
		// optional .attrs file beside it.
		File srcFile = com.ibm.as400.access.StandInHost.object(as400, "LIB1", "QRPGLESRC", "FILE");
		// Host member lines carry a 12-character prefix before the source text, unlike the
		// workspace files.
		write(new File(srcFile, "CHGHOST.MBR"), "000100260101     H* changed on the host, by hand\n000200260101     C                   RETURN\n");
		write(new File(srcFile, "NEWHOST.MBR"), "000100260101     H* only on the host\n");
		write(new File(srcFile, "NEWHOST.MBR.attrs"), "SRCTYPE=RPGLE\nTEXT=Host only\n");
		write(new File(srcFile, "CONFLICT.MBR"), "000100260101     H* changed on both sides: the host side\n");
		File txt = com.ibm.as400.access.StandInHost.object(as400, "LIB1", "QTXTSRC", "FILE");
		// The source file's own attributes go in a .attrs file inside its folder.
		write(new File(txt, ".attrs"), "TYPE=SRC\nCCSID=37\nRCDLEN=92\nTEXT=Made on the host\n");
		write(new File(txt, "NOTES.MBR"), "000100260101Notes\n");
		write(new File(txt, "NOTES.MBR.attrs"), "SRCTYPE=TXT\n");
		refreshRepositoryView();
	}

	static File member(String project, String path) {
		return new File(wsDir, COMP + "/" + project + "/" + path);
	}

	/**
	 * Depth-first: children go before their folder. A missing path gives null children, and the
	 * failed delete is ignored.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * Creates any missing parent folders and overwrites an existing file.
	 */
	public static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The library the repository holds for a project now. */
	public static String library(IFolderHandle project) throws Exception {
		return clientLibrary.getLibrary(workspace, project, null);
	}

	static TreeViewer repositoryViewer() throws Exception {
		return Ui.sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
			// refresh and getViewer are called by reflection, so the view only needs public
			// methods with those names.
			Object view = page.showView("stubs.repositoryView"); //$NON-NLS-1$
			view.getClass().getMethod("refresh").invoke(view); //$NON-NLS-1$
			return (TreeViewer) view.getClass().getMethod("getViewer").invoke(view); //$NON-NLS-1$
		});
	}

	/**
	 * Relies on repositoryViewer calling refresh as a side effect.
	 */
	static void refreshRepositoryView() throws Exception {
		repositoryViewer();
	}

	/** Selects the workspace in the repository view and picks the item of its context menu. */
	public static void workspaceMenu(String item) throws Exception {
		TreeViewer viewer = repositoryViewer();
		Ui.run(() -> {
			// Selects every child wrapper whose workspace is named WS, so if several match, the
			// last stays selected.
			for (Object category : (Object[]) viewer.getInput()) {
				for (Object child : ((org.eclipse.jface.viewers.ITreeContentProvider) viewer.getContentProvider()).getChildren(category)) {
					if (child instanceof ContributorPlaceWrapper && ((ContributorPlaceWrapper) child).getWorkspace().getName().equals(WS)) {
						viewer.setSelection(new StructuredSelection(child), true);
					}
				}
			}
		});
		// Fails when no wrapper was selected, meaning the workspace was not found in the view.
		Ui.expect(Ui.sync(() -> viewer.getStructuredSelection().getFirstElement() instanceof ContributorPlaceWrapper),
				"the workspace is listed in the repository view");
		// Ui.selectMenuItem picks the item from the tree control's context menu by its text.
		Menu menu = Ui.sync(() -> viewer.getControl().getMenu());
		Ui.selectMenuItem(menu, item);
	}

}
