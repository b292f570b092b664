/* Stand-in for the team server client API: what a client library gets: its repository, service lookup and the service call. */
package com.ibm.team.repository.client.util;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

public interface IClientLibraryContext {
	interface IServiceRunnable<T> {
		T run(IProgressMonitor monitor) throws TeamRepositoryException;
	}

	Object callCancelableService(IServiceRunnable runnable, IProgressMonitor monitor) throws TeamRepositoryException;

	Object getServiceInterface(Class serviceInterface);

	ITeamRepository teamRepository();
}
