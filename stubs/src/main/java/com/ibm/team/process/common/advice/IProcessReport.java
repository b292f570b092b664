/* Stand-in for the team process API interface IProcessReport: a report of an operation run by the process runtime. */
package com.ibm.team.process.common.advice;

public interface IProcessReport {
	String getDescription();
}
