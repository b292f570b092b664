package com.ibm.teami.build.internal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The team server SCM pre-build and the QCMD build through the engine stand-in. */
public class QcmdBuildParticipantTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildsAllMembersThenOnlyTheChangedOne() throws Exception {
		EngineFixture f = new EngineFixture(tmp.getRoot());
		f.jazz("create-build-definition", "ibmi.qcmd", "-element", "com.ibm.teami.build.jazzscm", "-element", "com.ibm.teami.build.qcmd",
				"team.scm.workspaceUUID=" + f.workspaceUuid, "team.scm.fetchChangesOnly=true",
				"com.ibm.teami.build.qcmd.command=CRTBNDRPG PGM(&L/&N) SRCFILE(&L/&F) SRCMBR(&N)",
				"com.ibm.teami.build.qcmd.buildEachChangedMember=true", "com.ibm.teami.build.qcmd.librarylist=LIB1*Main library?LIB2*Second library",
				"com.ibm.teami.build.qcmd.currentlibrary=LIB1", "com.ibm.teami.build.qcmd.prebuild=CRTLIB LIB(WORKLIB)",
				"com.ibm.teami.build.qcmd.postbuild=DLTLIB LIB(WORKLIB)");
		f.jazz("create-build-engine", EngineFixture.ENGINE, "ibmi.qcmd");
		f.jazz("request-build", "ibmi.qcmd");
		List<String> results = f.runEngine("ibmi.qcmd");
		// Only one result exists so far; the size of 2 after the second run shows that each
		// request adds one result.
		assertEquals(1, results.size());
		String log = f.log(results.get(0));
		assertTrue(results.get(0) + "\n" + log, results.get(0).contains("COMPLETED OK"));
		// accepted from the stream, loaded into the mapped libraries, every member built
		assertTrue(f.object("LIB1", "QRPGLESRC", "FILE").isDirectory());
		assertTrue(f.object("LIB1", "HELLO", "PGM").exists());
		assertTrue(f.object("LIB1", "BYE", "PGM").exists());
		assertTrue(f.object("LIB2", "WORLD", "PGM").exists());
		// The substitution traced for WORLD, which lands in LIB2: &L becomes LIB2, &F becomes
		// QRPGLESRC and &N becomes WORLD.
		assertTrue(log, log.contains("CRTBNDRPG PGM(LIB2/WORLD) SRCFILE(LIB2/QRPGLESRC) SRCMBR(WORLD)"));
		assertTrue(f.contributionTypes(results.get(0)).contains("buildSnapshot"));
		assertTrue(f.contributionTypes(results.get(0)).contains("buildWorkspace"));

		// one member changes in the stream: the next build builds only that member
		Thread.sleep(1100);
		// The sleep above keeps this rewrite out of the second in which the first build ran.
		f.member("PROJ1", "QRPGLESRC/BYE.RPGLE", "     C* changed\n     C                   RETURN\n");
		f.jazz("request-build", "ibmi.qcmd");
		results = f.runEngine("ibmi.qcmd");
		assertEquals(2, results.size());
		log = f.log(results.get(1));
		assertTrue(results.get(1) + "\n" + log, results.get(1).contains("COMPLETED OK"));
		assertTrue(log, log.contains("CRTBNDRPG PGM(LIB1/BYE) SRCFILE(LIB1/QRPGLESRC) SRCMBR(BYE)"));
		assertFalse(log, log.contains("PGM(LIB1/HELLO)"));
		assertFalse(log, log.contains("PGM(LIB2/WORLD)"));
	}

	@Test
	public void substitutesTheTokensAndAFailingCommandGivesAnError() throws Exception {
		EngineFixture f = new EngineFixture(tmp.getRoot());
		f.jazz("create-build-definition", "ibmi.fail", "-element", "com.ibm.teami.build.jazzscm", "-element", "com.ibm.teami.build.qcmd",
				"team.scm.workspaceUUID=" + f.workspaceUuid, "com.ibm.teami.build.qcmd.buildAllMembers=true",
				"com.ibm.teami.build.qcmd.command=CRTBNDRPG PGM(&L/&N) SRCFILE(&L/&F) SRCMBR(&N) TEXT('&T &S &A')",
				"com.ibm.teami.build.qcmd.postbuild=DLTLIB LIB(NOSUCHLIB)");
		f.jazz("create-build-engine", EngineFixture.ENGINE, "ibmi.fail");
		f.jazz("request-build", "ibmi.fail");
		List<String> results = f.runEngine("ibmi.fail");
		String log = f.log(results.get(0));
		// The asserted expansion for HELLO in LIB1 shows &T and &S both giving RPGLE and &A giving
		// SRC.
		assertTrue(log, log.contains("CRTBNDRPG PGM(LIB1/HELLO) SRCFILE(LIB1/QRPGLESRC) SRCMBR(HELLO) TEXT('RPGLE RPGLE SRC')"));
		assertTrue(log, log.contains("The post-build command failed: DLTLIB LIB(NOSUCHLIB)"));
		// The compile command was issued and logged, yet the failed DLTLIB of a library that does
		// not exist ends the result as COMPLETED ERROR.
		assertTrue(results.get(0), results.get(0).contains("COMPLETED ERROR"));
	}
}
