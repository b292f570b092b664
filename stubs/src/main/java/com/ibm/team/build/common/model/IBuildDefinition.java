/* Stand-in for the team build API: a build definition (build properties and configuration elements). */
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IAuditable;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.build.internal.standin.BuildItemType;

import java.util.List;

public interface IBuildDefinition extends IBuildDefinitionHandle, IAuditable {
	IItemType ITEM_TYPE = BuildItemType.DEFINITION;

	String getId();

	IBuildProperty getProperty(String name);

	void setProperty(String name, String value);

	List<IBuildProperty> getProperties();

	IBuildConfigurationElement getConfigurationElement(String elementId);

	List<IBuildConfigurationElement> getConfigurationElements();

	/** Adds the element and the generic build properties it declares (with their defaults). */
	void initializeConfiguration(IBuildConfigurationElement element);
}
