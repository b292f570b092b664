/* Stand-in for the team server file system API: the file content manager. */
package com.ibm.team.filesystem.client;

import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

public interface IFileContentManager {
	InputStream retrieveContentStream(IFileItemHandle file, IFileContent content, IProgressMonitor monitor) throws TeamRepositoryException;
}
