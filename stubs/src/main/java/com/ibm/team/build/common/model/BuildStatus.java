/* Stand-in for the team build API: the status of a build result or contribution, least severe first. */
package com.ibm.team.build.common.model;

public enum BuildStatus {
	OK, INFO, WARNING, ERROR;

	public boolean isMoreSevereThan(BuildStatus other) {
		return compareTo(other) > 0;
	}
}
