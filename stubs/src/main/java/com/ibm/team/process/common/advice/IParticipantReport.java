/* Stand-in for the team process API interface IParticipantReport: the report of one advisor (participant) run. */
package com.ibm.team.process.common.advice;

public interface IParticipantReport extends IProcessReport {
}
