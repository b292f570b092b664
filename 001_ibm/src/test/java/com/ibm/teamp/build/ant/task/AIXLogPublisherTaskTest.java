/*
 * Runs the AIX C/C++ and COBOL log publisher tasks under Ant on a build whose command-line element
 * has work as its working directory, passing the build environment as Ant properties. The C/C++
 * test parses a make log, and the COBOL test parses a build-status file, a folder map and an ADATA
 * file made by record and message. Both tests then check the contributions, the compile packages
 * and any published log.
 */
package com.ibm.teamp.build.ant.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The AIX log publisher tasks, run by Ant with the environment the build passes (env.requestUUID,
 * env.buildResultUUID, env.repositoryAddress, env.JAZZ_USER, env.JAZZ_PASSWORD_FILE, env.loadDirectory) on a
 * definition with the command-line element whose working directory holds the make log.
 */
public class AIXLogPublisherTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	AntFixture f;
	File work, load, buildXml;

	@Before
	public void setUp() throws Exception {
		f = new AntFixture(tmp.getRoot());
		work = tmp.newFolder("work");
		load = tmp.newFolder("load");
		// The definition's command-line working directory is work, which is also where build.xml
		// and make.log live.
		f.startBuild("aix", "-element", "com.ibm.rational.buildforge.buildagent.cmdline",
				"com.ibm.rational.buildforge.buildagent.cmdline.workingDir=" + work);
		buildXml = new File(work, "build.xml");
		AntFixture.write(buildXml, "<project default=\"ccpp\">"
				+ "<taskdef name=\"aixCcppLogPublisher\" classname=\"" + AIXCCPPLogPublisherTask.class.getName() + "\"/>"
				+ "<taskdef name=\"aixCobolLogPublisher\" classname=\"" + AIXCOBOLLogPublisherTask.class.getName() + "\"/>"
				+ "<target name=\"ccpp\"><aixCcppLogPublisher/></target><target name=\"cobol\"><aixCobolLogPublisher/></target></project>");
	}

	void ant(String target, String... more) {
		// The environment properties come first and the test's own follow, such as logFile or
		// env.IBM_BUILD_STATUS_DIR.
		String[] p = { "env.requestUUID=" + f.requestUUID, "env.buildResultUUID=" + f.buildResultUUID, "env.repositoryAddress=" + f.uri,
				"env.JAZZ_USER=" + AntFixture.USER, "env.JAZZ_PASSWORD_FILE=" + f.passwordFile, "env.loadDirectory=" + load };
		String[] all = new String[p.length + more.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		f.ant(buildXml, target, null, all);
	}

	@Test
	public void makeLogErrorsWarningsAndLogArePublished() throws Exception {
		File log = new File(work, "make.log");
		// make's Entering directory line places the sources under load/calc/src; the severity
		// letters are S, W, E and U.
		AntFixture.write(log, "make: Entering directory `" + load + "/calc/src'\nxlc -c add.c\n"
				+ "\"add.c\", line 12.5: 1506-045 (S) Undeclared identifier x.\n"
				+ "\"add.c\", line 3.1: 1506-343 (W) Redeclaration of foo differs from previous declaration.\n"
				+ "\"../include/calc.h\", line 4.10: 1506-277 (E) Syntax error.\n"
				+ "\"add.c\", line 9.1: 1506-999 (U) Unrecoverable.\n");
		ant("ccpp", "logFile=make.log"); // relative to the working directory, not to the folder Ant runs in
		List<Properties> c = f.contributions();
		assertEquals("calc", c.get(0).getProperty("label"));
		assertEquals("ERROR", c.get(0).getProperty("status"));
		String src = compilePackage("name=src"), include = compilePackage("name=include");
		// add.c gets two errors (S and U) and one warning (W); "../include/calc.h" resolves
		// against calc/src to calc/include; and the label is calc, the first folder under the load
		// directory.
		assertTrue(src, src.contains("source.0.path=" + load + "/calc/src/add.c") && src.contains("errors=2") && src.contains("warnings=1")
				&& src.contains("12\\: Undeclared identifier x."));
		assertTrue(include, include.contains("source.0.path=" + load + "/calc/include/calc.h") && include.contains("errors=1"));
		assertEquals("Makefile Log", c.get(1).getProperty("label"));
		// The second contribution is the whole make log.
		assertEquals(AntFixture.read(log), f.content(c.get(1)));
	}

	@Test
	public void cobolAdataErrorsArePublished() throws Exception {
		File status = tmp.newFolder("status"), out = tmp.newFolder("out");
		String payroll = load + "/pay/cbl/payroll.cbl";
		// Each line is a return code and a source path: payroll 12, taxes 0, and a file outside
		// the load directory 0.
		AntFixture.write(new File(status, ".buildStatus"), "12 " + payroll + "\n0 " + load + "/pay/cbl/taxes.cbl\n0 /opt/shared/dates.cbl\n");
		// Maps payroll.cbl to the folder that holds its payroll.adt.
		AntFixture.write(new File(status, ".buildDirMap"), payroll + "=" + out + "\n");
		ByteArrayOutputStream adt = new ByteArrayOutputStream();
		record(adt, 0x0002, new byte[2]);
		record(adt, 0x0032, message("IGYPS2121-S", 12, 27, "\"WS-TOTL\" was not defined as a data-name."));
		record(adt, 0x0002, new byte[] { 0, 1 });
		try (FileOutputStream o = new FileOutputStream(new File(out, "payroll.adt"))) {
			adt.writeTo(o);
		}
		// After publishing, the task deletes .buildStatus.
		ant("cobol", "env.IBM_BUILD_STATUS_DIR=" + status);
		List<Properties> c = f.contributions();
		assertEquals("pay", c.get(0).getProperty("label"));
		assertEquals("ERROR", c.get(0).getProperty("status"));
		// a clean file outside the load directory gets a contribution of its own
		assertEquals("/opt/shared/dates.cbl", c.get(1).getProperty("label"));
		assertEquals("OK", c.get(1).getProperty("status"));
		String cbl = compilePackage("name=cbl");
		assertTrue(cbl, cbl.contains("27\\: IGYPS2121-S \"WS-TOTL\" was not defined as a data-name.") && cbl.contains("classes=2"));
		assertFalse(new File(status, ".buildStatus").exists());
	}

	static byte[] message(String number, int severity, int line, String text) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// Layout: the message number padded to 16 bytes, a 2-byte severity, a 4-byte line, a
		// 2-byte text length, then the text; DataOutputStream writes big-endian.
		d.write(String.format("%-16s", number).getBytes(StandardCharsets.ISO_8859_1));
		d.writeShort(severity);
		d.writeInt(line);
		// text.length() equals the byte count because ISO-8859-1 encodes each char as one byte.
		d.writeShort(text.length());
		d.write(text.getBytes(StandardCharsets.ISO_8859_1));
		return b.toByteArray();
	}

	static void record(ByteArrayOutputStream out, int type, byte[] data) throws Exception {
		DataOutputStream d = new DataOutputStream(out);
		// Layout: the byte 0x11, a 2-byte type, seven zero bytes, a 2-byte data length, then the
		// data.
		d.writeByte(0x11);
		d.writeShort(type);
		d.write(new byte[7]);
		d.writeShort(data.length);
		d.write(data);
	}

	String compilePackage(String marker) throws Exception {
		for (File p : new File(f.repoDir, "build/compile").listFiles()) {
			String text = AntFixture.read(p);
			// The marker must end its line, so "name=src" does not match a longer name that starts
			// the same way.
			if (text.contains(marker + "\n"))
				return text;
		}
		return null;
	}
}
