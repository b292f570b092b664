/* Stand-in for the team server source control API: the versionable manager (fetches files and folders by state). */
package com.ibm.team.scm.client;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.dto.*;

public interface IVersionableManager {
	IVersionable fetchCompleteState(IVersionableHandle state, IProgressMonitor monitor) throws TeamRepositoryException;
}
