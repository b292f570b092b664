package com.ibm.teami.build.internal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.team.build.internal.PasswordHelper;
import com.ibm.teami.build.engine.i5os.StartBuildEngine;

/** The i5/OS engine launcher: interactive, and submitted as a job on the IBM i stand-in; the job-name rules. */
public class StartBuildEngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void interactiveRunsTheEngineHereWithTheAutoLoadParticipant() throws Exception {
		EngineFixture f = new EngineFixture(tmp.getRoot());
		f.jazz("create-build-definition", "ibmi.autoload", "-element", "com.ibm.teami.build.autoloadprebuild", "-element",
				"com.ibm.teami.build.autoload", "team.scm.workspaceUUID=" + f.workspaceUuid);
		f.jazz("create-build-engine", EngineFixture.ENGINE, "ibmi.autoload");
		f.jazz("request-build", "ibmi.autoload");
		List<String> args = launcherArgs(f);
		args.add("-interactive");
		args.add("-oneShot");
		// Results are read straight after start returns, so with -interactive and -oneShot the
		// requested build has finished by then.
		EngineFixture.start(new StartBuildEngine(), args.toArray(new String[0]));
		List<String> results = f.results("ibmi.autoload");
		assertTrue(results.toString(), results.get(0).contains("COMPLETED OK"));
		// the pre-build loaded the changes (autoload's default), the build participant did nothing more
		assertTrue(new File(f.object("LIB1", "QRPGLESRC", "FILE"), "BYE.MBR").isFile());
		assertTrue(new File(f.repoDir, "workspaces/BuildWS/IBMiComp/PROJ1/QRPGLESRC/BYE.RPGLE").isFile());
	}

	@Test
	public void submitsTheEngineAsAJobAndGeneratesAJobNameWhenTheNameIsInUse() throws Exception {
		EngineFixture f = new EngineFixture(tmp.getRoot());
		f.jazz("create-build-engine", EngineFixture.ENGINE, "");
		f.jazz("create-build-engine", "other.engine", "");
		List<String> args = launcherArgs(f);
		args.addAll(Arrays.asList("-jobName", "myEngine1234", "-sleepTime", "1"));
		String out = launch(args);
		// myEngine1234 has 12 characters. The log folder and the job name use its first 10,
		// upper-cased: MYENGINE12.
		File logs = new File(tmp.getRoot(), "jbe/RTCiLogs/MYENGINE12");
		Properties launch = EngineFixture.props(new File(logs, "jbelaunch.txt"));
		assertEquals(EngineFixture.ENGINE, launch.getProperty("engineId"));
		assertEquals(new File(logs, "jbepass.txt").getPath(), launch.getProperty("passwordFile"));
		// The command-line password ends up in jbepass.txt, and the launch properties pass only
		// that file's path.
		assertEquals(EngineFixture.PASSWORD, PasswordHelper.getPassword(new File(logs, "jbepass.txt")));
		String job = new String(Files.readAllBytes(new File(logs, "jobname.txt").toPath()));
		// The job name has the form number/user/name: six digits, a word, then the shortened name.
		assertTrue(job, job.matches("\\d{6}/\\w+/MYENGINE12"));
		assertTrue(out, out.contains("The build engine job is " + job + "."));
		// the password given on the command line is not in the submitted command
		String submitted = EngineFixture.props(new File(tmp.getRoot(), "ibmi/LOCALHOST/.jobs/" + job.split("/")[0] + ".properties")).getProperty("CMD");
		assertTrue(submitted, submitted.contains("-passwordFile " + new File(logs, "jbepass.txt").getPath()) && !submitted.contains(EngineFixture.PASSWORD));
		// there is no getjobid here: no pid
		assertEquals("null", new String(Files.readAllBytes(new File(logs, "jbepid.txt").toPath())));
		File jbeout = new File(logs, "jbeout");
		// Polls up to 100 times at 100 ms, about ten seconds. The submitted job starts on its own,
		// so jbeout may not exist or may not say it is running yet.
		for (int i = 0; i < 100 && !(jbeout.isFile() && new String(Files.readAllBytes(jbeout.toPath())).contains("is running")); i++)
			Thread.sleep(100);
		assertTrue(new String(Files.readAllBytes(jbeout.toPath())).contains("Build engine ibmi.engine is running"));

		// the same job name for another engine while the first job is active: a QRTCIBEnnn name is generated
		args.set(args.indexOf(EngineFixture.ENGINE), "other.engine");
		// Only the engine id changed, so MYENGINE12 clashes with the first job, which the polling
		// above showed is running.
		out = launch(args);
		assertTrue(out, out.contains("The job name MYENGINE12 for build engine instance myEngine1234 is already in use."));
		String[] dirs = new File(tmp.getRoot(), "jbe/RTCiLogs").list();
		// Sorting puts MYENGINE12 before the generated QRTCIBE name, since M sorts before Q, so
		// dirs[1] is the new folder.
		Arrays.sort(dirs);
		assertEquals(2, dirs.length);
		// The generated name is QRTCIBE plus three digits without a leading zero, 100 to 999.
		assertTrue(dirs[1], dirs[1].matches("QRTCIBE[1-9]\\d\\d"));
		assertTrue(out, out.contains("The generated job name " + dirs[1] + " is used."));
	}

	/** Ends the submitted engine jobs (their local processes). */
	@After
	public void endJobs() throws Exception {
		// Each submitted job has a properties file holding the PID of its local process. Without a
		// .jobs folder, as in the interactive test, listFiles gives null and nothing is ended.
		File[] jobs = new File(tmp.getRoot(), "ibmi/LOCALHOST/.jobs").listFiles((d, n) -> n.endsWith(".properties"));
		if (jobs != null)
			for (File job : jobs)
				ProcessHandle.of(Long.parseLong(EngineFixture.props(job).getProperty("PID", "0"))).ifPresent(p -> {
					// Descendants go first: once the job process is gone, they can no longer be
					// found through it and would keep running.
					p.descendants().forEach(ProcessHandle::destroy);
					p.destroy();
				});
	}

	private static String launch(List<String> args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The launcher reports the job name and name clashes on System.out. Autoflush makes each
		// line reach the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			EngineFixture.start(new StartBuildEngine(), args.toArray(new String[0]));
		} finally {
			// Restored in finally, so a failing start does not leave System.out pointing at the
			// buffer.
			System.setOut(old);
		}
		return out.toString();
	}

	/** startJBE.sh's arguments: the base folder, the java command, "-cp <class path jar> <main class>", the engine options. */
	private List<String> launcherArgs(EngineFixture f) throws Exception {
		File jar = f.classPathJar();
		new File(tmp.getRoot(), "jbe").mkdirs();
		String java = System.getProperty("java.home") + "/bin/java -Djazz.standin.root=" + System.getProperty("jazz.standin.root")
				+ " -Dibmi.standin.root=" + System.getProperty("ibmi.standin.root");
		List<String> args = new ArrayList<String>(Arrays.asList(new File(tmp.getRoot(), "jbe/.").getPath(), java, "-cp", jar.getPath(),
				"com.ibm.team.build.internal.engine.BuildEngineApplication"));
		// The fixture's engine options come after the main class; the second test later swaps the
		// engine id among them.
		args.addAll(Arrays.asList(f.engineArgs()));
		return args;
	}
}
