/* Stand-in for the team process API interface ITeamArea: a team area that can own a repository workspace. */
package com.ibm.team.process.common;

public interface ITeamArea extends IProcessItem {
}
