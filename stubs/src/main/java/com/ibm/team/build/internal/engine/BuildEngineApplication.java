/* Stand-in for the team build engine application (a plain stand-in, see DESIGN.md): logs in to the repository,
   takes the pending build requests of its engine id from the repository folder, creates each result, runs the
   participants that plugin.xml registers (extension point com.ibm.team.build.engine.buildParticipants) for the
   definition's configuration elements - pre-build (shouldBuild, preBuild) first, then build - and completes the
   result with their status and the build log. main() starts it (or the application named by -application)
   outside OSGi. */
package com.ibm.team.build.internal.engine;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.BuildPhase;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.engine.AbstractBuildParticipant;
import com.ibm.team.build.engine.AbstractPreBuildParticipant;
import com.ibm.team.build.internal.PasswordHelper;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.build.internal.standin.BuildItems;
import com.ibm.team.build.internal.standin.BuildStore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.PluginXml;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * The application is started by this class's own main() with a hand-built context, not by the
 * Equinox launcher, so nothing outside this class calls stop() and start() ends only when a
 * one-shot run finds no pending request or the process exits.
 */
public class BuildEngineApplication implements IApplication {
	private static final List<String> OPTIONS = Arrays.asList("-repository", "-userid", "-password", "-passwordfile", "-engineid",
			"-createpasswordfile", "-sleeptime", "-oneshot", "-interactive", "-jobname", "-jobd", "-jobq", "-verbose");
	private volatile boolean stopped;

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get("application.args");
		// a launcher's own leading arguments (the IBM i launcher passes its positional ones) are skipped
		int first = 0;
		while (first < args.length && !OPTIONS.contains(args[first].toLowerCase()))
			first++;
		CommandLineParser parser;
		try {
			parser = new CommandLineParser(Arrays.copyOfRange(args, first, args.length));
		} catch (IllegalCommandLineException e) {
			System.err.println(e.getLocalizedMessage());
			System.err.println(CommandLineParser.getUsageMessage());
			return IApplication.EXIT_OK;
		}
		if (parser.getCreatePasswordFile() != null) {
			PasswordHelper.writePasswordFile(parser.getCreatePasswordFile(), parser.getPassword());
			System.out.println("Password file written: " + parser.getCreatePasswordFile().getAbsolutePath());
			return IApplication.EXIT_OK;
		}
		final String password = parser.getPassword() != null ? parser.getPassword() : PasswordHelper.getPassword(parser.getPasswordFile());
		File passwordFile = parser.getPasswordFile();
		if (passwordFile == null) {
			passwordFile = File.createTempFile("jbe-password", ".txt");
			passwordFile.deleteOnExit();
			PasswordHelper.writePasswordFile(passwordFile, password);
		}
		final String userId = parser.getUserId();
		ITeamRepository repository = TeamPlatform.getTeamRepositoryService().getTeamRepository(parser.getRepository());
		repository.registerLoginHandler(r -> new ITeamRepository.ILoginHandler.ILoginInfo() {
			public String getUserId() {
				return userId;
			}

			public String getPassword() {
				return password;
			}
		});
		repository.login(null);
		BuildStore store = new BuildStore(repository);
		IBuildEngine engine = store.loadEngine(parser.getEngineId());
		System.out.println("Build engine " + engine.getId() + " is running against " + repository.getRepositoryURI() + ".");
		while (!stopped) {
			List<UUID> pending = store.pendingRequests(engine.getId());
			for (UUID id : pending) {
				BuildItems.Request request = store.takeRequest(id, engine.getId());
				if (request != null)
					runBuild(store, repository, engine, request, passwordFile.getAbsolutePath());
			}
			if (pending.isEmpty() && parser.isOneShot())
				break;
			if (pending.isEmpty())
				Thread.sleep(parser.getSleepTime() * 1000L);
		}
		return IApplication.EXIT_OK;
	}

	public void stop() {
		stopped = true;
	}

	/** Runs one build; returns its status, or null if a pre-build participant said not to build. */
	public static BuildStatus runBuild(BuildStore store, ITeamRepository repository, IBuildEngine engine, BuildItems.Request request,
			String passwordFile) throws Exception {
		UUID resultId = request.getBuildResult().getItemId();
		BuildItems.Result result = store.loadResult(resultId);
		BuildItems.Definition instance = (BuildItems.Definition) request.getBuildDefinitionInstance();
		instance.setProperty("repositoryAddress", repository.getRepositoryURI());
		instance.setProperty("userId", repository.getUserId());
		instance.setProperty("passwordFile", passwordFile);
		instance.setProperty("buildResultUUID", resultId.getUuidValue());
		instance.setProperty("requestUUID", request.getItemId().getUuidValue());
		instance.setProperty("buildDefinitionId", instance.getId());
		instance.setProperty("buildEngineId", engine.getId());
		instance.setProperty("buildLabel", result.getLabel());
		instance.setProperty("personalBuild", String.valueOf(request.isPersonalBuild()));
		File logFile = store.file("results/" + resultId + "/build.log");
		System.out.println("Build " + result.getLabel() + " of " + instance.getId() + " started.");
		BuildStatus status = BuildStatus.OK;
		NullProgressMonitor monitor = new NullProgressMonitor();
		try (PrintWriter log = new PrintWriter(new FileWriter(logFile), true)) {
			RepositoryManager manager = RepositoryManager.createWith(repository);
			List<AbstractBuildParticipant> pre = participants(instance, BuildPhase.PRE_BUILD, request, repository, engine, manager, log);
			List<AbstractBuildParticipant> build = participants(instance, BuildPhase.BUILD, request, repository, engine, manager, log);
			try {
				for (AbstractBuildParticipant p : pre)
					if (!((AbstractPreBuildParticipant) p).shouldBuild(monitor)) {
						log.close();
						store.skipRequest(request.getItemId(), resultId);
						System.out.println("Build of " + instance.getId() + " skipped: nothing to build.");
						return null;
					}
				for (AbstractBuildParticipant p : pre)
					status = worse(status, ((AbstractPreBuildParticipant) p).preBuild(monitor));
				for (AbstractBuildParticipant p : build)
					if (status != BuildStatus.ERROR)
						status = worse(status, p.build(monitor));
			} catch (Exception e) {
				e.printStackTrace(log);
				status = BuildStatus.ERROR;
			}
		}
		IBuildResultContribution logContribution = BuildItemFactory.createBuildResultContribution();
		logContribution.setLabel("build.log");
		logContribution.setExtendedContributionTypeId(IBuildResultContribution.LOG_EXTENDED_CONTRIBUTION_ID);
		store.addContribution(resultId, logContribution);
		store.completeResult(resultId, worse(status, store.loadResult(resultId).getStatus()));
		status = store.loadResult(resultId).getStatus();
		System.out.println("Build " + result.getLabel() + " of " + instance.getId() + " completed: " + status + ".");
		return status;
	}

	private static BuildStatus worse(BuildStatus a, BuildStatus b) {
		return b != null && b.isMoreSevereThan(a) ? b : a;
	}

	/** The registered participants of the phase whose configuration element the definition has, in element order. */
	private static List<AbstractBuildParticipant> participants(BuildItems.Definition instance, BuildPhase phase, BuildItems.Request request,
			ITeamRepository repository, IBuildEngine engine, RepositoryManager manager, PrintWriter log) throws Exception {
		List<PluginXml.Ext> registered = PluginXml.extensions("com.ibm.team.build.engine.buildParticipants");
		List<AbstractBuildParticipant> list = new ArrayList<AbstractBuildParticipant>();
		for (IBuildConfigurationElement element : instance.getConfigurationElements())
			for (PluginXml.Ext e : registered)
				if (e.getAttribute("configurationElementId").equals(element.getElementId()) && phase.name().equals(e.getAttribute("buildPhase"))) {
					AbstractBuildParticipant p = (AbstractBuildParticipant) e.createInstance("class");
					p.initialize(request, repository, engine, manager, log);
					list.add(p);
				}
		return list;
	}

	/** Starts the application named by "-application <id>" (the one registered in plugin.xml whose run class has the id's
	    last segment as its name), else the build engine, with the other arguments. */
	public static void main(String[] args) throws Exception {
		// as the IBM i JVM does, standard output and error go to the files that os400.stdout / os400.stderr name ("file:<path>")
		if (System.getProperty("os400.stdout", "").startsWith("file:"))
			System.setOut(new java.io.PrintStream(new java.io.FileOutputStream(System.getProperty("os400.stdout").substring(5)), true));
		if (System.getProperty("os400.stderr", "").startsWith("file:"))
			System.setErr(new java.io.PrintStream(new java.io.FileOutputStream(System.getProperty("os400.stderr").substring(5)), true));
		IApplication application = new BuildEngineApplication();
		// Unlike Equinox, which finds an application by its extension's id, this picks it by the
		// last segment of each registered run class name, so an id ending in ".Foo" selects a run
		// class named x.y.Foo, and the last match wins.
		if (args.length > 1 && args[0].equals("-application")) {
			String id = args[1];
			application = null;
			for (PluginXml.Ext app : PluginXml.extensions("org.eclipse.core.runtime.applications"))
				if (id.endsWith("." + app.getChildren().get(0).getAttribute("class").replaceAll(".*\\.", "")))
					application = (IApplication) app.getChildren().get(0).createInstance("class");
			if (application == null)
				throw new IllegalArgumentException("No application " + id + " is registered");
			args = Arrays.copyOfRange(args, 2, args.length);
		}
		final Map<String, Object> arguments = Collections.singletonMap("application.args", (Object) args);
		// Only getArguments answers on this proxy, and every other context method gives null or
		// does nothing, whereas an Equinox launch hands the application a real context.
		IApplicationContext context = (IApplicationContext) Proxy.newProxyInstance(BuildEngineApplication.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class }, (proxy, method, margs) -> method.getName().equals("getArguments") ? arguments : null);
		Object exit = application.start(context);
		System.exit(exit instanceof Integer ? (Integer) exit : 0);
	}
}
