/* Stand-in for the team client's background operation: work run by a JobRunner, problems go to a collector. */
package com.ibm.team.repository.rcp.ui.operations;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class Operation {
	public abstract void run(IProgressMonitor monitor, IStatusCollector problems) throws Exception;
}
