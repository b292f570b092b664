/* Stand-in for the team client's quick-fix contract: a registered resolution of an advisor problem (see problemResolutions in plugin.xml). */
package com.ibm.team.process.ide.ui.advice;

import com.ibm.team.process.common.advice.IAdvisorInfo;

import org.eclipse.swt.widgets.Shell;

public interface IAdvisorProblemResolution {
	boolean mayBeApplicable(IAdvisorInfo info);

	/** Runs the quick fix for the problem; true when it was done. */
	boolean run(Shell shell, IAdvisorInfo info);
}
