/* Stand-in for the team process client interface IClientProcess: the process of a project area as the client sees it. */
package com.ibm.team.process.client;

import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IRole;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IClientProcess {
	/** The roles the process specification defines (&lt;roles&gt;), in their order. */
	IRole[] getRoles(IProcessArea processArea, IProgressMonitor monitor) throws TeamRepositoryException;
}
