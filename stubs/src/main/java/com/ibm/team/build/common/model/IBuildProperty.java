/* Stand-in for the team build API: a build property (name and value) of a definition or engine. */
package com.ibm.team.build.common.model;

public interface IBuildProperty {
	String getName();

	String getValue();

	void setValue(String value);
}
