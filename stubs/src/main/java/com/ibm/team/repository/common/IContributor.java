/* Stand-in for the team server client API: a user of the repository. */
package com.ibm.team.repository.common;

public interface IContributor extends IAuditable, IContributorHandle {
	String getName();

	String getUserId();
}
