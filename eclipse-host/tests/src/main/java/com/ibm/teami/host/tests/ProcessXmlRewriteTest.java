/*
 * Seeds a project area's process XML by hand, runs the add-precondition operation for two roles
 * and checks the rewritten XML with XPath counts. The operation class is loaded from its UI bundle
 * by reflection in operation(), which ProhibitLegacyDeliverTest.ensurePrecondition also uses.
 * After the first run, a new instance answers the hasProhibitLegacyProjectsAdvisory query. A third
 * instance then runs again, and the test compares the stored file's timestamp and bytes to show
 * nothing was rewritten.
 */
package com.ibm.teami.host.tests;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.operation.IRunnableWithProgress;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.team.process.internal.common.util.AbstractProcess;
import com.ibm.team.process.internal.service.ProcessStore;

/**
 * The process-XML rewrite rules of AddProhibitLegacyProjectsOperation: an existing preconditions element
 * keeps its other preconditions (and their text), a missing role gets role/operation/preconditions/precondition, the
 * root keeps its namespace; the query answers true afterwards, and a second run stores nothing.
 */
public class ProcessXmlRewriteTest extends HostTest {
	/**
	 * TeamMember already has a deliver precondition with a nested comment, while Stakeholder has
	 * no behavior entry at all, so one run covers both merging into an existing preconditions
	 * element and building the whole chain.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process-specification xmlns=\"http://com.ibm.team.process\">"
			+ "<roles><role id=\"TeamMember\"/><role id=\"Stakeholder\"/></roles><team-configuration><behavior>"
			+ "<role id=\"TeamMember\"><operation id=\"com.ibm.team.scm.client.deliver\"><preconditions>"
			+ "<precondition id=\"other.advisor\" name=\"Other\"><comment>keep me</comment></precondition>"
			+ "</preconditions></operation></role></behavior></team-configuration></process-specification>\n";

	public void run() throws Exception {
		IProjectArea area = ProcessFixture.projectArea("Rewrite");
		ProcessStore store = ProcessStore.forURI(ProcessFixture.repository().getRepositoryURI());
		// Written after projectArea has made the area, so the operation reads this seed rather
		// than the fixture's own XML.
		store.setProcessXml("Rewrite", XML);
		IRole[] roles = { new AbstractProcess.Role("TeamMember"), new AbstractProcess.Role("Stakeholder") };
		// IRunnableWithProgress.run is called directly, so the rewrite is finished when the checks
		// below read the stored XML.
		operation(ProcessFixture.projectArea("Rewrite"), roles).run(new NullProgressMonitor());

		String xml = ProcessFixture.processXml("Rewrite");
		// An exact substring check: dropping or prefixing the default namespace would change this
		// opening tag.
		check(xml.contains("<process-specification xmlns=\"http://com.ibm.team.process\">"), "the root keeps its namespace");
		String ops = "/process-specification/team-configuration/behavior/role[@id='%s']/operation[@id='com.ibm.team.scm.client.deliver']/preconditions/precondition";
		// 2 means the kept other.advisor plus the added one; replacing the element would give 1,
		// adding twice would give 3.
		check(ProcessFixture.count(xml, String.format(ops, "TeamMember")) == 2, "TeamMember keeps its precondition and gets ours:\n" + xml);
		// Copying only the old precondition's attributes would lose this comment text and fail
		// here.
		check(ProcessFixture.count(xml, String.format(ops, "TeamMember") + "[@id='other.advisor']/comment[.='keep me']") == 1, "the other precondition's text is kept");
		check(ProcessFixture.count(xml, String.format(ops, "Stakeholder") + "[@id='" + ProcessFixture.ADVISOR_ID + "']") == 1, "Stakeholder's levels were made");
		// A fresh instance, so the answer cannot come from state held by the instance that did the
		// rewrite.
		Object query = operation(ProcessFixture.projectArea("Rewrite"), roles);
		check((Boolean) query.getClass().getMethod("hasProhibitLegacyProjectsAdvisory", org.eclipse.core.runtime.IProgressMonitor.class)
				.invoke(query, new NullProgressMonitor()), "the query finds the precondition");

		// The file's modification time and contents witness whether the store wrote again.
		File file = new File(store.areaDir("Rewrite"), "process.xml");
		long stored = file.lastModified();
		// The pause gives a rewrite the chance to carry a later timestamp; the byte comparison
		// also catches a rewrite whose timestamp did not move.
		Thread.sleep(20);
		operation(ProcessFixture.projectArea("Rewrite"), roles).run(new NullProgressMonitor());
		check(file.lastModified() == stored && new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).equals(xml),
				"a second run stores nothing");
	}

	static IRunnableWithProgress operation(IProjectArea area, IRole[] roles) throws Exception {
		// The class is resolved by the named bundle's loader; Platform.getBundle returns null when
		// that bundle is absent, and this call then fails.
		Class<?> c = Platform.getBundle("com.ibm.teami.process.definitions.ide.ui").loadClass(
				"com.ibm.teami.process.definitions.ide.ui.ops.AddProhibitLegacyProjectsOperation");
		// The class must have a public (IProjectArea, IRole[]) constructor, or getConstructor
		// throws NoSuchMethodException.
		return (IRunnableWithProgress) c.getConstructor(IProjectArea.class, IRole[].class).newInstance(area, roles);
	}
}
