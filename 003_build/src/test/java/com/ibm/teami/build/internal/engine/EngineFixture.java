package com.ibm.teami.build.internal.engine;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

import com.ibm.team.build.internal.engine.BuildEngineApplication;
import com.ibm.team.build.internal.standin.BuildCommands;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scm.client.IScmIClientLibrary;

/**
 * The stand-in folders the engine tests work on, in a temporary directory: a repository with the user "builder", a
 * stream "IBMi Stream" whose component IBMiComp holds the IBM i projects PROJ1 (QRPGLESRC: HELLO, BYE) and PROJ2
 * (QRPGLESRC: WORLD), a build workspace "Build WS" that accepts from the stream and maps PROJ1 to LIB1 and PROJ2 to
 * LIB2, and the local IBM i system. Definitions, the engine "ibmi.engine" and requests are made with the jazz build
 * sub-commands; the engine runs in this JVM until the queue is empty.
 */
class EngineFixture {
	static final String USER = "builder", PASSWORD = "secret", ENGINE = "ibmi.engine";
	private static int count;
	/** A repository of its own for each fixture, since a repository connection keeps its folder. */
	final String URI = "https://localhost:9443/jazz" + (++count);
	static final String NATURE = "<projectDescription>\n<name>%s</name>\n<natures>\n"
			+ "<nature>com.ibm.etools.iseries.perspective.nature</nature>\n</natures>\n</projectDescription>\n";
	final File root, repoDir, streamDir, host;
	final String workspaceUuid;

	EngineFixture(File root) throws Exception {
		this.root = root;
		System.setProperty("jazz.standin.root", new File(root, "jazz").getPath());
		System.setProperty("ibmi.standin.root", new File(root, "ibmi").getPath());
		repoDir = RepositoryFolder.forURI(URI).dir();
		write(new File(repoDir, "users.properties"), USER + "=" + PASSWORD + "\n");
		host = new File(root, "ibmi/LOCALHOST");
		host.mkdirs();
		streamDir = new File(repoDir, "streams/IBMiStream");
		write(new File(streamDir, ".workspace"), "name=IBMi Stream\nowner=" + USER + "\n");
		member("PROJ1", ".project", String.format(NATURE, "PROJ1"));
		member("PROJ1", "QRPGLESRC/HELLO.RPGLE", "     C                   RETURN\n");
		member("PROJ1", "QRPGLESRC/BYE.RPGLE", "     C                   RETURN\n");
		member("PROJ2", ".project", String.format(NATURE, "PROJ2"));
		member("PROJ2", "QRPGLESRC/WORLD.RPGLE", "     C                   RETURN\n");
		File ws = new File(repoDir, "workspaces/BuildWS");
		write(new File(ws, ".workspace"), "name=Build WS\nowner=" + USER + "\n");
		write(new File(ws, ".flow"), "stream:IBMiStream\n");
		new File(ws, "IBMiComp").mkdirs();
		workspaceUuid = UUID.nameUUID("workspace:BuildWS").getUuidValue();
		// the project-to-library mappings of the build workspace, as the team client saves them
		ITeamRepository repo = login();
		IWorkspaceHandle handle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceUuid), null);
		IScmIClientLibrary lib = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
		IWorkspaceConnection stream = SCMPlatform.getWorkspaceManager(repo).getWorkspaceConnection(
				(IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.nameUUID("stream:IBMiStream"), null), null);
		IConfiguration conf = stream.configuration((com.ibm.team.scm.common.IComponentHandle) stream.getComponents().get(0));
		Map<String, ?> projects = conf.childEntriesForRoot(null);
		lib.setProjectToLibraryMappings(lib.createWorkspaceI(handle, null),
				Arrays.asList((IFolderHandle) projects.get("PROJ1"), (IFolderHandle) projects.get("PROJ2")), Arrays.asList("LIB1", "LIB2"), null);
	}

	ITeamRepository login() throws Exception {
		ITeamRepository repo = TeamPlatform.getTeamRepositoryService().getTeamRepository(URI);
		if (!repo.loggedIn()) {
			repo.registerLoginHandler(r -> new ITeamRepository.ILoginHandler.ILoginInfo() {
				public String getUserId() {
					return USER;
				}

				public String getPassword() {
					return PASSWORD;
				}
			});
			repo.login(null);
		}
		return repo;
	}

	void member(String project, String path, String text) throws Exception {
		write(new File(streamDir, "IBMiComp/" + project + "/" + path), text);
	}

	/** jazz sub-command on this repository (create-build-definition, create-build-engine, request-build). */
	void jazz(String command, String... args) throws Exception {
		BuildCommands.run(URI, command, args);
	}

	/** The engine's command line options. */
	String[] engineArgs() {
		return new String[] { "-repository", URI, "-userId", USER, "-password", PASSWORD, "-engineId", ENGINE };
	}

	/** Starts the application as Eclipse would, with these application arguments. */
	static void start(IApplication application, String... args) throws Exception {
		final Map<String, Object> arguments = Collections.singletonMap("application.args", (Object) args);
		IApplicationContext context = (IApplicationContext) Proxy.newProxyInstance(EngineFixture.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class }, (p, m, a) -> m.getName().equals("getArguments") ? arguments : null);
		Object exit = application.start(context);
		if (!IApplication.EXIT_OK.equals(exit))
			throw new AssertionError("exit " + exit);
	}

	/** Runs the engine until no request is pending; returns the results of the definition (label state status uuid). */
	List<String> runEngine(String definition) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(engineArgs()));
		args.add("-oneShot");
		start(new BuildEngineApplication(), args.toArray(new String[0]));
		return results(definition);
	}

	List<String> results(String definition) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream old = System.out;
		System.setOut(new java.io.PrintStream(out, true));
		try {
			jazz("list-builds", definition);
		} finally {
			System.setOut(old);
		}
		List<String> lines = new ArrayList<String>();
		for (String line : out.toString().split("\n"))
			if (line.trim().length() > 0)
				lines.add(line.trim());
		return lines;
	}

	File resultDir(String resultLine) {
		return new File(repoDir, "build/results/" + resultLine.substring(resultLine.lastIndexOf(' ') + 1));
	}

	String log(String resultLine) throws Exception {
		return new String(Files.readAllBytes(new File(resultDir(resultLine), "build.log").toPath()), StandardCharsets.UTF_8);
	}

	/** The extended contribution types of a result's contributions (the last part of a dotted id). */
	List<String> contributionTypes(String resultLine) throws Exception {
		List<String> types = new ArrayList<String>();
		File[] files = new File(resultDir(resultLine), "contributions").listFiles();
		Arrays.sort(files);
		for (File f : files)
			types.add(RepositoryFolder.load(f).getProperty("type").replaceAll(".*\\.", ""));
		return types;
	}

	File object(String lib, String name, String type) {
		return new File(host, "QSYS.LIB/" + lib + ".LIB/" + name + "." + type);
	}

	/** A jar whose manifest class path is this JVM's class path. */
	File classPathJar() throws Exception {
		File jar = new File(root, "classpath.jar");
		java.util.jar.Manifest mf = new java.util.jar.Manifest();
		mf.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
		StringBuilder cp = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			cp.append(new File(entry).toURI()).append(' ');
		mf.getMainAttributes().put(java.util.jar.Attributes.Name.CLASS_PATH, cp.toString());
		new java.util.jar.JarOutputStream(Files.newOutputStream(jar.toPath()), mf).close();
		return jar;
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static Properties props(File f) throws Exception {
		return RepositoryFolder.load(f);
	}
}
