/*
 * Builds a process definition for a Scrum template by handing the inherited creation logic a name,
 * a summary, a content page path and XML specification and state files read from this plugin's
 * data/iscrum folder. createAdditions then queues any attachments found in that folder alongside
 * the other items to be saved.
 */
package com.ibm.teami.process.internal.definitions.server;

import com.ibm.team.process.common.IProcessDefinition;
import com.ibm.team.process.common.IProcessItem;
import com.ibm.team.process.service.AbstractProcessDefinitionCreator;
import com.ibm.team.process.service.IProcessDefinitionCreator;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;

public class ProcessDefinitionCreator_iScrum extends AbstractProcessDefinitionCreator {
	
	/**
	 * Bundle id used to locate every data file and the attachments folder, so it must match the
	 * plugin that contains data/iscrum.
	 */
	static final String PLUGIN_ID = "com.ibm.teami.process.definitions.server";
	
	
	protected String getName() {
		return "%scrum_template_1"; //$NON-NLS-1$
	}

	protected String getSummary() {
		return "%scrum_template_2"; //$NON-NLS-1$
	}
	
	protected IContent getProcessSpecification(UUID predecessorUuid, IProcessDefinitionCreator.ICreationContext context) throws TeamRepositoryException {
		// The file is read through the context's content service, and predecessorUuid is passed on
		// unchanged.
		return createXMLContentFromFile("data/iscrum/iscrum_specification.xml", PLUGIN_ID, predecessorUuid, context.getContentService());
	}

	protected IContent getProcessState(UUID predecessorUuid, IProcessDefinitionCreator.ICreationContext context) throws TeamRepositoryException {
		return createXMLContentFromFile("data/iscrum/iscrum_state.xml", PLUGIN_ID, predecessorUuid, context.getContentService());
	}

	@Override
	protected String getProcessContentPath() {
		return "/processContent/IScrumProcessTemplate.htm"; //$NON-NLS-1$
	}

	@Override
	protected void createAdditions(IProcessDefinition processDefinition, ArrayList<IProcessItem> itemsToSave, IProcessDefinitionCreator.ICreationContext context) throws TeamRepositoryException {
		// Attachments are appended to itemsToSave rather than saved here, so they are stored only
		// when the caller saves that list.
		findAndCreateAllAttachments(processDefinition, itemsToSave, PLUGIN_ID, "data/iscrum/attachments", context); //$NON-NLS-1$
	}
}
