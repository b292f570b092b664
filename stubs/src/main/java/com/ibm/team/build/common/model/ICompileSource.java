/* Stand-in for the team build API: one compiled source and its problems. */
package com.ibm.team.build.common.model;

import java.util.List;

public interface ICompileSource {
	void setSourceName(String name);

	String getSourcePath();

	void setSourcePath(String path);

	int getErrorCount();

	void setErrorCount(int count);

	int getWarningCount();

	void setWarningCount(int count);

	List<ICompileProblem> getErrors();

	List<ICompileProblem> getWarnings();
}
