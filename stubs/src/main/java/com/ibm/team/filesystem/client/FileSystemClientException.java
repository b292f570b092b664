/* Stand-in for the team server file system API: FileSystemClientException. */
package com.ibm.team.filesystem.client;

import com.ibm.team.repository.common.TeamRepositoryException;

public class FileSystemClientException extends TeamRepositoryException {
	private static final long serialVersionUID = 1L;

	public FileSystemClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
