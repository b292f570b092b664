/*
 * Drives the IBM i pre-build Ant task end to end. Each test makes an AntFixture in the temporary
 * folder. repository() then lays out a stream of IBM i projects and a build workspace with
 * project-to-library mappings. definition() creates and starts a build whose properties name those
 * projects, and preBuild() runs the task from a generated Ant file. The tests read the generated
 * build.properties and master.xml files, and the first test also runs master.xml to check the
 * libraries and programs it makes. repository() must run before definition(), because definition()
 * reads the names that repository() collects.
 */
package com.ibm.teamp.build.ant.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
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
 * The IBM i pre-build task run by Ant on a build definition with the IBM i Ant + team server SCM element:
 * the stream's projects UTIL and ORDERS (ORDERS depends on UTIL) are accepted into the build workspace and loaded
 * into their libraries, the target libraries are created, each project's build.xml and build.properties and
 * master.xml are written; master.xml then runs the pre-build command, each project's build and the post-build
 * command.
 */
public class IBMIPreBuildTaskTest {
	/**
	 * The .project text of a project; its single %s takes the project name.
	 */
	static final String NATURE = "<projectDescription>\n<name>%s</name>\n<natures>\n"
			+ "<nature>com.ibm.etools.iseries.perspective.nature</nature>\n</natures>\n</projectDescription>\n";
	/**
	 * Arguments are the project name, its projectref elements and the program name; %3$s reuses
	 * the program name as object, source member and in the CRTBNDRPG command, while the
	 * ${ibuild...} placeholders are kept as written.
	 */
	static final String IBUILD = "<ibuild name=\"%s\">%s<target name=\"%s\" object=\"%3$s\" type=\"*PGM\" attribute=\"RPGLE\""
			+ " srcfile=\"QRPGLESRC\" srcmbr=\"%3$s\" command=\"CRTBNDRPG PGM(${ibuild.targetLibrary}/%3$s)"
			+ " SRCFILE(${ibuild.sourceLibrary}/QRPGLESRC) SRCMBR(%3$s)\"/></ibuild>\n";

	/**
	 * A fresh folder for each test, so no repository, IBM i library or generated build folder
	 * carries over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set at the start of each test, before any helper runs.
	 */
	AntFixture f;
	String workspaceUuid;
	/**
	 * Project names in the order given to repository(); definition() builds its project lists and
	 * maps from them in that order.
	 */
	List<String> names = new ArrayList<String>();

	/**
	 * Stream "IBMi Stream" with the projects, each "NAME" or "NAME>DEP,DEP" (its *DEPENDENCY references) with one
	 * program NAME + "P"; build workspace "Build WS" accepting from it, each project mapped to library NAME + "SRC".
	 */
	void repository(String... projects) throws Exception {
		// The stream's folder; its .workspace file gives its name and owner.
		File stream = new File(f.repoDir, "streams/IBMiStream");
		AntFixture.write(new File(stream, ".workspace"), "name=IBMi Stream\nowner=" + AntFixture.USER + "\n");
		List<IFolderHandle> folders = new ArrayList<IFolderHandle>();
		List<String> libraries = new ArrayList<String>();
		for (String spec : projects) {
			// For example "A>B,D" gives name A and two *DEPENDENCY projectrefs, to B and to D; a
			// plain "Y" gives no refs.
			String name = spec.split(">")[0], refs = "";
			names.add(name);
			if (spec.contains(">"))
				for (String dep : spec.split(">")[1].split(","))
					refs += "<projectref type=\"*DEPENDENCY\" project=\"" + dep + "\"/>";
			// Every project sits under the component folder IBMiComp of the stream.
			File p = new File(stream, "IBMiComp/" + name);
			AntFixture.write(new File(p, ".project"), String.format(NATURE, name));
			AntFixture.write(new File(p, ".ibmi/.ibuild"), String.format(IBUILD, name, refs, name + "P"));
			// One RPGLE member per project, e.g. ORDERSP for ORDERS; after loading it shows up as
			// ORDERSP.MBR in ORDERSSRC.
			AntFixture.write(new File(p, "QRPGLESRC/" + name + "P.RPGLE"), "     C                   RETURN\n");
		}
		// The build workspace flows from the stream; its IBMiComp folder is created empty, so its
		// projects come from the stream.
		File ws = new File(f.repoDir, "workspaces/BuildWS");
		AntFixture.write(new File(ws, ".workspace"), "name=Build WS\nowner=" + AntFixture.USER + "\n");
		AntFixture.write(new File(ws, ".flow"), "stream:IBMiStream\n");
		new File(ws, "IBMiComp").mkdirs();
		// Derived from a fixed name, so it is the same in every test and matches the handle made
		// below.
		workspaceUuid = UUID.nameUUID("workspace:BuildWS").getUuidValue();
		ITeamRepository repo = f.login();
		IScmIClientLibrary lib = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
		IWorkspaceConnection conn = SCMPlatform.getWorkspaceManager(repo).getWorkspaceConnection(
				(IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.nameUUID("stream:IBMiStream"), null), null);
		// The root entries of the stream's first component map each project name to its folder
		// handle.
		Map<String, ?> roots = conn.configuration((IComponentHandle) conn.getComponents().get(0)).childEntriesForRoot(null);
		// folders and libraries are parallel lists, so entry i of each belongs to project i, e.g.
		// UTIL with UTILSRC.
		for (String name : names) {
			folders.add((IFolderHandle) roots.get(name));
			libraries.add(name + "SRC");
		}
		IWorkspaceHandle handle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceUuid), null);
		// The mappings are saved on the build workspace, the one whose UUID the task receives.
		lib.setProjectToLibraryMappings(lib.createWorkspaceI(handle, null), folders, libraries, null);
	}

	/** The IBM i Ant + team server SCM definition: every project loads into NAME + "SRC" and builds into NAME + "OBJ". */
	void definition(String buildOrder) throws Exception {
		// Entries are joined by ";;": for UTIL then ORDERS, load becomes
		// "UTIL=UTILSRC;;ORDERS=ORDERSSRC" and target "UTIL=UTILOBJ;;ORDERS=ORDERSOBJ".
		String load = "", target = "";
		for (String name : names) {
			load += (load.isEmpty() ? "" : ";;") + name + "=" + name + "SRC";
			target += (target.isEmpty() ? "" : ";;") + name + "=" + name + "OBJ";
		}
		// The CRTLIB pre- and post-build commands leave the libraries BLDPRE and BLDPOST behind,
		// which lets a test see that master.xml ran both.
		f.startBuild("ibmi.ant", "-element", "com.ibm.teami.build.jazzscm.iant", "-element", "com.ibm.teami.build.iant",
				"team.scm.workspaceUUID=" + workspaceUuid, "teami.scm.projectBuildOrder=" + buildOrder,
				"teami.scm.buildProjects=" + String.join(";;", names), "teami.scm.projectLoadDirectory=" + load,
				"teami.scm.projectTargetDirectory=" + target, "teami.scm.baseLibraries=BASELIB",
				"com.ibm.teami.build.ant.generated=true", "com.ibm.teami.build.ant.generated.loadDirectory=" + new File(tmp.getRoot(), "build"),
				"teami.preBuildCommand=CRTLIB BLDPRE", "teami.postBuildCommand=CRTLIB BLDPOST");
	}

	File preBuild() throws Exception {
		File buildXml = new File(tmp.getRoot(), "prebuild.xml");
		// A one-target project that declares the task and hands it the fixture's build properties
		// plus the workspace UUID.
		AntFixture.write(buildXml, "<project default=\"pre\"><taskdef name=\"ibmiPreBuild\" classname=\"" + IBMIPreBuildTask.class.getName()
				+ "\"/><target name=\"pre\"><ibmiPreBuild repositoryAddress=\"${repositoryAddress}\" userId=\"${userId}\""
				+ " passwordFile=\"${passwordFile}\" workspaceUUID=\"${workspaceUUID}\" requestUUID=\"${requestUUID}\""
				+ " buildResultUUID=\"${buildResultUUID}\"/></target></project>");
		f.ant(buildXml, null, null, "workspaceUUID=" + workspaceUuid);
		// The tests read the generated files from build_ plus the workspace UUID in the temporary
		// root, next to the load directory named in definition().
		return new File(tmp.getRoot(), "build_" + workspaceUuid);
	}

	@Test
	public void loadsGeneratesAndRunsMasterScript() throws Exception {
		f = new AntFixture(tmp.getRoot());
		// ORDERS depends on UTIL, so UTIL's libraries should come first in ORDERS's library list.
		repository("UTIL", "ORDERS>UTIL");
		definition("UTIL;;ORDERS");
		File fd = preBuild();
		assertTrue(new File(f.object("ORDERSSRC", "QRPGLESRC", "FILE"), "ORDERSP.MBR").isFile());
		assertTrue(f.library("ORDERSOBJ").isDirectory());
		Properties orders = RepositoryFolder.load(new File(fd, "ORDERS/.ibmi/build.properties"));
		// fixlibl holds the project's own source and object libraries; baselibl holds the
		// dependency's object then source library, then BASELIB, each followed by a space.
		assertEquals("ORDERSSRC ORDERSOBJ", orders.getProperty("ibuild.fixlibl"));
		assertEquals("UTILOBJ UTILSRC BASELIB ", orders.getProperty("ibuild.baselibl"));
		assertEquals("false", orders.getProperty("circularProjectDependency"));
		String master = AntFixture.read(new File(fd, "master.xml"));
		// The build order "UTIL;;ORDERS" puts UTIL's build file before ORDERS's in master.xml.
		assertTrue(master, master.indexOf("UTIL/.ibmi/build.xml") < master.indexOf("ORDERS/.ibmi/build.xml"));

		// A null target runs master.xml's default target.
		f.ant(new File(fd, "master.xml"), null, new IBMiAntBuildListener());
		assertTrue(f.library("BLDPRE").isDirectory());
		assertTrue(f.object("UTILOBJ", "UTILP", "PGM").isFile());
		assertTrue(f.object("ORDERSOBJ", "ORDERSP", "PGM").isFile());
		assertTrue(f.library("BLDPOST").isDirectory());
	}

	@Test
	public void circularDependencyIsMarkedAndUnorderedProjectIsNotBuilt() throws Exception {
		f = new AntFixture(tmp.getRoot());
		// Each project references the other, a two-project circle.
		repository("UTIL>ORDERS", "ORDERS>UTIL");
		// the build order leaves out ORDERS
		definition("UTIL");
		// Standard output is captured for the warning and put back in finally, even when the task
		// throws.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		File fd;
		try {
			fd = preBuild();
		} finally {
			System.setOut(stdout);
		}
		// the build log shows the warning (its writer is flushed)
		assertTrue(out.toString(), out.toString().contains("Circular project references exist: ORDERS depends on UTIL; UTIL depends on ORDERS"));
		Properties orders = RepositoryFolder.load(new File(fd, "ORDERS/.ibmi/build.properties"));
		assertEquals("true", orders.getProperty("circularProjectDependency"));
		String master = AntFixture.read(new File(fd, "master.xml"));
		// master.xml calls no project build at all, UTIL included although it is in the build
		// order.
		assertFalse(master, master.contains("<ant "));
	}

	@Test
	public void sharedDependencyIsNotCircular() throws Exception {
		f = new AntFixture(tmp.getRoot());
		// A -> B -> X -> Y and A -> D -> X
		repository("A>B,D", "B>X", "D>X", "X>Y", "Y");
		definition("Y;;X;;B;;D;;A");
		Properties a = RepositoryFolder.load(new File(preBuild(), "A/.ibmi/build.properties"));
		assertEquals("false", a.getProperty("circularProjectDependency"));
		// Each library appears once although X is reachable twice: D, B, X, Y, then BASELIB.
		assertEquals("DOBJ DSRC BOBJ BSRC XOBJ XSRC YOBJ YSRC BASELIB ", a.getProperty("ibuild.baselibl"));
	}
}
