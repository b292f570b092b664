/* Stand-in for the team server source control API: ComponentNotInWorkspaceException. */
package com.ibm.team.scm.common;

public class ComponentNotInWorkspaceException extends com.ibm.team.repository.common.TeamRepositoryException {
	private static final long serialVersionUID = 1L;

	public ComponentNotInWorkspaceException(String message) {
		super(message);
	}
}
