package com.ibm.teami.build.internal.engine;

import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.engine.AbstractBuildParticipant;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A no-op build participant whose build step always reports success.
 */
public class AutoLoadBuildParticipant extends AbstractBuildParticipant {

	/**
	 * Returns OK without doing any work, so this participant never fails a build.
	 */
	@Override
	public BuildStatus build(IProgressMonitor monitor) throws Exception {
		return BuildStatus.OK;
	}

}
