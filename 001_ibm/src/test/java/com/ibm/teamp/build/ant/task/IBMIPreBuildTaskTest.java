package com.ibm.teamp.build.ant.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.build.toolkit.listener.IBMiAntBuildListener;
import com.ibm.teami.scm.client.IScmIClientLibrary;

/**
 * The IBM i pre-build task run by Ant (job A1) on a build definition with the IBM i Ant + team server SCM element:
 * the stream's projects UTIL and ORDERS (ORDERS depends on UTIL) are accepted into the build workspace and loaded
 * into their libraries, the target libraries are created, each project's build.xml and build.properties and
 * master.xml are written; master.xml then runs the pre-build command, each project's build and the post-build
 * command.
 */
public class IBMIPreBuildTaskTest {
	static final String NATURE = "<projectDescription>\n<name>%s</name>\n<natures>\n"
			+ "<nature>com.ibm.etools.iseries.perspective.nature</nature>\n</natures>\n</projectDescription>\n";
	static final String IBUILD = "<ibuild name=\"%s\">%s<target name=\"%s\" object=\"%3$s\" type=\"*PGM\" attribute=\"RPGLE\""
			+ " srcfile=\"QRPGLESRC\" srcmbr=\"%3$s\" command=\"CRTBNDRPG PGM(${ibuild.targetLibrary}/%3$s)"
			+ " SRCFILE(${ibuild.sourceLibrary}/QRPGLESRC) SRCMBR(%3$s)\"/></ibuild>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	AntFixture f;
	String workspaceUuid;

	/** Stream "IBMi Stream" with the projects, build workspace "Build WS" accepting from it, mapped to the libraries. */
	void repository(String... projects) throws Exception {
		File stream = new File(f.repoDir, "streams/IBMiStream");
		AntFixture.write(new File(stream, ".workspace"), "name=IBMi Stream\nowner=" + AntFixture.USER + "\n");
		// name, its dependency (or ""), its program
		for (int i = 0; i < projects.length; i += 3) {
			File p = new File(stream, "IBMiComp/" + projects[i]);
			AntFixture.write(new File(p, ".project"), String.format(NATURE, projects[i]));
			String ref = projects[i + 1].isEmpty() ? "" : "<projectref type=\"*DEPENDENCY\" project=\"" + projects[i + 1] + "\"/>";
			AntFixture.write(new File(p, ".ibmi/.ibuild"), String.format(IBUILD, projects[i], ref, projects[i + 2]));
			AntFixture.write(new File(p, "QRPGLESRC/" + projects[i + 2] + ".RPGLE"), "     C                   RETURN\n");
		}
		File ws = new File(f.repoDir, "workspaces/BuildWS");
		AntFixture.write(new File(ws, ".workspace"), "name=Build WS\nowner=" + AntFixture.USER + "\n");
		AntFixture.write(new File(ws, ".flow"), "stream:IBMiStream\n");
		new File(ws, "IBMiComp").mkdirs();
		workspaceUuid = UUID.nameUUID("workspace:BuildWS").getUuidValue();
		ITeamRepository repo = f.login();
		IScmIClientLibrary lib = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
		IWorkspaceConnection conn = SCMPlatform.getWorkspaceManager(repo).getWorkspaceConnection(
				(IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.nameUUID("stream:IBMiStream"), null), null);
		Map<String, ?> roots = conn.configuration((IComponentHandle) conn.getComponents().get(0)).childEntriesForRoot(null);
		IWorkspaceHandle handle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceUuid), null);
		lib.setProjectToLibraryMappings(lib.createWorkspaceI(handle, null), Arrays.asList((IFolderHandle) roots.get("UTIL"),
				(IFolderHandle) roots.get("ORDERS")), Arrays.asList("UTILSRC", "ORDSRC"), null);
	}

	void definition(String buildOrder) throws Exception {
		f.startBuild("ibmi.ant", "-element", "com.ibm.teami.build.jazzscm.iant", "-element", "com.ibm.teami.build.iant",
				"team.scm.workspaceUUID=" + workspaceUuid, "teami.scm.projectBuildOrder=" + buildOrder,
				"teami.scm.buildProjects=UTIL;;ORDERS", "teami.scm.projectLoadDirectory=UTIL=UTILSRC;;ORDERS=ORDSRC",
				"teami.scm.projectTargetDirectory=UTIL=UTILOBJ;;ORDERS=ORDOBJ", "teami.scm.baseLibraries=BASELIB",
				"com.ibm.teami.build.ant.generated=true", "com.ibm.teami.build.ant.generated.loadDirectory=" + new File(tmp.getRoot(), "build"),
				"teami.preBuildCommand=CRTLIB BLDPRE", "teami.postBuildCommand=CRTLIB BLDPOST");
	}

	File preBuild() throws Exception {
		File buildXml = new File(tmp.getRoot(), "prebuild.xml");
		AntFixture.write(buildXml, "<project default=\"pre\"><taskdef name=\"ibmiPreBuild\" classname=\"" + IBMIPreBuildTask.class.getName()
				+ "\"/><target name=\"pre\"><ibmiPreBuild repositoryAddress=\"${repositoryAddress}\" userId=\"${userId}\""
				+ " passwordFile=\"${passwordFile}\" workspaceUUID=\"${workspaceUUID}\" requestUUID=\"${requestUUID}\""
				+ " buildResultUUID=\"${buildResultUUID}\"/></target></project>");
		f.ant(buildXml, null, null, "workspaceUUID=" + workspaceUuid);
		return new File(tmp.getRoot(), "build_" + workspaceUuid);
	}

	@Test
	public void loadsGeneratesAndRunsMasterScript() throws Exception {
		f = new AntFixture(tmp.getRoot());
		repository("UTIL", "", "DATEFMT", "ORDERS", "UTIL", "ORDPGM");
		definition("UTIL;;ORDERS");
		File fd = preBuild();
		assertTrue(new File(f.object("ORDSRC", "QRPGLESRC", "FILE"), "ORDPGM.MBR").isFile());
		assertTrue(f.library("ORDOBJ").isDirectory());
		Properties orders = RepositoryFolder.load(new File(fd, "ORDERS/.ibmi/build.properties"));
		assertEquals("ORDSRC ORDOBJ", orders.getProperty("ibuild.fixlibl"));
		assertEquals("UTILOBJ UTILSRC BASELIB ", orders.getProperty("ibuild.baselibl"));
		assertEquals("false", orders.getProperty("circularProjectDependency"));
		String master = AntFixture.read(new File(fd, "master.xml"));
		assertTrue(master, master.indexOf("UTIL/.ibmi/build.xml") < master.indexOf("ORDERS/.ibmi/build.xml"));

		f.ant(new File(fd, "master.xml"), null, new IBMiAntBuildListener());
		assertTrue(f.library("BLDPRE").isDirectory());
		assertTrue(f.object("UTILOBJ", "DATEFMT", "PGM").isFile());
		assertTrue(f.object("ORDOBJ", "ORDPGM", "PGM").isFile());
		assertTrue(f.library("BLDPOST").isDirectory());
	}

	@Test
	public void circularDependencyIsMarkedAndUnorderedProjectIsNotBuilt() throws Exception {
		f = new AntFixture(tmp.getRoot());
		// ORDERS -> UTIL -> ORDERS; the build order leaves out ORDERS
		repository("UTIL", "ORDERS", "DATEFMT", "ORDERS", "UTIL", "ORDPGM");
		definition("UTIL");
		File fd = preBuild();
		Properties orders = RepositoryFolder.load(new File(fd, "ORDERS/.ibmi/build.properties"));
		assertEquals("true", orders.getProperty("circularProjectDependency"));
		String master = AntFixture.read(new File(fd, "master.xml"));
		assertFalse(master, master.contains("<ant "));
	}
}
