/* Stand-in for the team build API: compile results published to a build result. */
package com.ibm.team.build.common.model;

import com.ibm.team.build.internal.standin.BuildItemType;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;

import java.util.List;

public interface ICompileContribution extends IItem {
	IItemType ITEM_TYPE = BuildItemType.COMPILE_CONTRIBUTION;

	String EXTENDED_CONTRIBUTION_TYPE_ID = "com.ibm.team.build.common.model.ICompileContribution";

	void setBuildResult(IBuildResultHandle result);

	List<ICompilePackage> getCompilePackages();

	int getClassCount();

	void setClassCount(int count);

	int getErrorCount();

	void setErrorCount(int count);

	int getWarningCount();

	void setWarningCount(int count);

	void setErrors(IContent content);

	void setWarnings(IContent content);
}
