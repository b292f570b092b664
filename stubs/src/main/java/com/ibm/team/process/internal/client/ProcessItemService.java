/* Stand-in for the team process client library IProcessItemService: project areas of process/<name>/ (see ProcessStore). */
package com.ibm.team.process.internal.client;

import com.ibm.team.process.client.IClientProcess;
import com.ibm.team.process.client.IProcessItemService;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessItem;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.team.process.internal.common.model.specification.ProcessSpecificationModel;
import com.ibm.team.process.internal.common.util.AbstractProcess;
import com.ibm.team.process.internal.service.ProcessStore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.ContentImpl;
import com.ibm.team.repository.internal.standin.RepositoryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Keeps project areas in process/<name>/ folders on local disk instead of on a repository server:
 * save writes the compiled process to process.xml, and fetch reads it back and hands out one
 * shared ProjectArea for each repository URI and name.
 */
public class ProcessItemService implements IProcessItemService {
	/** The shared copy of each project area, which fetch (and so save) brings up to date, as the views hold it. */
	private static final Map<String, ProjectArea> SHARED = new HashMap<String, ProjectArea>();
	private final ITeamRepository repository;

	public ProcessItemService(ITeamRepository repository) {
		this.repository = repository;
	}

	public IClientProcess getClientProcess(final IProcessArea processArea, IProgressMonitor monitor) {
		return new IClientProcess() {
			public IRole[] getRoles(IProcessArea area, IProgressMonitor m) throws TeamRepositoryException {
				ProcessSpecificationModel model = new ProcessSpecificationModel();
				Exception e = model.initialize(compiledXml((IProjectArea) area.getProjectArea()));
				if (e != null)
					throw new TeamRepositoryException(e);
				List<IRole> roles = new ArrayList<IRole>();
				for (String id : model.getRoot().getRoleIds())
					roles.add(new AbstractProcess.Role(id));
				return roles.toArray(new IRole[0]);
			}
		};
	}

	public IProcessItem getMutableCopy(IProcessItem item) {
		return ((ProjectArea) item).getWorkingCopy();
	}

	/** Writes the project area's compiled process (its process data) to process/&lt;name&gt;/process.xml. */
	public IProcessItem save(IProcessItem item, IProgressMonitor monitor) throws TeamRepositoryException {
		ProjectArea area = (ProjectArea) item;
		ProcessStore store = ProcessStore.forURI(repository.getRepositoryURI());
		store.areaProperties(area.getName());
		IContent content = area.getProcessData().get(ProjectArea.COMPILED_XML);
		store.setProcessXml(area.getName(), compiledXml(area));
		remember(store, area.getName(), content);
		return fetch(repository, area.getName());
	}

	/**
	 * The properties list is ignored and every area comes back whole from fetch, whereas the
	 * library fetches only the listed properties.
	 */
	public List<IProjectArea> findAllProjectAreas(List<String> properties, IProgressMonitor monitor) throws TeamRepositoryException {
		List<IProjectArea> areas = new ArrayList<IProjectArea>();
		for (String name : ProcessStore.forURI(repository.getRepositoryURI()).projectAreaNames())
			areas.add(fetch(repository, name));
		return areas;
	}

	/** The project area as stored now (its shared copy); its compiled process is kept in the content store while process.xml is unchanged. */
	public static ProjectArea fetch(ITeamRepository repository, String name) throws TeamRepositoryException {
		ProcessStore store = ProcessStore.forURI(repository.getRepositoryURI());
		Properties properties = store.areaProperties(name);
		File xml = new File(store.areaDir(name), "process.xml"); //$NON-NLS-1$
		IContent content;
		if (properties.getProperty("compiled") != null && String.valueOf(xml.lastModified()).equals(properties.getProperty("compiledTime"))) { //$NON-NLS-1$ //$NON-NLS-2$
			content = ContentImpl.fromText(properties.getProperty("compiled")); //$NON-NLS-1$
		} else {
			content = repository.contentManager().storeContent("application/xml", "UTF-8", //$NON-NLS-1$ //$NON-NLS-2$
					new ByteArrayInputStream(store.processXml(name).getBytes(StandardCharsets.UTF_8)), null);
			remember(store, name, content);
		}
		synchronized (SHARED) {
			ProjectArea shared = SHARED.computeIfAbsent(repository.getRepositoryURI() + '/' + name, key -> new ProjectArea(repository, name, content));
			shared.getProcessData().put(ProjectArea.COMPILED_XML, content);
			return shared;
		}
	}

	private static void remember(ProcessStore store, String name, IContent content) throws TeamRepositoryException {
		Properties properties = store.areaProperties(name);
		properties.setProperty("compiled", ((ContentImpl) content).toText()); //$NON-NLS-1$
		properties.setProperty("compiledTime", String.valueOf(new File(store.areaDir(name), "process.xml").lastModified())); //$NON-NLS-1$ //$NON-NLS-2$
		RepositoryFolder.store(new File(store.areaDir(name), "area.properties"), properties); //$NON-NLS-1$
	}

	/** The text of the project area's compiled process specification. */
	public static String compiledXml(IProjectArea area) throws TeamRepositoryException {
		IContent content = area.getProcessData().get(ProjectArea.COMPILED_XML);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((ITeamRepository) area.getOrigin()).contentManager().retrieveContent(content, out, null);
		try {
			return out.toString(content.getCharacterEncoding() == null ? "UTF-8" : content.getCharacterEncoding()); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw new TeamRepositoryException(e);
		}
	}
}
