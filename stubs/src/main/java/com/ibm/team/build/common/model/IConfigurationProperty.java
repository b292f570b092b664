/* Stand-in for the team build API: a property of a configuration element. */
package com.ibm.team.build.common.model;

public interface IConfigurationProperty {
	String getName();

	void setName(String name);

	String getValue();

	void setValue(String value);
}
