/* Stand-in for the SCM process class DeliverOperationData: what a deliver hands its advisors (source workspace, change sets). */
package com.ibm.team.scm.common.process;

import com.ibm.team.scm.common.IWorkspace;

import java.util.List;

public class DeliverOperationData {
	private final IWorkspace sourceWorkspace;
	private final List changeSetHandles;

	public DeliverOperationData(IWorkspace sourceWorkspace, IWorkspace targetWorkspace, List changeSetHandles) {
		this.sourceWorkspace = sourceWorkspace;
		this.changeSetHandles = changeSetHandles;
	}

	public IWorkspace getSourceWorkspace() {
		return sourceWorkspace;
	}

	public List getChangeSetHandles() {
		return changeSetHandles;
	}
}
