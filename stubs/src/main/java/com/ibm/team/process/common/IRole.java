/* Stand-in for the team process API interface IRole: a role that the project area's process specification defines. */
package com.ibm.team.process.common;

public interface IRole {
	String getId();
}
