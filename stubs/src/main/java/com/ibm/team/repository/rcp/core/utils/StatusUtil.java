/* Stand-in for the team client's status helper: wraps a CoreException's status (see DESIGN.md). */
package com.ibm.team.repository.rcp.core.utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StatusUtil {
	public static IStatus newStatus(Object source, CoreException e) {
		IStatus s = e.getStatus();
		return new Status(s.getSeverity(), s.getPlugin(), s.getCode(), s.getMessage(), e);
	}
}
