/* Stand-in for the team server source control API: SCMPlatform: one workspace manager per repository. */
package com.ibm.team.scm.client;

import java.util.HashMap;
import java.util.Map;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.internal.standin.WorkspaceManager;

public class SCMPlatform {
	private static final Map<ITeamRepository, IWorkspaceManager> MANAGERS = new HashMap<ITeamRepository, IWorkspaceManager>();

	public static IWorkspaceManager getWorkspaceManager(ITeamRepository repository) {
		synchronized (MANAGERS) {
			IWorkspaceManager m = MANAGERS.get(repository);
			if (m == null) {
				m = new WorkspaceManager(repository);
				MANAGERS.put(repository, m);
			}
			return m;
		}
	}
}
