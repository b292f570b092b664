package com.ibm.teami.filesystem.client.internal.operations;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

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

/** The rules the load rests on: what a repository item is on the host, and the CCSID a member is written in. */
public class LoadICmdTest {
	private static int count;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LoadICmd cmd;

	@Before
	public void standIns() throws IOException {
		System.setProperty("jazz.standin.root", tmp.newFolder("jazz").getPath());
		System.setProperty("ibmi.standin.root", tmp.newFolder("ibmi").getPath());
		cmd = new LoadICmd(null, "", new HashMap<String, String>());
	}

	@Test
	public void itemsAreToldApartByNameAndPlace() throws Exception {
		File repoDir = new File(tmp.getRoot(), "jazz/localhost_9443_ccm" + ++count);
		File comp = new File(repoDir, "workspaces/WS/COMP");
		for (String f : new String[] { "PRJA/QRPGLESRC/HELLO.RPGLE", "PRJA/.ibmi/QRPGLESRC/.properties", "PRJA/.ibmi/QRPGLESRC/HELLO.RPGLE.properties",
				"PRJA/BACKUP.savf", "PRJA/.ibmi/BACKUP.savf.properties", "PRJA/COUNTER.PGM.oar", "PRJA/QRPGLESRC/OLD.oar", ".settings/SUB/X.TXT" })
			write(new File(comp, f), "x\n");
		write(new File(repoDir, "users.properties"), "alice=secret\n");
		ITeamRepository repo = new TeamRepository("https://localhost:9443/ccm" + count);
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
		IWorkspaceConnection ws = manager.getWorkspaceConnection(
				(IWorkspaceHandle) manager.findWorkspacesByName("WS", true, false, true, 10, null).getItemHandles().get(0), null);
		IConfiguration c = ws.configuration((IComponentHandle) ws.getComponents().get(0));
		IVersionableManager vm = manager.versionableManager();

		IFileItem hello = file(c, "PRJA/QRPGLESRC/HELLO.RPGLE");
		IFileItem memberText = file(c, "PRJA/.ibmi/QRPGLESRC/HELLO.RPGLE.properties");
		IFileItem saveFileText = file(c, "PRJA/.ibmi/BACKUP.savf.properties");
		assertTrue(cmd.isMember(hello, c, vm, null));
		assertFalse(cmd.isMember(memberText, c, vm, null));
		assertFalse(cmd.isMember(file(c, "PRJA/BACKUP.savf"), c, vm, null));
		assertTrue(cmd.isSaveFile(file(c, "PRJA/BACKUP.savf"), c, vm, null));
		assertTrue(cmd.isBinaryObject(file(c, "PRJA/COUNTER.PGM.oar"), c, vm, null));
		assertFalse(cmd.isBinaryObject(file(c, "PRJA/QRPGLESRC/OLD.oar"), c, vm, null));

		assertTrue(cmd.isSourceFile(folder(c, "PRJA/QRPGLESRC"), c, vm, null));
		assertFalse(cmd.isSourceFile(folder(c, "PRJA/.ibmi/QRPGLESRC"), c, vm, null));
		assertFalse(cmd.isSourceFile(folder(c, ".settings/SUB"), c, vm, null));
		assertTrue(cmd.isProject(folder(c, "PRJA"), c, vm, null));

		assertTrue(cmd.isSourceFileMetadataFile(file(c, "PRJA/.ibmi/QRPGLESRC/.properties")));
		assertTrue(cmd.isMemberMetadataFile(memberText));
		assertFalse(cmd.isMemberMetadataFile(saveFileText));
		assertTrue(cmd.isSaveFileMetadataFile(saveFileText));
		assertTrue(cmd.getMemberHandleFromMetadataFile(memberText, c, vm, null).sameItemId(hello));
		assertTrue(cmd.getSaveFileHandleFromMetadataFile(saveFileText, c, vm, null).sameItemId(file(c, "PRJA/BACKUP.savf")));
	}

	@Test
	public void memberCcsidIsTheUsersElseTheSystemsElseTheSourceFilesThenMapped() throws Exception {
		File system = new File(tmp.getRoot(), "ibmi/IBMI1");
		write(new File(system, ".users.properties"), "QPGMR=pw\n");
		AS400 as400 = new AS400("IBMI1", "QPGMR", "pw");
		assertTrue(new CommandCall(as400).run("CRTLIB LIBA"));
		assertTrue(new CommandCall(as400).run("CRTSRCPF FILE(LIBA/QRPGLESRC) CCSID(273) RCDLEN(112)"));

		write(new File(system, ".users.ccsid.properties"), "QPGMR=500\n");
		assertEquals(500, cmd.getEditingCCSID("LIBA", "QRPGLESRC", as400));
		write(new File(system, ".users.ccsid.properties"), "");
		write(new File(system, ".sysval.properties"), "QCCSID=1140\n");
		assertEquals(1140, cmd.getEditingCCSID("LIBA", "QRPGLESRC", as400));
		write(new File(system, ".users.ccsid.properties"), "QPGMR=65535\n");
		assertEquals(273, cmd.getEditingCCSID("LIBA", "QRPGLESRC", as400));

		LoadICmd mapped = new LoadICmd(null, "37:1140,x:1,273:1141", new HashMap<String, String>());
		assertEquals(1141, mapped.getEditingCCSID("LIBA", "QRPGLESRC", as400));
		assertEquals(500, mapped.getMappedCcsid(500));
	}

	/** The item at a path below the component root. */
	private static IVersionableHandle handle(IConfiguration c, String path) throws Exception {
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

	private static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}
}
