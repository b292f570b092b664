/* Stand-in for the team server client API: the repository registry. */
package com.ibm.team.repository.client;

public interface ITeamRepositoryService {
	ITeamRepository getTeamRepository(String repositoryURI);

	ITeamRepository[] getTeamRepositories();
}
