/* Stand-in for the team server's file content manager: reads a file state's content from the repository folder. */
package com.ibm.team.scm.internal.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.filesystem.client.IFileContentManager;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.TeamRepository;

public class FileContentManager implements IFileContentManager {
	private final TeamRepository repo;

	public FileContentManager(ITeamRepository repository) {
		this.repo = (TeamRepository) repository;
	}

	public InputStream retrieveContentStream(IFileItemHandle file, IFileContent content, IProgressMonitor monitor) throws TeamRepositoryException {
		repo.checkLoggedIn();
		// Content is read from a file in the repository folder or from the file state's own
		// location, not downloaded from a server as the real content manager does.
		File kept = repo.folder().file("content/sha1-" + content.getHash());
		File f = kept.isFile() ? kept : content instanceof ScmItems.FileContent ? ((ScmItems.FileContent) content).location : null;
		if (f == null || !f.isFile() || (f != kept && !Place.sha1(f).equals(content.getHash())))
			throw new ItemNotFoundException("Content " + content.getHash() + " of file " + file.getItemId() + " is no longer available");
		try {
			return new FileInputStream(f);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot read " + f, e);
		}
	}
}
