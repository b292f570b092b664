/* Stand-in for the team build client API: hands out the build client library of a repository. */
package com.ibm.team.build.client;

import com.ibm.team.repository.client.ITeamRepository;

public class ClientFactory {
	public static ITeamBuildClient getTeamBuildClient(ITeamRepository repository) {
		return (ITeamBuildClient) repository.getClientLibrary(ITeamBuildClient.class);
	}
}
