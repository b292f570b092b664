/* Stand-in for the team build API: the checked exception of build operations. */
package com.ibm.team.build.common;

import com.ibm.team.repository.common.TeamRepositoryException;

public class TeamBuildException extends TeamRepositoryException {
	private static final long serialVersionUID = 1L;

	public TeamBuildException(String message) {
		super(message);
	}

	public TeamBuildException(String message, Throwable cause) {
		super(message, cause);
	}
}
