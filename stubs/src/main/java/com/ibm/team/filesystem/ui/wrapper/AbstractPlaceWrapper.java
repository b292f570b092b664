/* Stand-in for the team client UI class AbstractPlaceWrapper: a repository workspace or stream as shown in the repository view (see DESIGN.md). */
package com.ibm.team.filesystem.ui.wrapper;

import org.eclipse.core.runtime.PlatformObject;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.scm.common.IWorkspace;

public abstract class AbstractPlaceWrapper extends PlatformObject {
	private final ITeamRepository repository;
	private final IWorkspace workspace;

	protected AbstractPlaceWrapper(ITeamRepository repository, IWorkspace workspace) {
		this.repository = repository;
		this.workspace = workspace;
	}

	/** A stream gets a TeamPlaceWrapper, a workspace a ContributorPlaceWrapper. */
	public static AbstractPlaceWrapper newWrapper(IWorkspace workspace) {
		ITeamRepository repo = (ITeamRepository) workspace.getOrigin();
		return workspace.isStream() ? new TeamPlaceWrapper(repo, workspace) : new ContributorPlaceWrapper(repo, workspace);
	}

	public ITeamRepository getRepository() {
		return repository;
	}

	public IWorkspace getWorkspace() {
		return workspace;
	}

	public IItem getItem() {
		return workspace;
	}

	public String toString() {
		return workspace.getName();
	}

	public boolean equals(Object o) {
		return o instanceof AbstractPlaceWrapper && ((AbstractPlaceWrapper) o).workspace.sameItemId(workspace);
	}

	public int hashCode() {
		return workspace.getItemId().hashCode();
	}
}
