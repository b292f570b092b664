/* Stand-in for the team server source control API: a workspace's current flows. */
package com.ibm.team.scm.common.internal;

import com.ibm.team.repository.common.UUID;

public class CurrentFlows {
	private final UUID defaultAcceptFlow;

	public CurrentFlows(UUID defaultAcceptFlow) {
		this.defaultAcceptFlow = defaultAcceptFlow;
	}

	public UUID getDefaultAcceptFlow() {
		return defaultAcceptFlow;
	}
}
