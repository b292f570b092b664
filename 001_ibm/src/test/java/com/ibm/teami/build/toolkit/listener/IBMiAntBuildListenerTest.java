/*
 * Builds an Ant build through AntFixture that has a source member, an events file and a build.xml
 * with one build-spec target task, then runs it under each IBM i Ant build listener. Each test
 * checks what reaches the build result: the contributions in order, their status and content, the
 * build record, and the compile package made from the events file. setUp starts the build and
 * writes every file, so each test only adds listener properties or removes the member before
 * calling f.ant.
 */
package com.ibm.teami.build.toolkit.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.teamp.build.ant.task.AntFixture;

/**
 * The IBM i Ant build listeners on a build that compiles ORDSRC/QRPGLESRC(PGM1) into ORDOBJ with the
 * i-Ant build-spec target task; the compile leaves the hand-made events file ORDOBJ/EVFEVENT(PGM1) with one error of
 * severity 30 and one information message.
 */
public class IBMiAntBuildListenerTest {
	static final String EVENTS = "000100000000FILEID     0 001 000000 022 ORDSRC/QRPGLESRC(PGM1) 20261217072400 0\n"
			+ "000200000000ERROR      0 001 1 000002 000002 000 000002 000 RNF7030 S 30 041 The name or indicator FOO is not defined.\n"
			+ "000300000000ERROR      0 001 1 000001 000001 000 000001 000 RNF7031 I 00 031 The name FOO is not referenced.\n"
			+ "000400000000FILEEND    0 001 000002\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	AntFixture f;
	File buildXml;

	@Before
	public void setUp() throws Exception {
		f = new AntFixture(tmp.getRoot());
		// Starts a build whose definition has the i-Ant element.
		f.startBuild("ibmi.ant", "-element", "com.ibm.teami.build.iant");
		AntFixture.write(new File(f.object("ORDSRC", "QRPGLESRC", "FILE"), ".attrs"), "TYPE=SRC\nRCDLEN=112\nCCSID=37\n");
		AntFixture.write(new File(f.object("ORDSRC", "QRPGLESRC", "FILE"), "PGM1.MBR"), "000100000000     C                   RETURN\n");
		AntFixture.write(new File(f.object("ORDOBJ", "EVFEVENT", "FILE"), ".attrs"), "TYPE=PF\nRCDLEN=300\nCCSID=37\n");
		AntFixture.write(new File(f.object("ORDOBJ", "EVFEVENT", "FILE"), "PGM1.MBR"), EVENTS);
		// The project name ORDERS becomes the first contribution's label, and the build record is
		// written next to this file.
		buildXml = new File(tmp.getRoot(), "ORDERS/.ibmi/build.xml");
		AntFixture.write(buildXml, "<project name=\"ORDERS\" default=\"build\"><taskdef name=\"iBuildSpecTargetTask\""
				+ " classname=\"com.ibm.iant.taskdefs.build.IBMIBuildTask\"/><target name=\"build\"><iBuildSpecTargetTask"
				+ " name=\"PGM1\" library=\"ORDOBJ\" object=\"PGM1\" type=\"*PGM\" attribute=\"RPGLE\" srclib=\"ORDSRC\""
				+ " srcfile=\"QRPGLESRC\" srcmbr=\"PGM1\" commandString=\"CRTBNDRPG PGM(ORDOBJ/PGM1) SRCFILE(ORDSRC/QRPGLESRC)\"/>"
				+ "</target></project>");
	}

	@Test
	public void buildRecordAndCompileErrorsArePublishedAndThresholdFailsTheBuild() throws Exception {
		try {
			// With failOnError on and a level of 30, the severity-30 error reaches the threshold,
			// so Ant ends in a BuildException carrying the threshold message.
			f.ant(buildXml, null, new IBMiAntBuildListener(), "com.ibm.teami.build.ant.failOnError=true",
					"com.ibm.teami.build.ant.failOnError.level=30");
			fail("the severity threshold 30 was reached");
		} catch (BuildException e) {
			assertEquals(Messages.SEVERITY_THRESHOLD_HIT, e.getMessage());
		}
		// The first contribution is the ORDERS result in ERROR, and the second is the build
		// record.
		List<Properties> c = f.contributions();
		assertEquals("ORDERS", c.get(0).getProperty("label"));
		assertEquals("ERROR", c.get(0).getProperty("status"));
		Properties record = c.get(1);
		assertEquals(Messages.BUILD_RECORD_FILE_LABEL, record.getProperty("label"));
		String xml = f.content(record);
		assertTrue(xml, xml.contains("<project name=\"ORDERS\">") && xml.contains("<builder id=\"PGM1\">")
				&& xml.contains("name=\"PGM1\" status=\"BUILD_SUCCEEDED\" type=\"*PGM\"") && xml.contains("<input file=\"QRPGLESRC\" library=\"ORDSRC\""));
		// The build record's file name carries the build label that label() reads.
		assertTrue(new File(buildXml.getParentFile(), "bldrec-" + label() + ".xml").isFile());
		String folder = compilePackage("folder");
		// The compile package stores the colon after the line number escaped, as in a properties
		// file; the information message counts as a warning with severity 0.
		assertTrue(folder, folder.contains("source.0.error.0=2\\: RNF7030 - 30 - The name or indicator FOO is not defined.")
				&& folder.contains("source.0.warning.0=1\\: RNF7031 - 0 - The name FOO is not referenced.") && folder.contains("name=QRPGLESRC"));
	}

	@Test
	public void dependencyListenerWithoutFailOnErrorPublishesAndPasses() throws Exception {
		// no failOnError and no level: the level is not read (no error is logged) and the build goes on
		List<String> errors = new ArrayList<String>();
		// The anonymous subclass collects every MSG_ERR message so the test can show that none is
		// logged.
		f.ant(buildXml, null, new IBMiEventFileDependencyListener() {
			public void messageLogged(BuildEvent event) {
				if (event.getPriority() == Project.MSG_ERR)
					errors.add(event.getMessage());
			}
		});
		assertEquals("[]", errors.toString());
		List<Properties> c = f.contributions();
		// Only one contribution, because this listener publishes no build record.
		assertEquals(1, c.size());
		assertEquals("ERROR", c.get(0).getProperty("status"));
	}

	@Test
	public void loadLogListenerPublishesTheLoadLog() throws Exception {
		File log = new File(tmp.getRoot(), "load.log");
		AntFixture.write(log, "Loaded ORDERS into ORDSRC\n");
		// the member is gone, so the compile and the build fail
		new File(f.object("ORDSRC", "QRPGLESRC", "FILE"), "PGM1.MBR").delete();
		try {
			f.ant(buildXml, null, new IBMiJazzSCMListener(), "teamp.build.load.log.file.location=" + log);
			fail();
		} catch (BuildException expected) {
		}
		Properties c = f.contributions().get(0);
		assertEquals("Loading Log", c.getProperty("label"));
		assertEquals("ERROR", c.getProperty("status"));
		// The load log is published unchanged.
		assertEquals("Loaded ORDERS into ORDSRC\n", f.content(c));
	}

	String label() throws Exception {
		// Reads the label from this build result's result.properties.
		return RepositoryFolder.load(new File(f.repoDir, "build/results/" + f.buildResultUUID + "/result.properties")).getProperty("label");
	}

	String compilePackage(String type) throws Exception {
		// Returns the first package, in listFiles order, whose text contains type=<type>, or null
		// if none does; listFiles gives null if build/compile is missing.
		for (File p : new File(f.repoDir, "build/compile").listFiles()) {
			String text = AntFixture.read(p);
			if (text.contains("type=" + type))
				return text;
		}
		return null;
	}
}
