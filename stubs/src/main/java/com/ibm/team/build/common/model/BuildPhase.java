/* Stand-in for the team build API: the phase a configuration element runs in. */
package com.ibm.team.build.common.model;

public enum BuildPhase {
	PRE_BUILD, BUILD, POST_BUILD
}
