/* Stand-in for the team server client API: the content manager (content kept in the repository folder). */
package com.ibm.team.repository.client;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;

public interface IContentManager {
	void retrieveContent(IContent content, OutputStream out, IProgressMonitor monitor) throws TeamRepositoryException;

	InputStream retrieveContentStream(IContent content, IProgressMonitor monitor) throws TeamRepositoryException;

	IContent storeContent(String contentType, String content, IProgressMonitor monitor) throws TeamRepositoryException;

	IContent storeContent(String contentType, String encoding, InputStream in, IProgressMonitor monitor) throws TeamRepositoryException;
}
