/* Stand-in for the team client's work items/team perspective: the repository view and, below it, the team advisor view. */
package com.ibm.team.rcp.ui.standin;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class TeamPerspective implements IPerspectiveFactory {
	public static final String ID = "stubs.perspective";
	public static final String TEAM_ADVISOR_VIEW_ID = "com.ibm.team.process.ide.ui.teamAdvisorView";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		layout.addView(RepositoryView.ID, IPageLayout.LEFT, 0.35f, layout.getEditorArea());
		layout.addPlaceholder(TEAM_ADVISOR_VIEW_ID, IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
	}
}
