/* Stand-in for the team build API: a package (project or folder) of compile results. */
package com.ibm.team.build.common.model;

import com.ibm.team.build.internal.standin.BuildItemType;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;

import java.util.List;

public interface ICompilePackage extends IItem {
	IItemType ITEM_TYPE = BuildItemType.COMPILE_PACKAGE;

	String getPackageName();

	void setPackageName(String name);

	void setPackageType(String type);

	void setBuildResult(IBuildResultHandle result);

	List<ICompilePackage> getSubCompilePackages();

	List<ICompileSource> getCompileSources();

	int getClassCount();

	void setClassCount(int count);

	int getErrorCount();

	void setErrorCount(int count);

	int getWarningCount();

	void setWarningCount(int count);
}
