/* Stand-in for the team build API: a build engine (its id and properties). */
package com.ibm.team.build.common.model;

public interface IBuildEngine {
	String getId();

	IBuildProperty getProperty(String name);
}
