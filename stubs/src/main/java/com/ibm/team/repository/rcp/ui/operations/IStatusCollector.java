/* Stand-in for the team client's status collector interface. */
package com.ibm.team.repository.rcp.ui.operations;

import org.eclipse.core.runtime.IStatus;

public interface IStatusCollector {
	void reportProblem(IStatus status);
}
