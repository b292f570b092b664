/* Stand-in for the team build client: stores a string as repository content. */
package com.ibm.team.build.internal.client.util;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

public class ContentUtil {
	public static IContent stringToContent(ITeamRepository repository, String text, IProgressMonitor monitor) throws TeamRepositoryException {
		return repository.contentManager().storeContent("text/plain", text, monitor);
	}
}
