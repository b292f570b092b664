/*
 * Checks that workspace-i records, project-to-library mappings and auto-load connection info
 * written through IScmIClientLibrary can be read back through a second, separately logged-in
 * connection. Before each test, repository() points the system property at a new temporary folder
 * and lays out workspace WS, whose first component holds folders PRJA and PRJB. It logs in and
 * keeps the workspace handle and the two folder handles in fields that the tests pass back into
 * the library. Each test calls login() itself, so setup and test share no connection.
 */
package com.ibm.teami.scm.internal.service;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.TeamRepository;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfo;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

/** SCM-i items kept by the service behind IScmIClientLibrary, on a repository folder. */
public class ScmIServiceTest {
	private static final String URI = "https://localhost:9443/ccm";

	/**
	 * A new root for each test, so items written by one test never show in the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IWorkspaceHandle workspace;
	private List<IFolderHandle> projects = new ArrayList<IFolderHandle>();

	@Before
	public void repository() throws Exception {
		// Must be set before login(), so the repository reads this test's folder rather than
		// another root.
		System.setProperty("jazz.standin.root", tmp.getRoot().getPath());
		File repo = new File(tmp.getRoot(), "localhost_9443_ccm");
		// mkdirs also creates the WS and COMP levels, which the setup then looks up by name as the
		// workspace and its first component.
		new File(repo, "workspaces/WS/COMP/PRJA").mkdirs();
		new File(repo, "workspaces/WS/COMP/PRJB").mkdirs();
		Files.write(new File(repo, "users.properties").toPath(), "alice=secret\n".getBytes());
		ITeamRepository r = login();
		// Takes the first handle of the name search, so WS must be the only match.
		IWorkspaceConnection ws = SCMPlatform.getWorkspaceManager(r).getWorkspaceConnection(
				(IWorkspaceHandle) SCMPlatform.getWorkspaceManager(r).findWorkspacesByName("WS", true, false, true, 10, null).getItemHandles().get(0), null);
		workspace = (IWorkspaceHandle) ws.getContextHandle();
		// Order matters: PRJA is index 0 and PRJB is index 1, which the tests pair with LIBA and
		// LIBB.
		projects.add((IFolderHandle) ws.configuration((IComponentHandle) ws.getComponents().get(0)).childEntriesForRoot(null).get("PRJA"));
		projects.add((IFolderHandle) ws.configuration((IComponentHandle) ws.getComponents().get(0)).childEntriesForRoot(null).get("PRJB"));
	}

	/** A new connection each time, as a new program would make. */
	private static ITeamRepository login() throws TeamRepositoryException {
		// Each call builds its own repository object, so a second login cannot reuse state held by
		// the first one.
		ITeamRepository r = new TeamRepository(URI);
		// The user id must match the entry written to users.properties in setup, or login(null)
		// fails.
		r.registerLoginHandler(repository -> new ITeamRepository.ILoginHandler.ILoginInfo() {
			public String getUserId() {
				return "alice";
			}

			public String getPassword() {
				return "secret";
			}
		});
		r.login(null);
		return r;
	}

	private static IScmIClientLibrary library(ITeamRepository r) {
		return (IScmIClientLibrary) r.getClientLibrary(IScmIClientLibrary.class);
	}

	@Test
	public void mappingsAndAutoLoadConnectionAreKeptInTheRepository() throws Exception {
		IScmIClientLibrary lib = library(login());
		IWorkspaceIHandle workspaceI = lib.createWorkspaceI(workspace, null);
		// The lists are paired by index: projects.get(0) maps to LIBA and projects.get(1) maps to
		// LIBB.
		lib.setProjectToLibraryMappings(workspaceI, projects, Arrays.asList("LIBA", "LIBB"), null);
		lib.setAutoLoadConnectionInfo(workspaceI, "MYI", "QPGMR", "pw", null);

		// Reads go through a fresh connection and library, so the assertions pass only if the
		// values were kept in the repository.
		ITeamRepository again = login();
		IScmIClientLibrary lib2 = library(again);
		IWorkspaceIHandle found = lib2.getWorkspaceI(workspace, null);
		// Compares item ids, because handles from different connections are different objects.
		assertTrue(found.sameItemId(workspaceI));
		assertEquals("LIBA", lib2.getLibrary(workspace, projects.get(0), null));
		assertEquals("LIBB", lib2.getLibrary(workspace, projects.get(1), null));
		// The library returns only a handle, so the full item is fetched to read its fields.
		IAutoLoadConnectionInfo info = (IAutoLoadConnectionInfo) again.itemManager().fetchCompleteItem(lib2.getAutoLoadConnectionInfo(found, null), 1, null);
		assertEquals("MYI", info.getHostname());
		assertEquals("QPGMR", info.getUserName());
	}

	@Test
	public void mappingsNeedOneLibraryPerProject() throws Exception {
		IScmIClientLibrary lib = library(login());
		IWorkspaceIHandle workspaceI = lib.createWorkspaceI(workspace, null);
		try {
			// One library for two projects is rejected; the library wraps the
			// IllegalArgumentException in a TeamRepositoryException, which the catch checks
			// through its cause.
			lib.setProjectToLibraryMappings(workspaceI, projects, Collections.singletonList("LIBA"), null);
			fail("two projects, one library");
		} catch (TeamRepositoryException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
		// The rejected call must leave no partial mappings behind.
		assertTrue(lib.getProjectToLibraryMappings(workspaceI, projects, null).isEmpty());
	}

	@Test
	public void aWorkspaceWithoutWorkspaceIHasNoMappings() throws Exception {
		IScmIClientLibrary lib = library(login());
		// Without createWorkspaceI, both lookups return null rather than throwing.
		assertNull(lib.getWorkspaceI(workspace, null));
		assertNull(lib.getLibrary(workspace, projects.get(0), null));
	}
}
