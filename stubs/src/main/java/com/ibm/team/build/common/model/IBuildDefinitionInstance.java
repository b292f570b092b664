/* Stand-in for the team build API: the copy of a build definition that a build request carries. */
package com.ibm.team.build.common.model;

import java.util.List;

public interface IBuildDefinitionInstance {
	String getBuildDefinitionId();

	IBuildProperty getProperty(String name);

	List<IBuildProperty> getProperties();

	IBuildConfigurationElement getConfigurationElement(String elementId);

	List<IBuildConfigurationElement> getConfigurationElements();
}
