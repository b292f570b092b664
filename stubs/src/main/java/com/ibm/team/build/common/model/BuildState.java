/* Stand-in for the team build API: the state of a build result. */
package com.ibm.team.build.common.model;

public enum BuildState {
	NOT_STARTED, IN_PROGRESS, COMPLETED, CANCELED, INCOMPLETE
}
