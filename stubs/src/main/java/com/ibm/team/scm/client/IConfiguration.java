/* Stand-in for the team server source control API: the configuration of one component in a workspace, stream or baseline. */
package com.ibm.team.scm.client;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.dto.*;

public interface IConfiguration {
	ITeamRepository teamRepository();

	IVersionable fetchCompleteItem(IVersionableHandle handle, IProgressMonitor monitor) throws TeamRepositoryException;

	List fetchCompleteItems(List handles, IProgressMonitor monitor) throws TeamRepositoryException;

	IVersionable fetchPartialItem(IVersionableHandle handle, List properties, IProgressMonitor monitor) throws TeamRepositoryException;

	Map<String, IVersionableHandle> childEntries(IFolderHandle folder, IProgressMonitor monitor) throws TeamRepositoryException;

	Map<String, IVersionableHandle> childEntriesForRoot(IProgressMonitor monitor) throws TeamRepositoryException;

	IFolderHandle rootFolderHandle(IProgressMonitor monitor) throws TeamRepositoryException;

	List<IComponentizedAncestorList> fetchAncestorsByName(String name, IProgressMonitor monitor) throws TeamRepositoryException;

	List<IAncestorReport> determineAncestorsInHistory(List versionableHandles, IProgressMonitor monitor) throws TeamRepositoryException;
}
