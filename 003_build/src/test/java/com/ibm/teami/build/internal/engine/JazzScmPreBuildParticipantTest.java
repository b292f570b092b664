package com.ibm.teami.build.internal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The team server SCM pre-build participant through the engine stand-in. */
public class JazzScmPreBuildParticipantTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void acceptsLoadsAndSkipsABuildWithoutChanges() throws Exception {
		EngineFixture f = new EngineFixture(tmp.getRoot());
		f.jazz("create-build-definition", "ibmi.scm", "-element", "com.ibm.teami.build.jazzscm", "team.scm.workspaceUUID=" + f.workspaceUuid,
				"team.scm.buildOnlyIfChanges=true", "teamp.build.jobCCSID=37");
		f.jazz("create-build-engine", EngineFixture.ENGINE, "ibmi.scm");
		f.jazz("request-build", "ibmi.scm");
		List<String> results = f.runEngine("ibmi.scm");
		String log = f.log(results.get(0));
		assertTrue(results.get(0) + "\n" + log, results.get(0).contains("COMPLETED OK"));
		// the stream's projects were accepted into the build workspace and loaded into their libraries
		assertTrue(new File(f.repoDir, "workspaces/BuildWS/IBMiComp/PROJ2/QRPGLESRC/WORLD.RPGLE").isFile());
		assertTrue(new File(f.object("LIB1", "QRPGLESRC", "FILE"), "HELLO.MBR").isFile());
		assertTrue(new File(f.object("LIB2", "QRPGLESRC", "FILE"), "WORLD.MBR").isFile());
		assertTrue(log, log.contains("Accepted 1 change sets, discarded 0 change sets, added 0 components, removed 0 components."));
		assertEquals("[buildSnapshot, buildWorkspace, log]", f.contributionTypes(results.get(0)).toString());

		// nothing new in the stream: the next request is skipped and makes no result
		f.jazz("request-build", "ibmi.scm");
		results = f.runEngine("ibmi.scm");
		assertEquals(1, results.size());
	}
}
