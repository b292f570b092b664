/*
 * Runs the build engine three times on one IBM i Ant definition whose Ant home is built from this
 * JVM's Ant jars and whose build file runs a single CRTLIB ANTLIB command. Every run adds a
 * result, so entries 0, 1 and 2 are the three runs: the first creates the library and completes
 * OK, the second fails because the library now exists, and the third, requested with
 * circularProjectDependency=true, fails with the circle message.
 */
package com.ibm.teami.build.internal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The IBM i Ant build participant through the engine stand-in. */
public class IBMiAntBuildParticipantTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsAntWithTheIBMiListenerAndFailsOnAFailedRunOrCircularProjects() throws Exception {
		EngineFixture f = new EngineFixture(tmp.getRoot());
		// an Ant installation made of this JVM's Ant jars
		File antLib = tmp.newFolder("ant", "lib");
		// ant.jar and ant-launcher.jar are copied from the jars that loaded Project and Launcher,
		// so ant/lib's parent serves as antHome.
		Files.copy(new File(org.apache.tools.ant.Project.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath(),
				new File(antLib, "ant.jar").toPath());
		Files.copy(new File(org.apache.tools.ant.launch.Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath(),
				new File(antLib, "ant-launcher.jar").toPath());
		File work = tmp.newFolder("work");
		File buildFile = new File(work, "build.xml");
		EngineFixture.write(buildFile, "<project name=\"ibmi\" default=\"build\">\n"
				+ "  <taskdef name=\"ibmicommand\" classname=\"com.ibm.iant.taskdefs.build.IBMICommandTask\"/>\n"
				+ "  <target name=\"build\"><ibmicommand commandString=\"CRTLIB LIB(ANTLIB)\"/></target>\n</project>\n");
		// antArgs "-lib" with the class path jar gives Ant this JVM's classes, and the VM
		// arguments pass on both root properties so Ant works on the same folders.
		f.jazz("create-build-definition", "ibmi.ant", "-element", "com.ibm.teami.build.iant", "com.ibm.team.build.ant.buildFile=" + buildFile,
				"com.ibm.team.build.ant.antHome=" + antLib.getParent(), "com.ibm.team.build.ant.javaHome=" + System.getProperty("java.home"),
				"com.ibm.team.build.ant.includeToolkit=false", "com.ibm.team.build.ant.workingDir=" + work,
				"com.ibm.team.build.ant.antArgs=-lib " + f.classPathJar(), "com.ibm.team.build.ant.javaVMArgs=-Djazz.standin.root="
						+ System.getProperty("jazz.standin.root") + " -Dibmi.standin.root=" + System.getProperty("ibmi.standin.root"));
		f.jazz("create-build-engine", EngineFixture.ENGINE, "ibmi.ant");
		f.jazz("request-build", "ibmi.ant");
		List<String> results = f.runEngine("ibmi.ant");
		String log = f.log(results.get(0));
		assertTrue(results.get(0) + "\n" + log, results.get(0).contains("COMPLETED OK"));
		assertTrue(log, log.contains("-listener, com.ibm.teami.build.toolkit.listener.IBMiAntBuildListener"));
		// object with empty name and type gives a path inside ANTLIB.LIB, so its parent is the
		// library folder.
		assertTrue(f.object("ANTLIB", "", "").getParentFile().isDirectory());
		// the listener wrote the build record and published it to the result
		String label = results.get(0).split(" ")[0];
		assertTrue(new File(work, "bldrec-" + label + ".xml").isFile());
		assertEquals("[log, log]", f.contributionTypes(results.get(0)).toString());

		// the library exists now, so the command fails: Ant reports BUILD FAILED
		f.jazz("request-build", "ibmi.ant");
		results = f.runEngine("ibmi.ant");
		// list-builds returns results in order, so index 1 is the second run's result.
		assertTrue(results.get(1) + "\n" + f.log(results.get(1)), results.get(1).contains("COMPLETED ERROR"));

		// The extra request property alone makes this build fail, with the circle message in its
		// log.
		f.jazz("request-build", "ibmi.ant", "circularProjectDependency=true");
		results = f.runEngine("ibmi.ant");
		assertTrue(results.get(2), results.get(2).contains("COMPLETED ERROR"));
		assertTrue(f.log(results.get(2)).contains("The projects reference each other in a circle"));
	}
}
