/* Stand-in for the team build API: a configuration element of a build definition (its id names the participants that run it). */
package com.ibm.team.build.common.model;

import java.util.List;

public interface IBuildConfigurationElement {
	String getElementId();

	String getName();

	IConfigurationProperty getConfigurationProperty(String name);

	/** The live list of properties. */
	List<IConfigurationProperty> getConfigurationProperties();
}
