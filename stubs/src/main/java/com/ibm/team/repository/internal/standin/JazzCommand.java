/* Stand-in for what users do on the team server itself (web UI, admin tools): the command stubs/bin/jazz.
 * It only edits the repository folder (see DESIGN.md); each part adds its sub-commands as cases of the switch. */
package com.ibm.team.repository.internal.standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import com.ibm.team.scm.internal.standin.WorkspaceManager;

public class JazzCommand {
	static final String USAGE = String.join("\n", "usage: jazz COMMAND REPOSITORY_URI ARGS...",
			"  init URI                                   create the repository folder",
			"  add-user URI USER PASSWORD                 add a user (or change the password)",
			"  create-stream URI NAME [DESCRIPTION]       create an empty stream",
			"  create-workspace URI NAME [STREAM]         create a workspace accepting from the stream, with its components",
			"  import URI stream|workspace NAME COMPONENT DIR   copy a local folder in as a component",
			"  id URI stream|workspace NAME               print the item id of a stream or workspace",
			"  list URI                                   list users, streams, workspaces and snapshots",
			"  deploy-templates URI                       deploy the registered process templates",
			"  create-project-area URI NAME TEMPLATE_ID [USER=ROLE,ROLE ...]",
			"  create-build-definition URI ID [-element ELEMENT_ID]... [NAME=VALUE]...   (build and configuration properties)",
			"  create-build-engine URI ID DEFINITION_ID[,DEFINITION_ID...] [NAME=VALUE]...",
			"  request-build URI DEFINITION_ID [-personal] [NAME=VALUE]...",
			"  list-builds URI DEFINITION_ID              list the definition's build results",
			"  start-build URI REQUEST_UUID [ENGINE_ID]  start the request's result (prints requestUUID=, buildResultUUID=)",
			"  map-projects URI USER PASSWORD WORKSPACE PROJECT=LIBRARY...   the workspace's project-to-library mappings");

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println(USAGE);
			System.exit(2);
		}
		RepositoryFolder repo = RepositoryFolder.forURI(args[1]);
		switch (args[0]) {
		case "init":
			repo.dir().mkdirs();
			if (!repo.file("users.properties").exists())
				RepositoryFolder.store(repo.file("users.properties"), new Properties());
			System.out.println("Repository " + args[1] + " is the folder " + repo.dir());
			break;
		case "add-user": {
			need(args, 4);
			Properties users = existing(repo).load("users.properties");
			users.setProperty(args[2], args[3]);
			repo.store("users.properties", users);
			System.out.println("User " + args[2] + " added");
			break;
		}
		case "create-stream":
		case "create-workspace": {
			need(args, 3);
			String kind = args[0].substring("create-".length());
			File dir = existing(repo).file(kind + "s/" + args[2]);
			if (dir.exists())
				fail("A " + kind + " named " + args[2] + " exists");
			dir.mkdirs();
			Properties meta = new Properties();
			meta.setProperty("name", args[2]);
			meta.setProperty("description", kind.equals("stream") && args.length > 3 ? args[3] : "");
			RepositoryFolder.store(new File(dir, ".workspace"), meta);
			if (kind.equals("workspace") && args.length > 3) {
				File stream = repo.file("streams/" + args[3]);
				if (!stream.isDirectory())
					fail("No stream named " + args[3]);
				for (File c : stream.listFiles())
					if (c.isDirectory() && !c.getName().startsWith("."))
						RepositoryFolder.copy(c, new File(dir, c.getName()));
				Files.write(new File(dir, ".flow").toPath(), ("stream:" + args[3] + "\n").getBytes("UTF-8"));
			}
			System.out.println("Created " + kind + " " + args[2] + " (id " + WorkspaceManager.placeId(kind, args[2]) + ")");
			break;
		}
		case "import": {
			need(args, 6);
			File place = existing(repo).file(args[2] + "s/" + args[3]);
			if (!place.isDirectory())
				fail("No " + args[2] + " named " + args[3]);
			File target = new File(place, args[4]);
			RepositoryFolder.delete(target);
			RepositoryFolder.copy(new File(args[5]), target);
			System.out.println("Imported " + args[5] + " as component " + args[4] + " of " + args[2] + " " + args[3]);
			break;
		}
		case "id": {
			need(args, 4);
			if (!existing(repo).file(args[2] + "s/" + args[3]).isDirectory())
				fail("No " + args[2] + " named " + args[3]);
			System.out.println(WorkspaceManager.placeId(args[2], args[3]).getUuidValue());
			break;
		}
		case "list": {
			existing(repo);
			System.out.println("users: " + String.join(" ", new java.util.TreeSet<String>(repo.load("users.properties").stringPropertyNames())));
			for (String kind : new String[] { "stream", "workspace" }) {
				String[] names = repo.file(kind + "s").list();
				if (names != null)
					for (String n : new java.util.TreeSet<String>(java.util.Arrays.asList(names)))
						System.out.println(kind + " " + n + " " + WorkspaceManager.placeId(kind, n) + " components: "
								+ String.join(" ", components(repo.file(kind + "s/" + n))));
			}
			String[] snaps = repo.file("snapshots").list();
			if (snaps != null)
				for (String s : snaps)
					System.out.println("snapshot " + s + " " + RepositoryFolder.load(repo.file("snapshots/" + s + "/.snapshot")).getProperty("name"));
			break;
		}
		case "deploy-templates":
		case "create-project-area":
			Class.forName("com.ibm.team.process.internal.service.ProcessTemplateDeployer").getMethod("main", String[].class).invoke(null, (Object) args);
			break;
		case "create-build-definition":
		case "create-build-engine":
		case "request-build":
		case "list-builds":
		case "start-build":
		case "map-projects":
			com.ibm.team.build.internal.standin.BuildCommands.main(args);
			break;
		default:
			System.err.println(USAGE);
			System.exit(2);
		}
	}

	static String[] components(File place) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		String[] names = place.list();
		if (names != null)
			for (String n : names)
				if (!n.startsWith(".") && new File(place, n).isDirectory())
					l.add(n);
		java.util.Collections.sort(l);
		return l.toArray(new String[0]);
	}

	static RepositoryFolder existing(RepositoryFolder repo) {
		if (!repo.exists())
			fail("No repository folder " + repo.dir() + " (run: jazz init URI)");
		return repo;
	}

	static void need(String[] args, int n) {
		if (args.length < n) {
			System.err.println(USAGE);
			System.exit(2);
		}
	}

	static void fail(String message) {
		System.err.println("jazz: " + message);
		System.exit(1);
	}

}
