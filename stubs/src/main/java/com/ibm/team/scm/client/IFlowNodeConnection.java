/* Stand-in for the team server source control API: a connection to a workspace or stream (flow node). */
package com.ibm.team.scm.client;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.dto.*;

public interface IFlowNodeConnection {
	/** One operation on the components of a workspace. */
	interface IComponentOp {
	}

	interface IComponentOpFactory {
		IComponentOp addComponent(IComponentHandle component, boolean revertToBaseline);

		IComponentOp addComponent(IComponentHandle component, IBaselineConnection baseline, boolean revertToBaseline);

		IComponentOp replaceComponent(IComponentHandle component, IWorkspaceConnection source, boolean revertToBaseline);

		IComponentOp removeComponent(IComponentHandle component, boolean deleteChanges);
	}

	ITeamRepository teamRepository();

	String getName();

	IWorkspace getResolvedWorkspace();

	IFlowNodeHandle getContextHandle();

	List getComponents() throws TeamRepositoryException;

	IComponentOpFactory componentOpFactory();

	IUpdateReport applyComponentOperations(List ops, IProgressMonitor monitor) throws TeamRepositoryException;

	IFlowTable getFlowTable();

	void setFlowTable(IFlowTable flowTable, IProgressMonitor monitor) throws TeamRepositoryException;

	void refresh(IProgressMonitor monitor) throws TeamRepositoryException;
}
