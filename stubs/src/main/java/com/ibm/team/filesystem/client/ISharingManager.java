/* Stand-in for the team server file system API: the sharing manager (local shares of repository items). */
package com.ibm.team.filesystem.client;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;

public interface ISharingManager {
	Collection<IShareable> findShareables(IWorkspaceHandle workspace, IComponentHandle component, IVersionableHandle versionable, IProgressMonitor monitor) throws FileSystemClientException;
}
