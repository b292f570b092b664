/* Stand-in for what users do in the team client or web UI for builds: the build sub-commands of stubs/bin/jazz,
   which only edit the repository folder (build/ under it, see BuildStore):
     create-build-definition <id> [-element <elementId>]... [<name>=<value>]...
         (a name that a configuration element of the definition declares sets that configuration property,
          any other name a build property; elements come with the properties and defaults plugin.xml registers)
     create-build-engine <id> <definitionId>[,<definitionId>...] [<name>=<value>]...   (engine properties)
     request-build <definitionId> [-personal] [<name>=<value>]...   (build properties of this request only)
     list-builds <definitionId>   (label, state, status and UUID of each result, oldest first) */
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
	/** args: <repository URI> <sub-command> <arguments...> */
	public static void main(String[] args) throws Exception {
		try {
			run(args[0], args[1], java.util.Arrays.copyOfRange(args, 2, args.length));
		} catch (TeamRepositoryException | IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	public static void run(String uri, String command, String[] args) throws Exception {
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
}
