/* Stand-in for the team server client API: TeamPlatform: start-up and the repository registry (one connection per URI). */
package com.ibm.team.repository.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.team.repository.internal.standin.TeamRepository;

public class TeamPlatform {
	private static boolean started;
	private static final Map<String, ITeamRepository> REPOSITORIES = new LinkedHashMap<String, ITeamRepository>();

	private static final ITeamRepositoryService SERVICE = new ITeamRepositoryService() {
		public ITeamRepository getTeamRepository(String uri) {
			synchronized (REPOSITORIES) {
				ITeamRepository r = REPOSITORIES.get(uri);
				if (r == null) {
					r = new TeamRepository(uri);
					REPOSITORIES.put(uri, r);
				}
				return r;
			}
		}

		public ITeamRepository[] getTeamRepositories() {
			synchronized (REPOSITORIES) {
				return REPOSITORIES.values().toArray(new ITeamRepository[0]);
			}
		}
	};

	public static synchronized boolean isStarted() {
		return started;
	}

	/**
	 * Here startup only sets a flag; the service works without it, while the real TeamPlatform
	 * must start first.
	 */
	public static synchronized void startup() {
		started = true;
	}

	public static ITeamRepositoryService getTeamRepositoryService() {
		return SERVICE;
	}
}
