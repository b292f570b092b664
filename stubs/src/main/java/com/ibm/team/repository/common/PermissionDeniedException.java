/* Stand-in for the team server client API: PermissionDeniedException. */
package com.ibm.team.repository.common;

public class PermissionDeniedException extends TeamRepositoryException {
	private static final long serialVersionUID = 1L;

	public PermissionDeniedException(String message) {
		super(message);
	}

	public PermissionDeniedException(String message, Throwable cause) {
		super(message, cause);
	}
}
