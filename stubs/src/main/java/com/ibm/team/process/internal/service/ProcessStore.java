/*
 * Stand-in for the team server's process store: process templates in process/templates/<id>/ (template.properties,
 * specification.xml, state.xml, description.htm, attachments/) and project areas in process/<name>/ (area.properties,
 * process.xml = the compiled process specification, state.xml, members.properties = user=role,role) (see DESIGN.md).
 */
package com.ibm.team.process.internal.service;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.RepositoryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ProcessStore {
	public static final String TEMPLATES = "templates"; //$NON-NLS-1$
	private final File dir;

	public ProcessStore(RepositoryFolder folder) {
		this.dir = folder.file("process"); //$NON-NLS-1$
	}

	public static ProcessStore forURI(String repositoryURI) {
		return new ProcessStore(RepositoryFolder.forURI(repositoryURI));
	}

	public File templateDir(String templateId) {
		return new File(new File(dir, TEMPLATES), templateId);
	}

	public File areaDir(String name) {
		return new File(dir, name);
	}

	public List<String> projectAreaNames() {
		return names(dir, "area.properties"); //$NON-NLS-1$
	}

	private static List<String> names(File parent, String marker) {
		List<String> names = new ArrayList<String>();
		String[] list = parent.list();
		if (list != null) {
			Arrays.sort(list);
			for (String name : list)
				if (new File(new File(parent, name), marker).isFile())
					names.add(name);
		}
		return names;
	}

	public Properties areaProperties(String name) throws TeamRepositoryException {
		File file = new File(areaDir(name), "area.properties"); //$NON-NLS-1$
		if (!file.isFile())
			throw new TeamRepositoryException("No project area " + name); //$NON-NLS-1$
		return RepositoryFolder.load(file);
	}

	public String read(File file) throws TeamRepositoryException {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot read " + file, e); //$NON-NLS-1$
		}
	}

	public void write(File file, byte[] bytes) throws TeamRepositoryException {
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot write " + file, e); //$NON-NLS-1$
		}
	}

	/** The compiled process specification of the project area. */
	public String processXml(String area) throws TeamRepositoryException {
		return read(new File(areaDir(area), "process.xml")); //$NON-NLS-1$
	}

	public void setProcessXml(String area, String xml) throws TeamRepositoryException {
		write(new File(areaDir(area), "process.xml"), xml.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
	}

	/** The role ids the user has in the project area (members.properties). */
	public List<String> rolesOf(String area, String user) throws TeamRepositoryException {
		String roles = RepositoryFolder.load(new File(areaDir(area), "members.properties")).getProperty(user, ""); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> ids = new ArrayList<String>();
		for (String role : roles.split(",")) //$NON-NLS-1$
			if (role.trim().length() > 0)
				ids.add(role.trim());
		return ids;
	}

	/** Creates the project area from a deployed template: its specification becomes the area's process. */
	public void createProjectArea(String name, String templateId, Map<String, String> members) throws TeamRepositoryException {
		File template = templateDir(templateId);
		if (!new File(template, "template.properties").isFile()) //$NON-NLS-1$
			throw new TeamRepositoryException("No process template " + templateId + " (run: jazz deploy-templates)"); //$NON-NLS-1$ //$NON-NLS-2$
		if (TEMPLATES.equals(name) || new File(areaDir(name), "area.properties").isFile()) //$NON-NLS-1$
			throw new TeamRepositoryException("A project area " + name + " exists already"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RepositoryFolder.copy(new File(template, "specification.xml"), new File(areaDir(name), "process.xml")); //$NON-NLS-1$ //$NON-NLS-2$
			RepositoryFolder.copy(new File(template, "state.xml"), new File(areaDir(name), "state.xml")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			throw new TeamRepositoryException(e);
		}
		Properties memberProperties = new Properties();
		memberProperties.putAll(members);
		RepositoryFolder.store(new File(areaDir(name), "members.properties"), memberProperties); //$NON-NLS-1$
		Properties area = new Properties();
		area.setProperty("name", name); //$NON-NLS-1$
		area.setProperty("template", templateId); //$NON-NLS-1$
		area.setProperty("templateName", RepositoryFolder.load(new File(template, "template.properties")).getProperty("name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		RepositoryFolder.store(new File(areaDir(name), "area.properties"), area); //$NON-NLS-1$
	}
}
