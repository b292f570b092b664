package com.ibm.teamp.build.ant.task;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

import com.ibm.team.build.internal.PasswordHelper;
import com.ibm.team.build.internal.standin.BuildCommands;
import com.ibm.team.build.internal.standin.BuildItems;
import com.ibm.team.build.internal.standin.BuildStore;
import com.ibm.team.enterprise.build.ant.internal.utils.AuthenticationUtilities;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.RepositoryFolder;

/**
 * The stand-in folders of the Ant jobs in a temporary directory: a repository with the user "build" (password file
 * pw.txt), the local IBM i system, and a started build (request and in-progress result) of a definition made with
 * the jazz build sub-command. Ant runs in this JVM on a build file, with the properties a build engine passes.
 */
public class AntFixture {
	public static final String USER = "build", PASSWORD = "secret";
	private static int count;
	/** A repository of its own for each fixture (the client keeps one connection per URI). */
	public final String uri = "https://localhost:9443/ccm" + ++count;
	public final File root, repoDir, host, passwordFile;
	public String requestUUID, buildResultUUID;

	public AntFixture(File root) throws Exception {
		this.root = root;
		System.setProperty("jazz.standin.root", new File(root, "jazz").getPath());
		System.setProperty("ibmi.standin.root", new File(root, "ibmi").getPath());
		repoDir = RepositoryFolder.forURI(uri).dir();
		write(new File(repoDir, "users.properties"), USER + "=" + PASSWORD + "\n");
		host = new File(root, "ibmi/LOCALHOST");
		host.mkdirs();
		passwordFile = new File(root, "pw.txt");
		PasswordHelper.writePasswordFile(passwordFile, PASSWORD);
	}

	/** Creates the definition (jazz create-build-definition arguments), requests a build of it and starts its result. */
	public void startBuild(String definition, String... args) throws Exception {
		List<String> a = new ArrayList<String>(Arrays.asList(args));
		a.add(0, definition);
		BuildCommands.run(uri, "create-build-definition", a.toArray(new String[0]));
		BuildStore store = new BuildStore(login());
		UUID request = store.requestBuild(definition, false, null);
		BuildItems.Request r = store.takeRequest(request, "ant");
		requestUUID = request.getUuidValue();
		buildResultUUID = r.getBuildResult().getItemId().getUuidValue();
	}

	public ITeamRepository login() throws Exception {
		return AuthenticationUtilities.getLoggedInTeamRepository(null, uri, USER, passwordFile);
	}

	/** Runs the target of the build file as Ant does, with the build's properties and the listener (may be null). */
	public Project ant(File buildFile, String target, BuildListener listener, String... properties) {
		Project p = new Project();
		if (listener != null)
			p.addBuildListener(listener);
		p.init();
		// as Ant's launcher does for -f (a "basedir" system property, as surefire sets, would win otherwise)
		p.setBasedir(buildFile.getParent());
		p.setUserProperty("repositoryAddress", uri);
		p.setUserProperty("userId", USER);
		p.setUserProperty("passwordFile", passwordFile.getPath());
		p.setUserProperty("requestUUID", requestUUID);
		p.setUserProperty("buildResultUUID", buildResultUUID);
		for (String nv : properties)
			p.setUserProperty(nv.substring(0, nv.indexOf('=')), nv.substring(nv.indexOf('=') + 1));
		Throwable failure = null;
		p.fireBuildStarted();
		try {
			ProjectHelper.configureProject(p, buildFile);
			p.executeTarget(target == null ? p.getDefaultTarget() : target);
		} catch (RuntimeException | Error e) {
			failure = e;
			throw e;
		} finally {
			p.fireBuildFinished(failure);
		}
		return p;
	}

	/** The contributions of the build result, in the order they were added. */
	public List<Properties> contributions() throws Exception {
		List<Properties> list = new ArrayList<Properties>();
		File[] files = new File(repoDir, "build/results/" + buildResultUUID + "/contributions").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				list.add(RepositoryFolder.load(f));
		}
		return list;
	}

	public String content(Properties contribution) throws Exception {
		return read(new File(repoDir, contribution.getProperty("content")));
	}

	public File library(String lib) {
		return new File(host, "QSYS.LIB/" + lib + ".LIB");
	}

	public File object(String lib, String name, String type) {
		return new File(host, "QSYS.LIB/" + lib + ".LIB/" + name + "." + type);
	}

	public static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
