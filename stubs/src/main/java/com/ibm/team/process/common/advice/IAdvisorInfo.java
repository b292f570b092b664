/* Stand-in for the team process API interface IAdvisorInfo: one problem an advisor reported. */
package com.ibm.team.process.common.advice;

public interface IAdvisorInfo {
	int SEVERITY_ERROR = 4;

	String getIdentifier();
	String getSummary();
	String getDescription();
	int getSeverity();
	Object getProblemObject();
	void setProblemObject(Object problemObject);
	IProcessReport getProcessReport();
}
