/* Stand-in for the team build API: one compile problem. */
package com.ibm.team.build.common.model;

public interface ICompileProblem {
	int getLineNumber();

	void setLineNumber(int line);

	String getMessageText();

	void setMessageText(String text);

	CompileProblemType getProblemType();

	void setProblemType(CompileProblemType type);
}
