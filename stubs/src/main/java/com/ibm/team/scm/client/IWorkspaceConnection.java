/* Stand-in for the team server source control API: a connection to one repository workspace or stream. */
package com.ibm.team.scm.client;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.dto.*;

public interface IWorkspaceConnection extends IFlowNodeConnection {
	IConfiguration configuration(IComponentHandle component) throws ComponentNotInWorkspaceException;

	/** The configuration of all components of the workspace (for searches across components). */
	IConfiguration configuration();

	IChangeHistorySyncReport compareTo(IWorkspaceConnection other, int flags, List excludedComponents, IProgressMonitor monitor) throws TeamRepositoryException;

	IUpdateReport compareConfigurations(IWorkspaceConnection other, List components, IProgressMonitor monitor) throws TeamRepositoryException;

	IBaselineSetHandle createBaselineSet(List components, String name, String comment, boolean overwrite, IProgressMonitor monitor) throws TeamRepositoryException;

	void removeBaselineSet(IBaselineSetHandle baselineSet, IProgressMonitor monitor) throws TeamRepositoryException;
}
