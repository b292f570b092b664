/* Stand-in for the team server content manager: content/<id> files (and <id>.properties) in the repository folder. */
package com.ibm.team.repository.internal.standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.IContentManager;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

public class ContentManager implements IContentManager {
	private final TeamRepository repository;

	ContentManager(TeamRepository repository) {
		this.repository = repository;
	}

	private File file(IContent content) {
		return repository.folder().file("content/" + content.getContentId().getUuidValue());
	}

	public void retrieveContent(IContent content, OutputStream out, IProgressMonitor monitor) throws TeamRepositoryException {
		try (InputStream in = retrieveContentStream(content, monitor)) {
			in.transferTo(out);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot read content " + content.getContentId(), e);
		}
	}

	public InputStream retrieveContentStream(IContent content, IProgressMonitor monitor) throws TeamRepositoryException {
		repository.checkLoggedIn();
		File f = file(content);
		if (!f.isFile())
			throw new ItemNotFoundException("Content not found: " + content.getContentId());
		try {
			return new FileInputStream(f);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot read content " + content.getContentId(), e);
		}
	}

	public IContent storeContent(String contentType, String content, IProgressMonitor monitor) throws TeamRepositoryException {
		return storeContent(contentType, "UTF-8", new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), monitor);
	}

	public IContent storeContent(String contentType, String encoding, InputStream in, IProgressMonitor monitor) throws TeamRepositoryException {
		repository.checkLoggedIn();
		return store(repository, contentType, encoding, in);
	}

	/** Stores content without a login check (server side). */
	public static IContent store(TeamRepository repository, String contentType, String encoding, InputStream in) throws TeamRepositoryException {
		UUID id = UUID.generate();
		File f = repository.folder().file("content/" + id.getUuidValue());
		f.getParentFile().mkdirs();
		try {
			long n = Files.copy(in, f.toPath());
			return new ContentImpl(id, contentType, encoding, n);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot store content", e);
		}
	}
}
