/* Stand-in for the team client's operation that talks to the repository. */
package com.ibm.team.repository.rcp.ui.operations;

import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class RepositoryOperation extends Operation {
	public abstract void repositoryRun(IProgressMonitor monitor, IStatusCollector problems) throws TeamRepositoryException;

	public final void run(IProgressMonitor monitor, IStatusCollector problems) throws Exception {
		repositoryRun(monitor, problems);
	}
}
