/* Stand-in for the team build API: the kind of a compile problem. */
package com.ibm.team.build.common.model;

public enum CompileProblemType {
	ERROR, WARNING
}
