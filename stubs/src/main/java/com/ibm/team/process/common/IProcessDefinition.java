/* Stand-in for the team process API interface IProcessDefinition: a process template (see DESIGN.md, process/). */
package com.ibm.team.process.common;

public interface IProcessDefinition extends IProcessItem {
	String getSummary();
}
