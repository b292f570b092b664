/* Stand-in for the team process API interface IProcessArea: the process area an operation runs in. */
package com.ibm.team.process.common;

public interface IProcessArea {
	IProjectAreaHandle getProjectArea();
}
