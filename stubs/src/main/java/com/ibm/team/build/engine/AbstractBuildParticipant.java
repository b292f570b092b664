/* Stand-in for the team build engine API: the base of build participants; the engine stand-in (BuildEngineApplication)
   hands each participant its request, repository, engine, repository manager and build log before calling it. */
package com.ibm.team.build.engine;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.repository.client.ITeamRepository;

import java.io.PrintWriter;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractBuildParticipant {
	private IBuildRequest buildRequest;
	private ITeamRepository teamRepository;
	private IBuildEngine buildEngine;
	private RepositoryManager repositoryManager;
	private PrintWriter buildLog;

	/** Called by the engine before the participant runs. */
	public void initialize(IBuildRequest request, ITeamRepository repository, IBuildEngine engine, RepositoryManager manager,
			PrintWriter log) {
		buildRequest = request;
		teamRepository = repository;
		buildEngine = engine;
		repositoryManager = manager;
		buildLog = log;
	}

	public BuildStatus build(IProgressMonitor monitor) throws Exception {
		return BuildStatus.OK;
	}

	public IBuildRequest getBuildRequest() {
		return buildRequest;
	}

	public ITeamRepository getTeamRepository() {
		return teamRepository;
	}

	public IBuildEngine getBuildEngine() {
		return buildEngine;
	}

	public RepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public PrintWriter getBuildLog() {
		return buildLog;
	}
}
