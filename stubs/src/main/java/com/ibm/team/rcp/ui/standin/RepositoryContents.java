/* Stand-in part of the team client: what the Team Artifacts view lists, read through the team server stand-in
 * (the repository named by the system properties jazz.repository, jazz.user and jazz.password). */
package com.ibm.team.rcp.ui.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.ibm.team.build.internal.standin.BuildStore;
import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.process.client.IProcessItemService;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IWorkspace;

public class RepositoryContents {
	private static ITeamRepository repository;

	/** The repository the team client is logged in to (logs in on first use). */
	public static synchronized ITeamRepository repository() throws TeamRepositoryException {
		if (repository == null || !repository.loggedIn()) {
			ITeamRepository repo = TeamPlatform.getTeamRepositoryService().getTeamRepository(
					System.getProperty("jazz.repository", "https://localhost:9443/ccm"));
			repo.registerLoginHandler(new ITeamRepository.ILoginHandler() {
				public ILoginInfo challenge(ITeamRepository r) {
					return new ILoginInfo() {
						public String getUserId() {
							return System.getProperty("jazz.user", "ADMIN");
						}

						public String getPassword() {
							return System.getProperty("jazz.password", "ADMIN");
						}
					};
				}
			});
			repo.login(null);
			repository = repo;
		}
		return repository;
	}

	static Object[] categories() {
		List<Object> workspaces = new ArrayList<Object>();
		List<Object> streams = new ArrayList<Object>();
		List<Object> projectAreas = new ArrayList<Object>();
		List<Object> definitions = new ArrayList<Object>();
		try {
			ITeamRepository repo = repository();
			IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
			for (Object handle : manager.findWorkspacesByName("*", true, true, false, Integer.MAX_VALUE, null).getItemHandles()) {
				IWorkspace workspace = (IWorkspace) repo.itemManager().fetchCompleteItem((IItemHandle) handle, 0, null);
				(workspace.isStream() ? streams : workspaces).add(AbstractPlaceWrapper.newWrapper(workspace));
			}
			IProcessItemService process = (IProcessItemService) repo.getClientLibrary(IProcessItemService.class);
			projectAreas.addAll(process.findAllProjectAreas(null, null));
			BuildStore builds = new BuildStore(repo);
			File[] files = builds.file("definitions").listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().endsWith(".properties")) {
						definitions.add(builds.loadDefinition(file.getName().substring(0, file.getName().length() - ".properties".length())));
					}
				}
			}
		} catch (TeamRepositoryException e) {
			workspaces.add("Cannot read the repository: " + e.getMessage());
		}
		return new Object[] {
			new RepositoryView.Category("Repository Workspaces", workspaces.toArray()),
			new RepositoryView.Category("Streams", streams.toArray()),
			new RepositoryView.Category("Project Areas", projectAreas.toArray()),
			new RepositoryView.Category("Build Definitions", definitions.toArray()),
		};
	}
}
