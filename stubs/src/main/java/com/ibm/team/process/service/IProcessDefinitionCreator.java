/* Stand-in for the team process server interface IProcessDefinitionCreator: makes a process template from a plug-in's files. */
package com.ibm.team.process.service;

import com.ibm.team.process.common.IProcessItem;
import com.ibm.team.repository.client.IContentManager;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

public interface IProcessDefinitionCreator {

	/** What the (stand-in) server hands a creator. */
	interface ICreationContext {
		/** Where the creator stores contents (the repository folder's content store). */
		IContentManager getContentService();

		/** Id of the plug-in that registered the creator. */
		String getContributorId();
	}

	/** The template (first) and the items that go with it, to be stored by the server. */
	List<IProcessItem> createProcessItems(ICreationContext context) throws TeamRepositoryException;
}
