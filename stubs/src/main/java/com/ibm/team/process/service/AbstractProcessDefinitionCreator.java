/*
 * Stand-in for the team process server class AbstractProcessDefinitionCreator: builds a process template (name,
 * summary, specification and state XML, description page, attachments) from the files of the creator's plug-in.
 */
package com.ibm.team.process.service;

import com.ibm.team.process.common.IProcessDefinition;
import com.ibm.team.process.common.IProcessItem;
import com.ibm.team.process.internal.common.ProcessTemplateItem;
import com.ibm.team.process.internal.common.standin.PluginFiles;
import com.ibm.team.repository.client.IContentManager;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractProcessDefinitionCreator implements IProcessDefinitionCreator {

	protected abstract String getName();

	protected abstract String getSummary();

	protected abstract IContent getProcessSpecification(UUID predecessorUuid, ICreationContext context) throws TeamRepositoryException;

	protected abstract IContent getProcessState(UUID predecessorUuid, ICreationContext context) throws TeamRepositoryException;

	/** Path of the template's description page in the plug-in; null for none. */
	protected String getProcessContentPath() {
		return null;
	}

	protected void createAdditions(IProcessDefinition processDefinition, ArrayList<IProcessItem> itemsToSave, ICreationContext context) throws TeamRepositoryException {
	}

	public List<IProcessItem> createProcessItems(ICreationContext context) throws TeamRepositoryException {
		String pluginId = context.getContributorId();
		UUID predecessor = null;
		ProcessTemplateItem.Definition definition = new ProcessTemplateItem.Definition(PluginFiles.translate(pluginId, getName()),
				PluginFiles.translate(pluginId, getSummary()), UUID.generate());
		definition.specification = getProcessSpecification(predecessor, context);
		definition.state = getProcessState(predecessor, context);
		if (getProcessContentPath() != null)
			definition.description = store(pluginId, getProcessContentPath(), "text/html", context.getContentService()); //$NON-NLS-1$
		ArrayList<IProcessItem> items = new ArrayList<IProcessItem>();
		items.add(definition);
		createAdditions(definition, items, context);
		return items;
	}

	protected IContent createXMLContentFromFile(String path, String pluginId, UUID predecessorUuid, IContentManager contentService) throws TeamRepositoryException {
		return store(pluginId, path, "application/xml", contentService); //$NON-NLS-1$
	}

	/** Adds every file under the plug-in's folder as an attachment of the template. */
	protected void findAndCreateAllAttachments(IProcessDefinition processDefinition, ArrayList<IProcessItem> itemsToSave, String pluginId, String folder,
			ICreationContext context) throws TeamRepositoryException {
		try {
			for (Map.Entry<String, URL> file : PluginFiles.list(pluginId, folder).entrySet())
				itemsToSave.add(new ProcessTemplateItem(file.getKey(), store(file.getValue(), "application/octet-stream", context.getContentService()))); //$NON-NLS-1$
		} catch (TeamRepositoryException e) {
			throw e;
		} catch (Exception e) {
			throw new TeamRepositoryException(e);
		}
	}

	private IContent store(String pluginId, String path, String contentType, IContentManager contentService) throws TeamRepositoryException {
		URL url = PluginFiles.find(pluginId, path);
		if (url == null)
			throw new TeamRepositoryException("Plug-in " + pluginId + " has no file " + path); //$NON-NLS-1$ //$NON-NLS-2$
		return store(url, contentType, contentService);
	}

	private IContent store(URL url, String contentType, IContentManager contentService) throws TeamRepositoryException {
		try (InputStream in = url.openStream()) {
			return contentService.storeContent(contentType, "UTF-8", in, null); //$NON-NLS-1$
		} catch (java.io.IOException e) {
			throw new TeamRepositoryException(e);
		}
	}
}
