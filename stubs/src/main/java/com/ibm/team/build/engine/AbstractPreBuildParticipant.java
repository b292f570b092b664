/* Stand-in for the team build engine API: the base of pre-build participants (asked shouldBuild, then preBuild). */
package com.ibm.team.build.engine;

import com.ibm.team.build.common.model.BuildStatus;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractPreBuildParticipant extends AbstractBuildParticipant {
	public boolean shouldBuild(IProgressMonitor monitor) throws Exception {
		return true;
	}

	public BuildStatus preBuild(IProgressMonitor monitor) throws Exception {
		return BuildStatus.OK;
	}
}
