package com.ibm.teami.filesystem.client.internal.operations;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.internal.standin.TeamRepository;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IVersionableManager;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.metadata.*;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;

/** The rules the load rests on: what a repository item is on the host, and the CCSID a member is written in. */
public class LoadICmdTest {
	/**
	 * Key prefix of the metadata properties. The colon is escaped because an unescaped colon in a
	 * properties file would end the key.
	 */
	private static final String PROPS = "com.ibm.etools.iseries.projects.core\\:";
	/**
	 * Static, so it keeps counting across the new instance JUnit makes for each test; the folder
	 * name and the URL both carry it, giving each test its own repository.
	 */
	private static int count;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LoadICmd cmd;
	private File comp, system;
	private AS400 as400;
	private ITeamRepository repo;
	private IWorkspaceHandle workspace;
	private IComponentHandle component;
	private IConfiguration c;
	private IVersionableManager vm;

	@Before
	public void standIns() throws Exception {
		System.setProperty("jazz.standin.root", tmp.newFolder("jazz").getPath());
		System.setProperty("ibmi.standin.root", tmp.newFolder("ibmi").getPath());
		// The second argument is the CCSID map that the last test fills in; it is empty here, so
		// no CCSID is remapped.
		cmd = new LoadICmd(null, "", new HashMap<String, String>());
		system = new File(tmp.getRoot(), "ibmi/IBMI1");
		// The host user for the AS400 below. The repository's users file holds the login that the
		// handler answers with.
		write(new File(system, ".users.properties"), "QPGMR=pw\n");
		as400 = new AS400("IBMI1", "QPGMR", "pw");
		File repoDir = new File(tmp.getRoot(), "jazz/localhost_9443_ccm" + ++count);
		write(new File(repoDir, "users.properties"), "alice=secret\n");
		comp = new File(repoDir, "workspaces/WS/COMP");
		// Gives PRJA the project nature; isProject is asserted true for this folder.
		write(new File(comp, "PRJA/.project"), "<projectDescription>\n<natures>\n<nature>com.ibm.etools.iseries.perspective.nature</nature>\n</natures>\n</projectDescription>\n");
		write(new File(comp, "PRJA/QRPGLESRC/HELLO.RPGLE"), "     C                   RETURN\n");
		// Source-file attributes: CCSID 37, record length 112 and text RPG. The text reappears on
		// the host as TEXT in the file's .attrs.
		write(new File(comp, "PRJA/.ibmi/QRPGLESRC/.properties"), PROPS + "ccsid=37\n" + PROPS + "recordLength=112\n" + PROPS + "textDescription=RPG\n");
		write(new File(comp, "PRJA/.ibmi/QRPGLESRC/HELLO.RPGLE.properties"), PROPS + "textDescription=Hello\n");
		write(new File(comp, "PRJA/BACKUP.savf"), "PK\n");
		write(new File(comp, "PRJA/.ibmi/BACKUP.savf.properties"), PROPS + "textDescription=Backup\n");
		ByteArrayOutputStream savf = new ByteArrayOutputStream(), oar = new ByteArrayOutputStream();
		// The binary object is a zip holding properties.xml, which names BLDLIB/COUNTER *PGM, and
		// an entry COUNTER.FILE that is itself a zip carrying the object's TEXT. After the load,
		// COUNTER.PGM on the host has TEXT Counter.
		try (ZipOutputStream z = new ZipOutputStream(savf)) {
			z.putNextEntry(new ZipEntry("BLDLIB/COUNTER.PGM"));
			z.write("TEXT=Counter\n".getBytes("UTF-8"));
		}
		try (ZipOutputStream z = new ZipOutputStream(oar)) {
			z.putNextEntry(new ZipEntry("properties.xml"));
			z.write("<objects><object library=\"BLDLIB\" name=\"COUNTER\" type=\"*PGM\"/></objects>".getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("COUNTER.FILE"));
			z.write(savf.toByteArray());
		}
		Files.write(new File(comp, "PRJA/COUNTER.PGM.oar").toPath(), oar.toByteArray());
		// A folder outside any project, which isSourceFile must reject.
		write(new File(comp, ".settings/SUB/X.TXT"), "x\n");
		// PRJB has no .ibmi folder, for the default-attributes check at the end of the
		// partial-load test.
		write(new File(comp, "PRJB/QRPGLESRC/BYE.RPGLE"), "     C                   RETURN\n");
		repo = new TeamRepository("https://localhost:9443/ccm" + count);
		repo.registerLoginHandler(r -> new ITeamRepository.ILoginHandler.ILoginInfo() {
			public String getUserId() {
				return "alice";
			}

			public String getPassword() {
				return "secret";
			}
		});
		repo.login(null);
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
		// The component was written under workspaces/WS, so the search by name WS finds this
		// workspace first.
		workspace = (IWorkspaceHandle) manager.findWorkspacesByName("WS", true, false, true, 10, null).getItemHandles().get(0);
		IWorkspaceConnection ws = manager.getWorkspaceConnection(workspace, null);
		component = (IComponentHandle) ws.getComponents().get(0);
		c = ws.configuration(component);
		vm = manager.versionableManager();
	}

	@Test
	public void itemsAreToldApartByNameAndPlace() throws Exception {
		IFileItem hello = file(c, "PRJA/QRPGLESRC/HELLO.RPGLE");
		IFileItem memberText = file(c, "PRJA/.ibmi/QRPGLESRC/HELLO.RPGLE.properties");
		IFileItem saveFileText = file(c, "PRJA/.ibmi/BACKUP.savf.properties");
		// Place decides. HELLO.RPGLE under PRJA/QRPGLESRC is a member, its .properties file under
		// .ibmi is not, and BACKUP.savf is a save file rather than a member.
		assertTrue(cmd.isMember(hello, c, vm, null));
		assertFalse(cmd.isMember(memberText, c, vm, null));
		assertFalse(cmd.isMember(file(c, "PRJA/BACKUP.savf"), c, vm, null));
		assertTrue(cmd.isSaveFile(file(c, "PRJA/BACKUP.savf"), c, vm, null));
		assertTrue(cmd.isBinaryObject(file(c, "PRJA/COUNTER.PGM.oar"), c, vm, null));

		assertTrue(cmd.isSourceFile(folder(c, "PRJA/QRPGLESRC"), c, vm, null));
		// A folder named like a source file but under .ibmi is metadata, not a source file.
		assertFalse(cmd.isSourceFile(folder(c, "PRJA/.ibmi/QRPGLESRC"), c, vm, null));
		assertFalse(cmd.isSourceFile(folder(c, ".settings/SUB"), c, vm, null));
		assertTrue(cmd.isProject(folder(c, "PRJA"), c, vm, null));

		// The three kinds of metadata file are told apart by where they sit: the source file's
		// .properties inside its .ibmi folder, the member's named after the member, and the save
		// file's directly under the project's .ibmi.
		assertTrue(cmd.isSourceFileMetadataFile(file(c, "PRJA/.ibmi/QRPGLESRC/.properties")));
		assertTrue(cmd.isMemberMetadataFile(memberText));
		assertFalse(cmd.isMemberMetadataFile(saveFileText));
		assertTrue(cmd.isSaveFileMetadataFile(saveFileText));
		// Each metadata file leads back to the item it describes, compared by item id.
		assertTrue(cmd.getMemberHandleFromMetadataFile(memberText, c, vm, null).sameItemId(hello));
		assertTrue(cmd.getSaveFileHandleFromMetadataFile(saveFileText, c, vm, null).sameItemId(file(c, "PRJA/BACKUP.savf")));
	}

	/** Partial loads as the compare view's load action calls them; the compare readers then agree. */
	@Test
	public void partialLoadsPutEachKindOfItemOnTheHost() throws Exception {
		IFolderHandle prj = (IFolderHandle) handle(c, "PRJA");
		IFolderHandle pf = (IFolderHandle) handle(c, "PRJA/QRPGLESRC");
		IBMiMetadataWriter writer = IBMiHelperFactory.instance().getIFSMetadataWriter(as400);
		IBMiLibraryMetadata lib = new IBMiLibraryMetadata("LIBA", as400);

		// The source file is loaded and saved first, because saveMember below receives the host
		// timestamp of LIBA/QRPGLESRC.
		IBMiSourceFileMetadata sourceFile = cmd.loadSourceFile(repo, workspace, component, prj, "LIBA", pf, lib, as400, false, false, null);
		writer.saveSourceFile(sourceFile, null);
		// loadMember only returns the member's metadata; putting it on the host takes the separate
		// saveMember call.
		IBMiMemberMetadata member = cmd.loadMember(repo, workspace, component, prj, "LIBA", pf, (IFileItemHandle) handle(c, "PRJA/QRPGLESRC/HELLO.RPGLE"),
				as400, new IBMiSourceFileMetadata("QRPGLESRC", -1, lib, new Attributes()), false, null);
		writer.saveMember(member, FileSystemIUtil.getHostSourceFileTimestamp("LIBA", "QRPGLESRC", as400), sourceFile.getAttributesLastModification(), null);
		writer.saveSaveFile(cmd.loadSaveFile(repo, workspace, component, prj, "LIBA", (IFileItemHandle) handle(c, "PRJA/BACKUP.savf"), lib, as400, false, null), null);
		// Nothing is saved from this call; COUNTER.PGM is checked on the host directly.
		cmd.loadBinaryObject(repo, workspace, component, prj, "LIBA", (IFileItemHandle) handle(c, "PRJA/COUNTER.PGM.oar"), lib, as400, false, null);

		File l = new File(system, "QSYS.LIB/LIBA.LIB");
		assertEquals("RPG", props(new File(l, "QRPGLESRC.FILE/.attrs")).getProperty("TEXT"));
		assertEquals("Hello", props(new File(l, "QRPGLESRC.FILE/HELLO.MBR.attrs")).getProperty("TEXT"));
		assertTrue(new String(member.getContents()).trim().endsWith("C                   RETURN"));
		assertEquals("Backup", props(new File(l, "BACKUP.FILE.attrs")).getProperty("TEXT"));
		assertEquals("Counter", props(new File(l, "COUNTER.PGM")).getProperty("TEXT"));

		ScmLibraryMetadata scm = new ScmMetadataReader(repo, workspace).getLibraryMetadata(
				new ScmComponentMetadata("COMP", component, new ScmWorkspaceMetadata("WS", repo, workspace)), prj, "LIBA", null);
		IBMiLibraryMetadata host = new IBMiLibraryMetadata("LIBA", as400, true);
		// The host library is reread as fresh metadata, and parseLibrary must succeed before
		// objects are compared.
		assertTrue(new IBMiMetadataReader(as400).parseLibrary(host, null));
		for (Iterator<ObjectMetadata> it = scm.objectMetadatas(); it.hasNext();) {
			ObjectMetadata s = it.next(), h = host.getObjectMetadata(s.getName(), s.getType(), s.getSubType());
			// For each repository object, the host copy's SCM and attribute times must be no
			// older, and its file time no later than its metadata time.
			assertTrue(s.getName(), s.getScmLastModification() <= h.getScmLastModification() && s.getAttributesLastModification() <= h.getAttributesLastModification()
					&& h.getIbmiFileLastModification() <= h.getIbmiMetadataLastModification());
			for (Iterator<MemberMetadata> m = s.memberMetadatas(); m.hasNext();) {
				MemberMetadata sm = m.next(), hm = h.getMemberMetadata(sm.getName());
				assertTrue(sm.getName(), sm.getScmLastModification() <= hm.getScmLastModification() && hm.getIbmiFileLastModification() <= hm.getIbmiMetadataLastModification());
			}
		}
		// a project without an .ibmi folder is read with the default attributes
		scm = new ScmMetadataReader(repo, workspace).getLibraryMetadata(
				new ScmComponentMetadata("COMP", component, new ScmWorkspaceMetadata("WS", repo, workspace)), (IFolderHandle) handle(c, "PRJB"), "LIBB", null);
		// Without .ibmi, PRJB's QRPGLESRC is still read as a *FILE of subtype PF-SRC, and it still
		// holds its member.
		assertTrue(scm.getObjectMetadata("QRPGLESRC", "*FILE", "PF-SRC").memberMetadatas().hasNext());
	}

	@Test
	public void memberCcsidIsTheUsersElseTheSystemsElseTheSourceFilesThenMapped() throws Exception {
		// LIBA/QRPGLESRC gets CCSID 273, the last fallback in the order tested below.
		assertTrue(new CommandCall(as400).run("CRTLIB LIBA"));
		assertTrue(new CommandCall(as400).run("CRTSRCPF FILE(LIBA/QRPGLESRC) CCSID(273) RCDLEN(112)"));

		write(new File(system, ".users.ccsid.properties"), "QPGMR=500\n");
		assertEquals(500, cmd.getEditingCCSID("LIBA", "QRPGLESRC", as400));
		// With the user entry cleared, the system value QCCSID 1140 is used.
		write(new File(system, ".users.ccsid.properties"), "");
		write(new File(system, ".sysval.properties"), "QCCSID=1140\n");
		assertEquals(1140, cmd.getEditingCCSID("LIBA", "QRPGLESRC", as400));
		write(new File(system, ".users.ccsid.properties"), "QPGMR=65535\n");
		// A user CCSID of 65535 skips the system value too: the source file's 273 is taken
		// although QCCSID is still 1140.
		assertEquals(273, cmd.getEditingCCSID("LIBA", "QRPGLESRC", as400));

		// The malformed pair x:1 does not stop 273:1141 from applying. The user file still says
		// 65535, so the editing CCSID is 273, which maps to 1141. 500 has no pair and stays 500.
		LoadICmd mapped = new LoadICmd(null, "37:1140,x:1,273:1141", new HashMap<String, String>());
		assertEquals(1141, mapped.getEditingCCSID("LIBA", "QRPGLESRC", as400));
		assertEquals(500, mapped.getMappedCcsid(500));
	}

	/** The item at a path below the component root. */
	private static IVersionableHandle handle(IConfiguration c, String path) throws Exception {
		// Walks the path one segment at a time from the component root and returns the last
		// segment's handle, whether file or folder.
		Map<String, IVersionableHandle> children = c.childEntriesForRoot(null);
		IVersionableHandle h = null;
		for (String name : path.split("/")) {
			h = children.get(name);
			if (h instanceof IFolderHandle)
				children = c.childEntries((IFolderHandle) h, null);
		}
		return h;
	}

	private static IFileItem file(IConfiguration c, String path) throws Exception {
		return (IFileItem) c.fetchCompleteItem((IFileItemHandle) handle(c, path), null);
	}

	private static IFolder folder(IConfiguration c, String path) throws Exception {
		return (IFolder) c.fetchCompleteItem(handle(c, path), null);
	}

	private static Properties props(File f) throws IOException {
		Properties p = new Properties();
		try (java.io.InputStream in = Files.newInputStream(f.toPath())) {
			p.load(in);
		}
		return p;
	}

	private static void write(File f, String text) throws IOException {
		// Creates missing parent folders, so any fixture path can be written directly.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}
}
