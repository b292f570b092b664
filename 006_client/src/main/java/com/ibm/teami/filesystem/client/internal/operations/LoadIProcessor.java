/*
 * Holds a workspace handle and a clear-libraries flag on top of the base class's repository and
 * AS400 connection. It supplies the three steps that the base class's run calls in order.
 */
package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IWorkspaceHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class LoadIProcessor extends AbstractLoadIProcessor {
	private final IWorkspaceHandle workspaceHandle;
	private final boolean clearLibs;
	
	public LoadIProcessor(ITeamRepository repository, AS400 as400, IWorkspaceHandle workspaceHandle) {
		// Delegates to the full constructor with clearLibs set to false.
		this(repository, as400, workspaceHandle, false);
	}

	public LoadIProcessor(ITeamRepository repository, AS400 as400, IWorkspaceHandle workspaceHandle, boolean clearLibs) {
		super(repository, as400);
		this.workspaceHandle = workspaceHandle;
		this.clearLibs = clearLibs;
	}

	@Override
	protected IStatus preLoad(IProgressMonitor monitor) {
		return null;
	}

	@Override
	protected IStatus load(IProgressMonitor monitor) {
		return null;
	}

	@Override
	protected IStatus postLoad(IProgressMonitor monitor) {
		return null;
	}
}
