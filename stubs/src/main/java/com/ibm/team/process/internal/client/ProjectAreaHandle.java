/* Stand-in for the team process item handle of a project area; fetch it (item manager) for the full project area. */
package com.ibm.team.process.internal.client;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.model.impl.ItemHandleImpl;

public class ProjectAreaHandle extends ItemHandleImpl implements IProjectAreaHandle {
	@Override
	public String toString() {
		return "ProjectAreaHandle " + getItemId(); //$NON-NLS-1$
	}
}
