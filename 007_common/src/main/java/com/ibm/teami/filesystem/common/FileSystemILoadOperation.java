/*
 * Pairs a workspace handle with a list of ArtifactChange entries, storing the list reference as
 * given rather than copying it; run writes one line to standard output.
 */
package com.ibm.teami.filesystem.common;

import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class FileSystemILoadOperation {

	private IWorkspaceIHandle workspaceIHandle;
	private List<ArtifactChange> changes;
	
	public FileSystemILoadOperation(IWorkspaceIHandle workspaceIHandle, List<ArtifactChange> changes) {
		this.workspaceIHandle = workspaceIHandle;
		this.changes = changes;
	}
	
	public void run(IProgressMonitor monitor) {
		System.out.println("In LoadIOperation run()");
	}
}
