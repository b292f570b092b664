/*
 * Stand-in for the team server's process template deployment: runs every process-definition creator registered at
 * com.ibm.team.process.service.processDefinitionCreators and stores each template in process/templates/<id>/; makes
 * project areas from a deployed template. Used by the stand-in command: jazz deploy-templates | create-project-area.
 */
package com.ibm.team.process.internal.service;

import com.ibm.team.process.common.IProcessItem;
import com.ibm.team.process.internal.common.ProcessTemplateItem;
import com.ibm.team.process.internal.common.model.specification.ProcessSpecificationModel;
import com.ibm.team.process.service.IProcessDefinitionCreator;
import com.ibm.team.repository.client.IContentManager;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.ContentManager;
import com.ibm.team.repository.internal.standin.PluginXml;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.repository.internal.standin.TeamRepository;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Deploys templates and creates project areas on a file-backed repository. deployTemplates loads
 * each registered creator and hands it a content service that reads and writes the repository's
 * content folder. It then writes the returned items' contents and a template.properties under the
 * template's folder. run dispatches the two command-line forms.
 */
public class ProcessTemplateDeployer {
	public static final String CREATORS_POINT = "com.ibm.team.process.service.processDefinitionCreators"; //$NON-NLS-1$

	/** The server's content service: the repository folder's content store (no login, server side). */
	static IContentManager contentService(final TeamRepository repository) {
		return new IContentManager() {
			public void retrieveContent(IContent content, OutputStream out, IProgressMonitor monitor) throws TeamRepositoryException {
				try (InputStream in = retrieveContentStream(content, monitor)) {
					in.transferTo(out);
				} catch (IOException e) {
					throw new TeamRepositoryException(e);
				}
			}

			public InputStream retrieveContentStream(IContent content, IProgressMonitor monitor) throws TeamRepositoryException {
				try {
					return new FileInputStream(repository.folder().file("content/" + content.getContentId().getUuidValue())); //$NON-NLS-1$
				} catch (IOException e) {
					throw new TeamRepositoryException(e);
				}
			}

			public IContent storeContent(String contentType, String content, IProgressMonitor monitor) throws TeamRepositoryException {
				return storeContent(contentType, "UTF-8", new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), monitor); //$NON-NLS-1$
			}

			public IContent storeContent(String contentType, String encoding, InputStream in, IProgressMonitor monitor) throws TeamRepositoryException {
				return ContentManager.store(repository, contentType, encoding, in);
			}
		};
	}

	/** Runs every registered creator and stores its template; the ids of the templates stored. */
	public static List<String> deployTemplates(TeamRepository repository) throws TeamRepositoryException {
		ProcessStore store = new ProcessStore(repository.folder());
		final IContentManager contents = contentService(repository);
		List<String> ids = new ArrayList<String>();
		for (PluginXml.Ext creatorElement : PluginXml.extensions(CREATORS_POINT)) {
			String id = creatorElement.getAttribute("id"); //$NON-NLS-1$
			final String contributor = creatorElement.getContributor();
			IProcessDefinitionCreator creator;
			try {
				creator = (IProcessDefinitionCreator) creatorElement.createInstance("class"); //$NON-NLS-1$
			} catch (Exception e) {
				throw new TeamRepositoryException("Cannot create the process definition creator " + id, e); //$NON-NLS-1$
			}
			List<IProcessItem> items = creator.createProcessItems(new IProcessDefinitionCreator.ICreationContext() {
				public IContentManager getContentService() {
					return contents;
				}

				public String getContributorId() {
					return contributor;
				}
			});
			File dir = store.templateDir(id);
			RepositoryFolder.delete(dir);
			// The first item is taken as the template definition; the rest are stored as
			// attachments under their own names.
			ProcessTemplateItem.Definition definition = (ProcessTemplateItem.Definition) items.get(0);
			copy(contents, definition.specification, new File(dir, "specification.xml")); //$NON-NLS-1$
			copy(contents, definition.state, new File(dir, "state.xml")); //$NON-NLS-1$
			if (definition.description != null)
				copy(contents, definition.description, new File(dir, "description.htm")); //$NON-NLS-1$
			for (IProcessItem item : items.subList(1, items.size()))
				copy(contents, ((ProcessTemplateItem) item).getContent(), new File(new File(dir, "attachments"), item.getName())); //$NON-NLS-1$
			Properties properties = new Properties();
			properties.setProperty("id", id); //$NON-NLS-1$
			properties.setProperty("itemId", definition.getItemId().getUuidValue()); //$NON-NLS-1$
			properties.setProperty("name", definition.getName()); //$NON-NLS-1$
			properties.setProperty("summary", definition.getSummary()); //$NON-NLS-1$
			properties.setProperty("attachments", String.valueOf(items.size() - 1)); //$NON-NLS-1$
			RepositoryFolder.store(new File(dir, "template.properties"), properties); //$NON-NLS-1$
			ids.add(id);
		}
		return ids;
	}

	private static void copy(IContentManager contents, IContent content, File to) throws TeamRepositoryException {
		to.getParentFile().mkdirs();
		try (OutputStream out = Files.newOutputStream(to.toPath())) {
			contents.retrieveContent(content, out, null);
		} catch (IOException e) {
			throw new TeamRepositoryException(e);
		}
	}

	/**
	 * deploy-templates REPOSITORY_URI | create-project-area REPOSITORY_URI NAME TEMPLATE_ID [USER=ROLE,ROLE ...]
	 */
	public static void main(String[] args) throws Exception {
		try {
			run(args);
		} catch (TeamRepositoryException e) {
			System.err.println("jazz: " + e.getMessage()); //$NON-NLS-1$
			System.exit(1);
		}
	}

	private static void run(String[] args) throws Exception {
		if (args.length >= 2 && "deploy-templates".equals(args[0])) { //$NON-NLS-1$
			TeamRepository repository = new TeamRepository(args[1]);
			for (String id : deployTemplates(repository)) {
				Properties p = RepositoryFolder.load(new File(new ProcessStore(repository.folder()).templateDir(id), "template.properties")); //$NON-NLS-1$
				System.out.println("Deployed process template " + id + ": " + p.getProperty("name") + " (" + p.getProperty("attachments") + " attachment(s))"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			}
		} else if (args.length >= 4 && "create-project-area".equals(args[0])) { //$NON-NLS-1$
			Map<String, String> members = new LinkedHashMap<String, String>();
			// Each extra argument is split at its first '=': u=dev,lead gives member u the roles
			// string dev,lead.
			for (int i = 4; i < args.length; i++)
				members.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
			ProcessStore store = ProcessStore.forURI(args[1]);
			store.createProjectArea(args[2], args[3], members);
			// Reparses the area's new process.xml to list the specification's role ids in the
			// confirmation.
			ProcessSpecificationModel model = new ProcessSpecificationModel();
			model.initialize(store.processXml(args[2]));
			System.out.println("Created project area " + args[2] + " from process template " + args[3] + " (roles: " //$NON-NLS-1$ //$NON-NLS-2$
					+ String.join(", ", model.getRoot().getRoleIds()) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			System.err.println("usage: deploy-templates REPOSITORY_URI | create-project-area REPOSITORY_URI NAME TEMPLATE_ID [USER=ROLE,ROLE ...]"); //$NON-NLS-1$
			System.exit(2);
		}
	}
}
