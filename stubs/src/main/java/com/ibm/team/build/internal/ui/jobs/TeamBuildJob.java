/* Stand-in for the team client's build UI job: runs runProtected in the background and hands its status to jobFinished. */
package com.ibm.team.build.internal.ui.jobs;

import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class TeamBuildJob extends Job {
	private final ITeamRepository fTeamRepository;

	public TeamBuildJob(String name, boolean user, ITeamRepository teamRepository) {
		super(name);
		setUser(user);
		fTeamRepository = teamRepository;
	}

	public ITeamRepository getTeamRepository() {
		return fTeamRepository;
	}

	protected abstract IStatus runProtected(IProgressMonitor monitor) throws Exception;

	protected void jobFinished(IStatus status) {
	}

	protected final IStatus run(IProgressMonitor monitor) {
		IStatus status;
		try {
			status = runProtected(monitor);
		} catch (OperationCanceledException e) {
			status = Status.CANCEL_STATUS;
		} catch (Exception e) {
			status = new Status(IStatus.ERROR, "com.ibm.team.build.ui", 0, String.valueOf(e.getMessage()), e);
		}
		jobFinished(status);
		// an error already went to jobFinished; the job itself ends quietly
		return status.getSeverity() == IStatus.ERROR ? Status.OK_STATUS : status;
	}
}
