/* Stand-in for the team build API: a build result. */
package com.ibm.team.build.common.model;

import com.ibm.team.build.internal.standin.BuildItemType;
import com.ibm.team.repository.common.IAuditable;
import com.ibm.team.repository.common.IItemType;

import java.util.List;

public interface IBuildResult extends IBuildResultHandle, IAuditable {
	IItemType ITEM_TYPE = BuildItemType.RESULT;

	String PROPERTY_PERSONAL_BUILD = "personalBuild";

	String getLabel();

	IBuildDefinitionHandle getBuildDefinition();

	/** The requests (IBuildRequestHandle) this result builds. */
	List<IBuildRequestHandle> getBuildRequests();

	BuildState getState();

	BuildStatus getStatus();

	boolean isPersonalBuild();

	long getBuildStartTime();
}
