/*
 * Builds a repository workspace on disk with two IBM i projects, copies its component into a
 * stream, logs in, and runs IBMISourceControlUtility.updateFileCopyArea against the local host
 * folder, then checks the libraries, source files, members and objects that appear there. standIns
 * writes the component tree (project files, source-file and member properties, a save file and an
 * object archive) and resolves the workspace, connection, component and both project folders.
 * Every test first calls map to choose which projects get a library, then calls load one or more
 * times. Changes-only tests edit the stream after a first load, call snapshot, and pass the report
 * from accept into load. assertInSync then compares what the repository and host metadata readers
 * report.
 */
package com.ibm.teami.build.internal.scm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.StandInHost;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.internal.standin.TeamRepository;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMetadataReader;
import com.ibm.teami.filesystem.client.internal.metadata.MemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ObjectMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmComponentMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmMetadataReader;
import com.ibm.teami.filesystem.client.internal.metadata.ScmWorkspaceMetadata;
import com.ibm.teami.filesystem.client.internal.operations.AcceptIReport;
import com.ibm.teami.scm.client.IScmIClientLibrary;

/**
 * A repository workspace of two IBM i projects loaded into two libraries of the IBM i
 * stand-in through updateFileCopyArea, in full and changes only, as the build participants call it.
 */
public class IBMISourceControlUtilityTest {
	/**
	 * Prefix of every key in the project property files; the colon is escaped so that, read as a
	 * Java properties file, it stays part of the key instead of ending it.
	 */
	private static final String PROPS = "com.ibm.etools.iseries.projects.core\\:";
	/**
	 * Read once when the class loads, so tmpdir can put it back after standIns has pointed
	 * java.io.tmpdir at each test's own folder.
	 */
	private static final String TMPDIR = System.getProperty("java.io.tmpdir");
	/**
	 * Static and bumped by both standIns and snapshot, so each test gets its own repository
	 * address and folder and each snapshot gets its own workspace name.
	 */
	private static int count;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * comp is the workspace's component tree, stream is the stream's copy that changes-only tests
	 * edit, and system is the host folder in which a library appears as QSYS.LIB/<name>.LIB.
	 */
	private File comp, stream, system;
	private ITeamRepository repo;
	private IWorkspaceManager manager;
	private IWorkspaceHandle workspace;
	private IWorkspaceConnection connection;
	private IComponentHandle component;
	/**
	 * Holds PRJA and then PRJB; map takes a leading part of this list and assertInSync picks by
	 * index, so the order matters.
	 */
	private final List<IFolderHandle> projects = new ArrayList<IFolderHandle>();
	/**
	 * Receives the load's output through an auto-flushing PrintWriter; the unmapped-project test
	 * reads it.
	 */
	private final StringWriter log = new StringWriter();
	/**
	 * Build properties handed to every load; the error test sets the load log location here and
	 * later clears it.
	 */
	private final HashMap<String, String> properties = new HashMap<String, String>();

	@Before
	public void standIns() throws Exception {
		// Both roots are set before any repository or host object is made, and each points into
		// this test's temporary folder.
		System.setProperty("jazz.standin.root", tmp.newFolder("jazz").getPath());
		System.setProperty("ibmi.standin.root", tmp.newFolder("ibmi").getPath());
		// the load's temporary object archives go below the test folder
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
		// the system the build participants use: AS400Factory's, here the local one
		system = StandInHost.systemDir(AS400Factory.getInstance().getAS400());
		// The same count appears in the address and in repoDir's name, so the two must change
		// together.
		String uri = "https://localhost:9443/ccm" + ++count;
		File repoDir = new File(tmp.getRoot(), "jazz/localhost_9443_ccm" + count);
		// Holds the user and password that the login handler returns.
		write(new File(repoDir, "users.properties"), "alice=secret\n");
		comp = new File(repoDir, "workspaces/WS/COMP");
		project("PRJA");
		// CALC.RPGLE gets no text, so member writes no properties file for it.
		sourceFile("PRJA", "QRPGLESRC", "37", "112", "RPG sources");
		member("PRJA", "QRPGLESRC", "HELLO.RPGLE", "Say hello", "     C                   EVAL      X = 1\n     C                   RETURN\n");
		member("PRJA", "QRPGLESRC", "CALC.RPGLE", null, "     C                   EVAL      Y = 2\n");
		sourceFile("PRJA", "QCLSRC", "37", "92", "CL sources");
		member("PRJA", "QCLSRC", "START.CLLE", "Start it", "PGM\nENDPGM\n");
		// Writes the zip bytes unchanged; the full-load test compares this file byte for byte with
		// LIBA/BACKUP.FILE.
		Files.write(file("PRJA/BACKUP.savf"), zip("OLDLIB/DATA.DTAARA", "TEXT=data\n"));
		write(new File(comp, "PRJA/.ibmi/BACKUP.savf.properties"), PROPS + "textDescription=Backup\n");
		// The inner zip becomes a String via ISO-8859-1, and zip turns it back to bytes via
		// ISO-8859-1; that charset maps each byte 0–255 to one char and back, so the nested save
		// file survives unchanged inside the archive.
		byte[] savf = zip("BLDLIB/COUNTER.PGM", "TEXT=Counter\nATTRIBUTE=RPGLE\n");
		// Although properties.xml names BLDLIB, the full-load test expects COUNTER.PGM in LIBA,
		// the mapped library.
		Files.write(file("PRJA/COUNTER.PGM.oar"), zip("properties.xml", "<objects><object library=\"BLDLIB\" name=\"COUNTER\" type=\"*PGM\"/></objects>",
				"COUNTER.FILE", new String(savf, "ISO-8859-1")));
		project("PRJB");
		sourceFile("PRJB", "QCBLSRC", "273", "100", "COBOL");
		member("PRJB", "QCBLSRC", "PAY.CBLLE", "Payroll", "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. PAY.\n");
		// The stream gets an exact copy, with file times kept, before any test changes it.
		stream = new File(repoDir, "streams/ST/COMP");
		copy(comp.toPath(), stream.toPath());
		write(new File(repoDir, "workspaces/WS/.flow"), "stream:ST\n");

		repo = new TeamRepository(uri);
		// The handler must be registered before login(null); it returns the pair written to
		// users.properties.
		repo.registerLoginHandler(r -> new ITeamRepository.ILoginHandler.ILoginInfo() {
			public String getUserId() {
				return "alice";
			}

			public String getPassword() {
				return "secret";
			}
		});
		repo.login(null);
		manager = SCMPlatform.getWorkspaceManager(repo);
		// Takes the first workspace found named WS, and fails with an exception if none is found.
		workspace = (IWorkspaceHandle) manager.findWorkspacesByName("WS", true, false, true, 10, null).getItemHandles().get(0);
		connection = manager.getWorkspaceConnection(workspace, null);
		component = (IComponentHandle) connection.getComponents().get(0);
		IConfiguration configuration = connection.configuration(component);
		// Folders are looked up by name from the component root, which fixes PRJA at index 0 and
		// PRJB at index 1.
		projects.add((IFolderHandle) configuration.childEntriesForRoot(null).get("PRJA"));
		projects.add((IFolderHandle) configuration.childEntriesForRoot(null).get("PRJB"));
	}

	@After
	public void tmpdir() {
		System.setProperty("java.io.tmpdir", TMPDIR);
	}

	/**
	 * Maps the first libraries.length projects to the given names in order; map("LIBA") leaves
	 * PRJB unmapped, and passing more than two names makes subList throw
	 * IndexOutOfBoundsException.
	 */
	private void map(String... libraries) throws Exception {
		IScmIClientLibrary library = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
		library.setProjectToLibraryMappings(library.createWorkspaceI(workspace, null), projects.subList(0, libraries.length), Arrays.asList(libraries), null);
	}

	/**
	 * A null report loads everything, and a report from accept loads only the accepted changes;
	 * clearLibs is passed straight through.
	 */
	private IStatus load(boolean clearLibs, AcceptIReport report) throws Exception {
		return IBMISourceControlUtility.updateFileCopyArea(repo, workspace, clearLibs, report, new PrintWriter(log, true),
				new Hashtable<String, String>(), null, properties, null);
	}

	@Test
	public void fullLoadCreatesLibrariesSourceFilesMembersSaveFileObjectAndMetadata() throws Exception {
		// Both projects are mapped, and LIBA gets a stale object before the load.
		map("LIBA", "LIBB");
		// a library that exists before the load, with an object the load must clear away
		write(new File(system, "QSYS.LIB/LIBA.LIB/STALE.DTAARA"), "TEXT=old\n");

		// With clearLibs true the stale data area has to disappear.
		IStatus status = load(true, null);

		assertEquals(10, status.getCode());
		assertFalse(new File(system, "QSYS.LIB/LIBA.LIB/STALE.DTAARA").exists());
		// The source file's attributes come from PRJA's .ibmi/QRPGLESRC/.properties: CCSID 37,
		// record length 112 and the text.
		Properties pf = props(new File(system, "QSYS.LIB/LIBA.LIB/QRPGLESRC.FILE/.attrs"));
		assertEquals("37", pf.getProperty("CCSID"));
		assertEquals("112", pf.getProperty("RCDLEN"));
		assertEquals("RPG sources", pf.getProperty("TEXT"));
		assertEquals("273", props(new File(system, "QSYS.LIB/LIBB.LIB/QCBLSRC.FILE/.attrs")).getProperty("CCSID"));
		List<String> records = Files.readAllLines(new File(system, "QSYS.LIB/LIBA.LIB/QRPGLESRC.FILE/HELLO.MBR").toPath());
		assertEquals(2, records.size());
		// A record is a six-digit sequence number (100 for the first line, 200 for the second),
		// six more digits, then the source line padded with blanks.
		assertTrue(records.get(0).matches("000100\\d{6}     C                   EVAL      X = 1 *"));
		assertTrue(records.get(1).startsWith("000200"));
		Properties mbr = props(new File(system, "QSYS.LIB/LIBA.LIB/QRPGLESRC.FILE/HELLO.MBR.attrs"));
		assertEquals("Say hello", mbr.getProperty("TEXT"));
		assertEquals("RPGLE", mbr.getProperty("SRCTYPE"));
		assertTrue(new File(system, "QSYS.LIB/LIBB.LIB/QCBLSRC.FILE/PAY.MBR").exists());
		assertArrayEquals(Files.readAllBytes(file("PRJA/BACKUP.savf")), Files.readAllBytes(new File(system, "QSYS.LIB/LIBA.LIB/BACKUP.FILE").toPath()));
		assertEquals("Backup", props(new File(system, "QSYS.LIB/LIBA.LIB/BACKUP.FILE.attrs")).getProperty("TEXT"));
		// The program object is written as a properties file whose TEXT is the one inside the
		// archive.
		assertEquals("Counter", props(new File(system, "QSYS.LIB/LIBA.LIB/COUNTER.PGM")).getProperty("TEXT"));
		assertInSync(0, "LIBA", 3);
		assertInSync(1, "LIBB", 1);
	}

	@Test
	public void changesOnlyLoadAppliesTheAcceptedChanges() throws Exception {
		map("LIBA", "LIBB");
		// First load of both projects; PAY's file time is kept so the changes-only load can be
		// shown to leave PRJB alone.
		load(false, null);
		long payChanged = new File(system, "QSYS.LIB/LIBB.LIB/QCBLSRC.FILE/PAY.MBR").lastModified();
		// The workspace as it is before the stream changes, which accept records as the original.
		IWorkspaceConnection original = snapshot();
		// in the stream: change, add, rename and delete files, and change descriptions
		File prj = new File(stream, "PRJA");
		write(new File(prj, "QRPGLESRC/HELLO.RPGLE"), "     C                   EVAL      X = 2\n");
		write(new File(prj, ".ibmi/QRPGLESRC/HELLO.RPGLE.properties"), PROPS + "textDescription=Say hello again\n");
		// Only the text changes here; CCSID and record length stay as loaded.
		write(new File(prj, ".ibmi/QRPGLESRC/.properties"), PROPS + "ccsid=37\n" + PROPS + "recordLength=112\n" + PROPS + "textDescription=RPG v2\n");
		write(new File(prj, "QRPGLESRC/NEW.RPGLE"), "     C                   RETURN\n");
		// A rename and a delete; the deleted member's properties file goes too.
		assertTrue(new File(prj, "QRPGLESRC/CALC.RPGLE").renameTo(new File(prj, "QRPGLESRC/CALC2.RPGLE")));
		assertTrue(new File(prj, "QCLSRC/START.CLLE").delete());
		assertTrue(new File(prj, ".ibmi/QCLSRC/START.CLLE.properties").delete());
		write(new File(prj, ".ibmi/BACKUP.savf.properties"), PROPS + "textDescription=Backup v2\n");
		// accept copies the stream into the workspace, then load applies only the differences from
		// the original.
		IStatus status = load(false, accept(original));

		assertTrue(status.isOK());
		File rpg = new File(system, "QSYS.LIB/LIBA.LIB/QRPGLESRC.FILE");
		assertTrue(Files.readAllLines(new File(rpg, "HELLO.MBR").toPath()).get(0).endsWith("X = 2"));
		assertEquals("Say hello again", props(new File(rpg, "HELLO.MBR.attrs")).getProperty("TEXT"));
		assertEquals("RPG v2", props(new File(rpg, ".attrs")).getProperty("TEXT"));
		assertTrue(new File(rpg, "NEW.MBR").exists());
		assertTrue(new File(rpg, "CALC2.MBR").exists());
		assertFalse(new File(rpg, "CALC.MBR").exists());
		assertFalse(new File(system, "QSYS.LIB/LIBA.LIB/QCLSRC.FILE/START.MBR").exists());
		assertEquals("Backup v2", props(new File(system, "QSYS.LIB/LIBA.LIB/BACKUP.FILE.attrs")).getProperty("TEXT"));
		// An unchanged time shows that PAY, which did not change, was not rewritten.
		assertEquals(payChanged, new File(system, "QSYS.LIB/LIBB.LIB/QCBLSRC.FILE/PAY.MBR").lastModified());
		assertInSync(0, "LIBA", 3);
	}

	@Test
	public void errorsOfAChangesOnlyLoadGoToTheLoadLogThenReachTheCaller() throws Exception {
		map("LIBA", "LIBB");
		load(false, null);
		// the project now asks for longer records than the source file on the host has
		write(new File(stream, "PRJA/.ibmi/QRPGLESRC/.properties"), PROPS + "ccsid=37\n" + PROPS + "recordLength=200\n" + PROPS + "textDescription=RPG\n");
		// HELLO changes too, so the load has a member to write into the source file that no longer
		// fits.
		write(new File(stream, "PRJA/QRPGLESRC/HELLO.RPGLE"), "     C                   EVAL      X = 2\n");
		File loadLog = new File(tmp.getRoot(), "load.log");
		properties.put("teamp.build.load.log.file.location", loadLog.getPath());
		try {
			load(false, accept(snapshot()));
			fail("the member does not fit");
		} catch (FileSystemStatusException e) {
			// The failure reaches the caller as a FileSystemStatusException with status code 3,
			// after the load log has been written.
			assertEquals(3, e.getStatus().getCode());
		}
		assertTrue(new String(Files.readAllBytes(loadLog.toPath())).contains("LIBA/QRPGLESRC is 112, but the project needs 200"));

		// without a load log the next load stops at the first error and says which
		properties.clear();
		// Another content change, so this accept brings something new to load.
		write(new File(stream, "PRJA/QRPGLESRC/HELLO.RPGLE"), "     C                   EVAL      X = 3\n");
		try {
			load(false, accept(snapshot()));
			fail("the member still does not fit");
		} catch (FileSystemStatusException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("LIBA/QRPGLESRC is 112, but the project needs 200"));
		}
	}

	@Test
	public void aProjectWithoutLibraryMappingGivesStatus20() throws Exception {
		// Only PRJA gets a library.
		map("LIBA");

		IStatus status = load(false, null);

		// The unmapped project gives status 20: the message names the workspace, the load's log
		// names PRJB, PRJA is still loaded, and LIBB is never created.
		assertEquals(20, status.getCode());
		assertTrue(status.getMessage(), status.getMessage().contains("WS"));
		assertTrue(log.toString(), log.toString().contains("PRJB"));
		assertTrue(new File(system, "QSYS.LIB/LIBA.LIB/QRPGLESRC.FILE/HELLO.MBR").exists());
		assertFalse(new File(system, "QSYS.LIB/LIBB.LIB").exists());
	}

	@Test
	public void aLibraryMappedInLowerCaseIsCreatedAndLoadedUnderItsHostName() throws Exception {
		// The lower-case name must still produce the upper-case LIBA folder.
		map("liba");

		load(false, null);

		assertTrue(new File(system, "QSYS.LIB/LIBA.LIB/QRPGLESRC.FILE/HELLO.MBR").exists());
	}

	private IWorkspaceConnection snapshot() throws Exception {
		// Makes a new workspace from a baseline set of the connection's current state; the count
		// keeps the name unique across calls.
		return manager.createWorkspace(repo.loggedInContributor(), "ORIG" + ++count, "",
				connection.createBaselineSet(Collections.EMPTY_LIST, "before", "", true, null), null);
	}

	/** Accepts the stream into the build workspace, as the pre-build participant does. */
	private AcceptIReport accept(IWorkspaceConnection original) throws Exception {
		// Takes the first workspace found named ST, which standIns wrote as the stream copy.
		IWorkspaceConnection source = manager.getWorkspaceConnection(
				(IWorkspaceHandle) manager.findWorkspacesByName("ST", false, true, false, 10, null).getItemHandles().get(0), null);
		AcceptIReport report = new AcceptIReport();
		// replaceComponent makes the build workspace's component match the stream's; the update
		// report and the original workspace together go into the AcceptIReport for load.
		report.setUpdateReport(connection.applyComponentOperations(
				Collections.singletonList(connection.componentOpFactory().replaceComponent(component, source, true)), null));
		report.setOriginalWorkspace(original.getResolvedWorkspace());
		return report;
	}

	/** What the compare view reads on both sides agrees for every object and member of the project. */
	private void assertInSync(int project, String library, int objects) throws Exception {
		AS400 as400 = AS400Factory.getInstance().getAS400();
		// The repository side covers one project folder mapped to the given library.
		ScmComponentMetadata c = new ScmComponentMetadata("COMP", component, new ScmWorkspaceMetadata("WS", repo, workspace));
		ScmLibraryMetadata scm = new ScmMetadataReader(repo, workspace).getLibraryMetadata(c, projects.get(project), library, null);
		IBMiLibraryMetadata host = new IBMiLibraryMetadata(library, as400, true);
		// The host side reads the library folder and must report success.
		assertTrue(new IBMiMetadataReader(as400).parseLibrary(host, null));
		int n = 0;
		// n counts repository objects; each must exist on the host with the same member count, and
		// n must equal objects at the end.
		for (Iterator<ObjectMetadata> it = scm.objectMetadatas(); it.hasNext(); n++) {
			ObjectMetadata s = it.next();
			ObjectMetadata h = host.getObjectMetadata(s.getName(), s.getType(), s.getSubType());
			assertInSync(s.getName(), s.getScmLastModification(), s.getAttributesLastModification(), h);
			assertEquals(s.getMemberMetadataCount(), h.getMemberMetadataCount());
			for (Iterator<MemberMetadata> m = s.memberMetadatas(); m.hasNext();) {
				MemberMetadata sm = m.next();
				assertInSync(sm.getName(), sm.getScmLastModification(), sm.getAttributesLastModification(), h.getMemberMetadata(sm.getName()));
			}
		}
		assertEquals(objects, n);
	}

	/**
	 * Each repository time, for content and for attributes, must not be later than the host's
	 * record of it, and the host file must not be newer than the host metadata; otherwise
	 * something changed after the load.
	 */
	private static void assertInSync(String name, long scm, long attributes, com.ibm.teami.filesystem.client.internal.metadata.IMetadata h) {
		assertNotNull(name + " on the host", h);
		assertTrue(name + " changed in the repository", scm <= h.getScmLastModification());
		assertTrue(name + " attributes changed", attributes <= h.getAttributesLastModification());
		assertTrue(name + " changed on the host", h.getIbmiFileLastModification() <= h.getIbmiMetadataLastModification());
	}

	/**
	 * Writes a project description with the IBM i perspective nature.
	 */
	private void project(String name) throws IOException {
		write(new File(comp, name + "/.project"), "<projectDescription>\n<name>" + name
				+ "</name>\n<natures>\n<nature>com.ibm.etools.iseries.perspective.nature</nature>\n</natures>\n</projectDescription>\n");
	}

	/**
	 * Writes CCSID, record length, text and dbcs=false as the source file's properties.
	 */
	private void sourceFile(String prj, String pf, String ccsid, String rcdlen, String text) throws IOException {
		write(new File(comp, prj + "/.ibmi/" + pf + "/.properties"), PROPS + "ccsid=" + ccsid + "\n" + PROPS + "recordLength=" + rcdlen + "\n"
				+ PROPS + "textDescription=" + text + "\n" + PROPS + "dbcs=false\n");
	}

	/**
	 * The member's properties file is written only when text is not null.
	 */
	private void member(String prj, String pf, String name, String text, String content) throws IOException {
		write(new File(comp, prj + "/" + pf + "/" + name), content);
		if (text != null)
			write(new File(comp, prj + "/.ibmi/" + pf + "/" + name + ".properties"), PROPS + "textDescription=" + text + "\n");
	}

	/**
	 * Creates the parent folders and returns the path, for callers that write raw bytes.
	 */
	private Path file(String rel) throws IOException {
		File f = new File(comp, rel);
		f.getParentFile().mkdirs();
		return f.toPath();
	}

	/**
	 * Creates parent folders first; the text is written as UTF-8.
	 */
	private static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static Properties props(File f) throws IOException {
		Properties p = new Properties();
		try (java.io.InputStream in = Files.newInputStream(f.toPath())) {
			p.load(in);
		}
		return p;
	}

	/** A zip of name/content pairs (content bytes taken as ISO-8859-1). */
	private static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			// Takes entries in name/content pairs; an odd count makes entries[i + 1] throw
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry(entries[i]));
				z.write(entries[i + 1].getBytes("ISO-8859-1"));
				z.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** Copies a tree keeping the files' times, so unchanged files stay unchanged in the stream. */
	private static void copy(Path from, Path to) throws IOException {
		try (java.util.stream.Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				// Files.walk visits each folder before its contents, so the folder exists by the
				// time its files are copied.
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(t);
				else
					Files.copy(p, t, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}
}
