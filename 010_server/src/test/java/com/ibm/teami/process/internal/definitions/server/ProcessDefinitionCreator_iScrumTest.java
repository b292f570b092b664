/*
 * Deploys the process templates into a repository folder kept under a temporary directory, checks
 * that only the iScrum template was deployed and that its properties, specification, state,
 * description and attachment files are in place, and then creates a project area from it. It then
 * logs in through the client API as the area's one member and checks the roles the process
 * reports. The files on disk, read through RepositoryFolder and ProcessStore, and the client view
 * after login are checked against each other.
 */
package com.ibm.teami.process.internal.definitions.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.team.process.client.IProcessItemService;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.team.process.internal.service.ProcessStore;
import com.ibm.team.process.internal.service.ProcessTemplateDeployer;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.repository.internal.standin.TeamRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The stand-in server deploys the iScrum template through its creator; a project area made from it has its roles. */
public class ProcessDefinitionCreator_iScrumTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deployedTemplateMakesProjectAreaWithScrumRoles() throws Exception {
		// The repository files are placed in the JUnit temporary folder, so each run starts from
		// an empty directory; the system property stays set after the test.
		System.setProperty("jazz.standin.root", tmp.getRoot().getPath());
		String uri = "https://jazz.example:9443/ccm";
		RepositoryFolder folder = RepositoryFolder.forURI(uri);
		// The users file holds the single account and the password that the login handler below
		// supplies.
		Properties users = new Properties();
		users.setProperty("alice", "pw");
		RepositoryFolder.store(folder.file("users.properties"), users);

		// Exactly one template ID is expected, so any other deployed template fails the assertion.
		List<String> ids = ProcessTemplateDeployer.deployTemplates(new TeamRepository(uri));
		assertEquals(Collections.singletonList("com.ibm.teami.process.iscrum"), ids);
		File template = new ProcessStore(folder).templateDir("com.ibm.teami.process.iscrum");
		Properties info = RepositoryFolder.load(new File(template, "template.properties"));
		assertEquals("iScrum", info.getProperty("name"));
		assertTrue(info.getProperty("summary").startsWith("Scrum for IBM i"));
		assertTrue(read(new File(template, "specification.xml")).contains("<team-configuration>"));
		assertTrue(read(new File(template, "state.xml")).contains("Sprint 1"));
		assertTrue(read(new File(template, "description.htm")).contains("<h1>iScrum</h1>"));
		assertTrue(read(new File(template, "attachments/DefinitionOfDone.txt")).startsWith("Definition of done"));

		// The member map gives the single user the TeamMember role in the new project area.
		new ProcessStore(folder).createProjectArea("Payroll", "com.ibm.teami.process.iscrum", Collections.singletonMap("alice", "TeamMember"));
		ITeamRepository repository = TeamPlatform.getTeamRepositoryService().getTeamRepository(uri);
		repository.registerLoginHandler(r -> new ITeamRepository.ILoginHandler.ILoginInfo() {
			public String getUserId() {
				return "alice";
			}

			public String getPassword() {
				return "pw";
			}
		});
		repository.login(null);
		IProcessItemService service = (IProcessItemService) repository.getClientLibrary(IProcessItemService.class);
		// The only project area that was created is taken as the first result.
		IProjectArea area = service.findAllProjectAreas(null, null).get(0);
		assertEquals("Payroll", area.getName());
		IRole[] roles = service.getClientProcess(area, null).getRoles(area, null);
		String[] roleIds = new String[roles.length];
		for (int i = 0; i < roles.length; i++)
			roleIds[i] = roles[i].getId();
		// The role IDs are compared in order, so the template's role order is part of what the
		// test checks.
		assertArrayEquals(new String[] { "ProductOwner", "ScrumMaster", "TeamMember", "Stakeholder" }, roleIds);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
