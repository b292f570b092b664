/* Stand-in for the team server file system API: FileSystemStatusException, a failure carrying an IStatus (its cause is the status's exception). */
package com.ibm.team.filesystem.client;

import org.eclipse.core.runtime.IStatus;

public class FileSystemStatusException extends FileSystemClientException {
	private static final long serialVersionUID = 1L;
	private final IStatus status;

	public FileSystemStatusException(IStatus status) {
		super(status.getMessage(), status.getException());
		this.status = status;
	}

	public IStatus getStatus() {
		return status;
	}
}
