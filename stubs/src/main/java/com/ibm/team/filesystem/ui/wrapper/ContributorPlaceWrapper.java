/* Stand-in for the team client UI class ContributorPlaceWrapper: a repository workspace in the repository view. */
package com.ibm.team.filesystem.ui.wrapper;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IWorkspace;

public class ContributorPlaceWrapper extends AbstractPlaceWrapper {
	public ContributorPlaceWrapper(ITeamRepository repository, IWorkspace workspace) {
		super(repository, workspace);
	}
}
