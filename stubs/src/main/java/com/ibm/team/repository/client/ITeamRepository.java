/* Stand-in for the team server client API: a connection to one repository (a folder, see DESIGN.md). */
package com.ibm.team.repository.client;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.TeamRepositoryException;

public interface ITeamRepository {
	interface ILoginHandler {
		interface ILoginInfo {
			String getUserId();

			String getPassword();
		}

		ILoginInfo challenge(ITeamRepository repository);
	}

	void registerLoginHandler(ILoginHandler handler);

	void login(IProgressMonitor monitor) throws TeamRepositoryException;

	void logout();

	boolean loggedIn();

	String getRepositoryURI();

	String getUserId();

	IContributor loggedInContributor();

	Object getClientLibrary(Class clientLibraryInterface);

	IItemManager itemManager();

	IContentManager contentManager();
}
