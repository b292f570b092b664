/* Stand-in for what users do in the team client or web UI for builds: the build sub-commands of stubs/bin/jazz,
   which only edit the repository folder (build/ under it, see BuildStore):
     create-build-definition <id> [-element <elementId>]... [<name>=<value>]...
         (a name that a configuration element of the definition declares sets that configuration property,
          any other name a build property; elements come with the properties and defaults plugin.xml registers)
     create-build-engine <id> <definitionId>[,<definitionId>...] [<name>=<value>]...   (engine properties)
     request-build <definitionId> [-personal] [<name>=<value>]...   (build properties of this request only)
     start-build <requestUUID> [<engineId>]   (takes the request and starts its result, as an engine does; prints
         requestUUID= and buildResultUUID= lines for an Ant -propertyfile)
     list-builds <definitionId>   (label, state, status and UUID of each result, oldest first)
     map-projects <user> <password> <workspace> <project>=<library>...   (the workspace's project-to-library mappings,
          set through the project's SCM-i client library as the team client's property page does) */
package com.ibm.team.build.internal.standin;

import com.ibm.team.build.common.builddefinition.BuildConfigurationRegistry;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.RepositoryFolder;

import java.util.Properties;
import java.util.TreeMap;

public class BuildCommands {
	/** args (as stubs/bin/jazz passes them): <sub-command> <repository URI> <arguments...> */
	public static void main(String[] args) throws Exception {
		try {
			run(args[1], args[0], java.util.Arrays.copyOfRange(args, 2, args.length));
		} catch (TeamRepositoryException | IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	public static void run(String uri, String command, String[] args) throws Exception {
		if (command.equals("map-projects")) {
			mapProjects(uri, args);
			return;
		}
		BuildStore store = new BuildStore(TeamPlatform.getTeamRepositoryService().getTeamRepository(uri));
		Properties values = new Properties();
		boolean personal = false;
		BuildItems.Definition d = new BuildItems.Definition();
		for (int i = command.equals("create-build-engine") ? 2 : 1; i < args.length; i++) {
			if (args[i].equals("-personal"))
				personal = true;
			else if (args[i].equals("-element") && i + 1 < args.length) {
				IBuildConfigurationElement e = BuildConfigurationRegistry.getInstance().getBuildConfigurationElement(args[++i]);
				d.initializeConfiguration(e != null ? e : new BuildItems.ConfigElement(args[i]));
			} else if (args[i].indexOf('=') > 0)
				values.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
			else
				throw new IllegalArgumentException("Unknown argument: " + args[i]);
		}
		if (args.length == 0)
			throw new IllegalArgumentException("Missing argument after " + command);
		if (command.equals("create-build-definition")) {
			d.id = args[0];
			for (String name : values.stringPropertyNames()) {
				IConfigurationProperty cp = null;
				for (IBuildConfigurationElement e : d.getConfigurationElements())
					if (e.getConfigurationProperty(name) != null)
						cp = e.getConfigurationProperty(name);
				if (cp != null)
					cp.setValue(values.getProperty(name));
				else
					d.setProperty(name, values.getProperty(name));
			}
			store.saveDefinition(d);
			System.out.println("Build definition " + d.id + " saved.");
		} else if (command.equals("create-build-engine")) {
			values.setProperty("definitions", args.length > 1 ? args[1] : "");
			RepositoryFolder.store(store.file("engines/" + args[0] + ".properties"), values);
			System.out.println("Build engine " + args[0] + " saved.");
		} else if (command.equals("request-build")) {
			UUID id = store.requestBuild(args[0], personal, values);
			System.out.println("Build of " + args[0] + " requested: " + id);
		} else if (command.equals("start-build")) {
			BuildItems.Request r = store.takeRequest(UUID.valueOf(args[0]), args.length > 1 ? args[1] : "ant");
			if (r == null)
				throw new IllegalArgumentException("The request " + args[0] + " is already taken.");
			System.out.println("requestUUID=" + args[0] + "\nbuildResultUUID=" + r.getBuildResult().getItemId().getUuidValue());
		} else if (command.equals("list-builds")) {
			TreeMap<Long, String> lines = new TreeMap<Long, String>();
			for (UUID id : store.results()) {
				Properties r = store.resultProperties(id);
				if (args[0].equals(r.getProperty("definition")))
					lines.put(Long.valueOf(r.getProperty("start", "0")),
							r.getProperty("label") + " " + r.getProperty("state") + " " + r.getProperty("status") + " " + id);
			}
			for (String line : lines.values())
				System.out.println(line);
		} else
			throw new IllegalArgumentException("Unknown command: " + command);
	}

	private static void mapProjects(String uri, String[] args) throws Exception {
		if (args.length < 4)
			throw new IllegalArgumentException("Usage: map-projects URI USER PASSWORD WORKSPACE PROJECT=LIBRARY...");
		final String user = args[0], password = args[1];
		com.ibm.team.repository.client.ITeamRepository repo = TeamPlatform.getTeamRepositoryService().getTeamRepository(uri);
		repo.registerLoginHandler(r -> new com.ibm.team.repository.client.ITeamRepository.ILoginHandler.ILoginInfo() {
			public String getUserId() {
				return user;
			}

			public String getPassword() {
				return password;
			}
		});
		repo.login(null);
		com.ibm.team.scm.common.IWorkspaceHandle ws = (com.ibm.team.scm.common.IWorkspaceHandle) com.ibm.team.scm.common.IWorkspace.ITEM_TYPE
				.createItemHandle(com.ibm.team.scm.internal.standin.WorkspaceManager.placeId("workspace", args[2]), null);
		com.ibm.team.scm.client.IWorkspaceConnection conn = com.ibm.team.scm.client.SCMPlatform.getWorkspaceManager(repo).getWorkspaceConnection(ws, null);
		java.util.List<Object> folders = new java.util.ArrayList<Object>();
		java.util.List<String> libraries = new java.util.ArrayList<String>();
		for (int i = 3; i < args.length; i++) {
			String project = args[i].substring(0, args[i].indexOf('='));
			Object folder = null;
			for (Object c : conn.getComponents())
				if (folder == null)
					folder = conn.configuration((com.ibm.team.scm.common.IComponentHandle) c).childEntriesForRoot(null).get(project);
			if (folder == null)
				throw new IllegalArgumentException("No project " + project + " in workspace " + args[2]);
			folders.add(folder);
			libraries.add(args[i].substring(args[i].indexOf('=') + 1));
		}
		// the SCM-i client library is the project's own (012_client), found through its registration
		Class<?> iface = Class.forName("com.ibm.teami.scm.client.IScmIClientLibrary");
		Object lib = repo.getClientLibrary(iface);
		Object wsI = iface.getMethod("getWorkspaceI", com.ibm.team.scm.common.IWorkspaceHandle.class, org.eclipse.core.runtime.IProgressMonitor.class)
				.invoke(lib, ws, null);
		if (wsI == null)
			wsI = iface.getMethod("createWorkspaceI", com.ibm.team.scm.common.IWorkspaceHandle.class, org.eclipse.core.runtime.IProgressMonitor.class)
					.invoke(lib, ws, null);
		for (java.lang.reflect.Method m : iface.getMethods())
			if (m.getName().equals("setProjectToLibraryMappings"))
				m.invoke(lib, wsI, folders, libraries, null);
		System.out.println("Mapped " + String.join(" ", java.util.Arrays.copyOfRange(args, 3, args.length)) + " in workspace " + args[2]);
	}
}
