/*
 * Builds the IBM i system MYSYS in a temporary folder by running CL commands, then runs MainCli,
 * the RTVBND utility, against it and checks the CL source it writes. Output reaches the tests
 * through System.out, which captureLog tees into LOG once per class; makeSystem empties LOG after
 * setup, so each test sees only the utility's lines. run adds the system, user and default
 * password to every call, and statements reduces a generated member or stream file to comparable
 * lines. ArgTable's checks are also exercised directly.
 */
package com.ibm.teami.build.toolkit.genlink.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

/**
 * The RTVBND utility run through MainCli against a system folder: APPLIB holds the ILE program ORDERS
 * (entry module MAIN, modules MAIN and HELPER, bound to SRVLIB/UTIL) and the OPM program OLDCL; SRVLIB holds the
 * service program UTIL made from binding source SRVLIB/QSRVSRC(UTIL).
 */
public class MainCliTest {
	/**
	 * Static because System.out is swapped only once per class, and shared by every test.
	 */
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;

	@BeforeClass
	public static void captureLog() {
		// the utility logs to System.out, taken when its log is first made
		final PrintStream out = System.out;
		// Every byte goes both to LOG and to the original System.out; auto-flush is on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				LOG.write(b);
				out.write(b);
			}
		}, true));
	}

	@Before
	public void makeSystem() throws Exception {
		root = tmp.newFolder("ibmi");
		System.setProperty("ibmi.standin.root", root.getPath());
		new File(root, "MYSYS").mkdirs();
		// ME is the only user, with password secret; the wrong-password test relies on this.
		Files.write(new File(root, "MYSYS/.users.properties").toPath(), "ME=secret\n".getBytes(StandardCharsets.ISO_8859_1));
		AS400 sys = new AS400("MYSYS", "ME", "secret");
		// Order matters: libraries, then source files and members, then modules, then the UTIL
		// service program before ORDERS, which binds to it.
		String[] cmds = {"CRTLIB APPLIB", "CRTLIB SRVLIB", "CRTLIB WORK", "CRTSRCPF APPLIB/QRPGLESRC", "ADDPFM APPLIB/QRPGLESRC MAIN",
			"ADDPFM APPLIB/QRPGLESRC HELPER", "CRTSRCPF APPLIB/QCLSRC", "ADDPFM APPLIB/QCLSRC OLDCL", "CRTSRCPF SRVLIB/QRPGLESRC",
			"ADDPFM SRVLIB/QRPGLESRC UTIL", "CRTSRCPF SRVLIB/QSRVSRC", "ADDPFM SRVLIB/QSRVSRC UTIL",
			"CRTRPGMOD MODULE(APPLIB/MAIN) SRCFILE(APPLIB/QRPGLESRC)", "CRTRPGMOD MODULE(APPLIB/HELPER) SRCFILE(APPLIB/QRPGLESRC)",
			"CRTRPGMOD MODULE(SRVLIB/UTIL) SRCFILE(SRVLIB/QRPGLESRC)",
			"CRTSRVPGM SRVPGM(SRVLIB/UTIL) MODULE(SRVLIB/UTIL) EXPORT(*SRCFILE) SRCFILE(SRVLIB/QSRVSRC) SRCMBR(UTIL)",
			"CRTPGM PGM(APPLIB/ORDERS) MODULE(APPLIB/MAIN APPLIB/HELPER) ENTMOD(APPLIB/MAIN) BNDSRVPGM(SRVLIB/UTIL)",
			"CRTCLPGM PGM(APPLIB/OLDCL) SRCFILE(APPLIB/QCLSRC)"};
		for (String c : cmds) {
			CommandCall cc = new CommandCall(sys, c);
			// The first failing command fails setup with its first message.
			if (!cc.run()) {
				AS400Message[] m = cc.getMessageList();
				fail(c + ": " + m[0]);
			}
		}
		// Drops the setup output, so log() shows only what the test runs.
		LOG.reset();
	}

	private static String log() {
		return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
	}

	private void run(String... args) {
		List<String> all = new ArrayList<String>(List.of(args));
		all.add("-system=MYSYS");
		all.add("-userId=ME");
		// The default password is added only when the caller passes no -pass, so "-pass=wrong"
		// stands alone.
		if (!String.join(" ", args).contains("-pass=")) all.add("-pass=secret");
		MainCli.main(all.toArray(new String[0]));
	}

	/** The statements (SRCDTA, trailing blanks cut) of a generated member or stream file, header comments left out. */
	private static List<String> statements(File f, boolean member) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			String s = (member ? l.substring(12) : l).replaceAll("\\s+$", "");
			if (!s.startsWith("/*")) out.add(s);
		}
		return out;
	}

	@Test
	public void generatesCrtpgmSourceIntoMemberAndSkipsOpmProgram() throws Exception {
		// Output goes to the QSYS file system, into library GENSRC.
		run("-inLib=APPLIB", "-workLib=WORK", "-outFs=QSYS", "-outLib=GENSRC");

		File mbr = new File(root, "MYSYS/QSYS.LIB/GENSRC.LIB/QPGMSRC.FILE/ORDERS.MBR");
		// By default the program library is &OBJLIB and the referenced modules and service program
		// are *LIBL.
		assertEquals(List.of("PGM PARM(&OBJLIB &SRCLIB)", "  DCL VAR(&OBJLIB) TYPE(*CHAR) LEN(10)", "  DCL VAR(&SRCLIB) TYPE(*CHAR) LEN(10)",
				"  CRTPGM PGM(&OBJLIB/ORDERS) +", "   ENTMOD(*LIBL/MAIN) +", "   MODULE( +", "    *LIBL/MAIN +", "    *LIBL/HELPER) +",
				"   BNDSRVPGM( +", "    *LIBL/UTIL)", "", "ENDPGM"), statements(mbr, true));
		assertTrue(new String(Files.readAllBytes(new File(mbr.getPath() + ".attrs").toPath())).contains("SRCTYPE=PGMSRC"));
		assertTrue(log().contains("APPLIB/OLDCL is an OPM program"));
		assertFalse(new File(mbr.getParentFile(), "OLDCL.MBR").exists());

		// a second run clears the member it finds and writes it anew
		run("-inLib=APPLIB", "-inObj=orders", "-workLib=WORK", "-outFs=QSYS", "-outLib=GENSRC");
		assertEquals(12, statements(mbr, true).size());
	}

	@Test
	public void replacesReferencedLibrariesAsAsked() throws Exception {
		File dir = tmp.newFolder("out");
		// Lower-case -objType and -outFs values are accepted; -outDir ends in a slash, and
		// replacement with OBJLIB turns object libraries into &OBJLIB and the source file library
		// into &SRCLIB.
		run("-inLib=SRVLIB", "-objType=*srvpgm", "-workLib=WORK", "-outFs=ifs", "-outDir=" + dir.getPath() + "/", "-replRefLib=OBJLIB");
		// subList(3, 10) skips the PGM statement and the two DCL statements.
		List<String> s = statements(new File(dir, "UTIL.SRVPGMSRC"), false);
		assertEquals(List.of("  CRTSRVPGM SRVPGM(&OBJLIB/UTIL) +", "   EXPORT(*SRCFILE) +", "    SRCFILE(&SRCLIB/QSRVSRC) +", "    SRCMBR(UTIL) +",
				"   MODULE( +", "    &OBJLIB/UTIL) +", "   BNDSRVPGM()"), s.subList(3, 10));

		// KEEP leaves the real library names in place.
		run("-inLib=APPLIB", "-inObj=ORDERS", "-workLib=WORK", "-outFs=IFS", "-outDir=" + dir.getPath() + "/", "-replRefLib=KEEP");
		s = statements(new File(dir, "ORDERS.PGMSRC"), false);
		assertEquals(List.of("   ENTMOD(APPLIB/MAIN) +", "   MODULE( +", "    APPLIB/MAIN +", "    APPLIB/HELPER) +", "   BNDSRVPGM( +", "    SRVLIB/UTIL)"),
				s.subList(4, 10));
	}

	@Test
	public void validatesArguments() throws Exception {
		// A missing -workLib is logged together with the usage text; main does not throw.
		run("-inLib=APPLIB", "-outFs=QSYS", "-outLib=GENSRC");
		assertTrue(log(), log().contains("The required argument -workLib was not specified.") && log().contains("Usage: MainCli"));

		ArgTable t = new ArgTable();
		try {
			t.parseArgs(new String[] {"-inLib=A", "-workLib=W", "-outFs=IFS", "-system=S", "-userId=U", "-pass=P"});
			fail("IFS output needs -outDir");
		} catch (Exception e) {
			assertEquals("The required argument -outDir was not specified.", e.getMessage());
		}
		try {
			t.parseArgs(new String[] {"-inLib=A", "-workLib=W", "-outFs=QSYS", "-outLib=O"});
			fail("a remote run needs -system, -userId and -pass");
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("The arguments -system, -userId and -pass are required"));
		}
		try {
			t.parseArgs(new String[] {"-inlib=A"});
			fail("keywords are case-sensitive");
		} catch (IllegalArgumentException e) {
			assertEquals("Unknown keyword: inlib", e.getMessage());
		}
		// An unknown -outFs value falls back to QSYS, an unknown -replRefLib value falls back to
		// the library list, and with no -objType the type is *PGM.
		t.parseArgs(new String[] {"-inLib=A", "-workLib=W", "-outFs=x", "-outLib=O", "-system=S", "-userId=U", "-pass=P", "-replRefLib=other"});
		assertEquals(ArgTable.FS_QSYS, t.getFileSystem());
		assertEquals(ArgTable.REPLACE_REFLIB_LIBL, t.getRefLibReplaceOption());
		assertTrue(t.isPgmType());
	}

	@Test
	public void reportsWrongPassword() throws Exception {
		// The failure is logged and GENSRC is never created.
		run("-inLib=APPLIB", "-workLib=WORK", "-outFs=QSYS", "-outLib=GENSRC", "-pass=wrong");
		assertTrue(log(), log().contains("Could not get the list of *PGM objects in library APPLIB.") && log().contains("Password is incorrect."));
		assertFalse(new File(root, "MYSYS/QSYS.LIB/GENSRC.LIB").exists());
	}
}
