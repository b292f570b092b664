/* Stand-in for the team process API interface IAdvisorInfoCollector: collects the problems advisors report. */
package com.ibm.team.process.common.advice;

public interface IAdvisorInfoCollector {
	IAdvisorInfo createProblemInfo(String summary, String description, String type);
	void addInfo(IAdvisorInfo info);
}
