/* Stand-in for the team process client library IProcessItemService: project areas and templates of the stand-in repository folder (process/). */
package com.ibm.team.process.client;

import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessItem;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IProcessItemService {
	IClientProcess getClientProcess(IProcessArea processArea, IProgressMonitor monitor) throws TeamRepositoryException;

	/** A copy whose changes reach the repository only through save. */
	IProcessItem getMutableCopy(IProcessItem item);

	IProcessItem save(IProcessItem item, IProgressMonitor monitor) throws TeamRepositoryException;

	/** Every project area of the repository. */
	List<IProjectArea> findAllProjectAreas(List<String> properties, IProgressMonitor monitor) throws TeamRepositoryException;
}
