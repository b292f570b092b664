/* Stand-in for the team server's sharing manager: a repository item is shared as the Eclipse resource at the
 * same path below the component (project folder = Eclipse project), when an Eclipse workspace is running. */
package com.ibm.team.scm.internal.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.filesystem.client.FileSystemClientException;
import com.ibm.team.filesystem.client.IShareable;
import com.ibm.team.filesystem.client.ISharingManager;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;

public class SharingManager implements ISharingManager {
	public static final SharingManager INSTANCE = new SharingManager();

	public Collection<IShareable> findShareables(IWorkspaceHandle workspace, IComponentHandle component, IVersionableHandle versionable, IProgressMonitor monitor) throws FileSystemClientException {
		List<IShareable> result = new ArrayList<IShareable>();
		String rel = null;
		for (Object r : TeamPlatform.getTeamRepositoryService().getTeamRepositories()) {
			String[] path = ((WorkspaceManager) SCMPlatform.getWorkspaceManager((com.ibm.team.repository.client.ITeamRepository) r)).paths.get(versionable.getItemId());
			if (path != null)
				rel = path[1];
		}
		if (rel == null || rel.length() == 0)
			return result;
		IResource res;
		try {
			res = ResourcesPlugin.getWorkspace().getRoot().findMember(rel);
		} catch (IllegalStateException e) {
			return result; // no Eclipse workspace is running
		}
		if (res != null) {
			final IResource resource = res;
			result.add(new IShareable() {
				public Object getAdapter(Class adapter) {
					return adapter.isInstance(resource) ? resource : null;
				}
			});
		}
		return result;
	}
}
