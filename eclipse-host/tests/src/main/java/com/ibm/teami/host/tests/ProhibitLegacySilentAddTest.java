package com.ibm.teami.host.tests;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;

import com.ibm.team.process.rcp.ui.teamnavigator.ConnectedProjectAreaRegistry;
import com.ibm.team.rcp.ui.standin.RepositoryView;

/**
 * The silent way the precondition is added: connecting to a project area (registered "Connect to Project Area") lets the
 * ProjectAreaListener, registered at early start-up, add the precondition for the default role.
 */
public class ProhibitLegacySilentAddTest extends HostTest {
	public void run() throws Exception {
		check(ProcessFixture.settleUntil(() -> ConnectedProjectAreaRegistry.getDefault().hasListeners(), 20000), "early start-up registered the listener");
		IObjectActionDelegate connect = (IObjectActionDelegate) ProcessFixture.registeredAction("com.ibm.team.process.internal.ide.ui.ConnectProjectAreaAction");
		connect.setActivePart(null, page().showView(RepositoryView.ID));
		connect.selectionChanged(null, new StructuredSelection(ProcessFixture.projectArea("Billing")));
		connect.run(null);
		String xpath = String.format(ProhibitLegacyAddAdvisorTest.ROLE, "default");
		check(ProcessFixture.settleUntil(() -> ProcessFixture.count(ProcessFixture.processXml("Billing"), xpath) == 1, 20000),
				"the default role got the precondition:\n" + ProcessFixture.processXml("Billing"));
	}
}
