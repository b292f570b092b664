/* Stand-in for the team client's workbench advisor: one window with the team perspective (repository view, team advisor view). */
package com.ibm.team.rcp.ui.standin;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class TeamWorkbenchAdvisor extends WorkbenchAdvisor {
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(false);
	}

	public String getInitialWindowPerspectiveId() {
		return TeamPerspective.ID;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			public void preWindowOpen() {
				IWorkbenchWindowConfigurer c = getWindowConfigurer();
				c.setInitialSize(new Point(1200, 780));
				c.setShowCoolBar(false);
				c.setShowStatusLine(true);
				c.setShowPerspectiveBar(false);
				c.setTitle("Team client (stand-in)");
			}
		};
	}
}
