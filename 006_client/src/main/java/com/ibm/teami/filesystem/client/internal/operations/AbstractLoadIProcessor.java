/*
 * Runs a load as three steps that subclasses supply: run calls preLoad, load and postLoad in that
 * order and returns the first status that is not OK, so each step runs only after every earlier
 * step has reported OK.
 */
package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.team.repository.client.ITeamRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public abstract class AbstractLoadIProcessor implements ILoadIProcessor {
	private final ITeamRepository repository;
	private final AS400 as400;
	
	protected AbstractLoadIProcessor(ITeamRepository repository, AS400 as400) {
		this.repository = repository;
		this.as400 = as400;
	}

	public IStatus run(IProgressMonitor monitor) {
		IStatus status = preLoad(monitor);
		if (!status.isOK()) {
			return status;
		}
		status = load(monitor);
		if (!status.isOK()) {
			return status;
		}
		// The status from postLoad is returned as it is, whether or not it is OK.
		status = postLoad(monitor);
		return status;
	}
	
	protected abstract IStatus preLoad(IProgressMonitor monitor);
	protected abstract IStatus load(IProgressMonitor monitor);
	protected abstract IStatus postLoad(IProgressMonitor monitor);
}
