/* Stand-in for the team build API: a build request (the definition instance to build and the result it builds). */
package com.ibm.team.build.common.model;

import com.ibm.team.build.internal.standin.BuildItemType;
import com.ibm.team.repository.common.IAuditable;
import com.ibm.team.repository.common.IItemType;

public interface IBuildRequest extends IBuildRequestHandle, IAuditable {
	IItemType ITEM_TYPE = BuildItemType.REQUEST;

	String PROPERTY_BUILD_ACTION = "buildAction";

	String PROPERTY_HANDLER = "handler";

	IBuildDefinitionInstance getBuildDefinitionInstance();

	IBuildResultHandle getBuildResult();

	boolean isPersonalBuild();
}
