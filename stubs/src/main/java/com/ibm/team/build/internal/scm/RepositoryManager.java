/* Stand-in for the team build engine: the repositories a build works with (the engine's own, and others this process is logged in to). */
package com.ibm.team.build.internal.scm;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class RepositoryManager {
	private final ITeamRepository main;
	private final Set<String> failed = new HashSet<String>();

	private RepositoryManager(ITeamRepository main) {
		this.main = main;
	}

	public static RepositoryManager createWith(ITeamRepository repository) {
		return new RepositoryManager(repository);
	}

	/** The repository at uri if this process is logged in to it (the engine's own, or one logged in to before), else null. */
	public ITeamRepository getRepository(String uri, boolean login) {
		if (main.getRepositoryURI().equals(uri))
			return main;
		if (failed.contains(uri))
			return null;
		for (ITeamRepository repository : TeamPlatform.getTeamRepositoryService().getTeamRepositories())
			if (repository.getRepositoryURI().equals(uri) && repository.loggedIn())
				return repository;
		return null;
	}

	public boolean hasAuthenticationFailure(String uri) {
		return failed.contains(uri);
	}

	public void login(ITeamRepository repository, IProgressMonitor monitor) throws TeamRepositoryException {
		try {
			repository.login(monitor);
		} catch (TeamRepositoryException e) {
			failed.add(repository.getRepositoryURI());
			throw e;
		}
	}
}
