/* Stand-in for the team server source control API: IFlowEntry. */
package com.ibm.team.scm.common;


public interface IFlowEntry {
	IFlowNodeHandle getFlowNode();

	String getRemoteRepositoryURI();
}
