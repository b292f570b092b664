/* Stand-in for the team client's status collector adapter: ignores problems unless overridden. */
package com.ibm.team.repository.rcp.ui.operations;

import org.eclipse.core.runtime.IStatus;

public class StatusCollectorAdapter implements IStatusCollector {
	public void reportProblem(IStatus status) {
	}
}
