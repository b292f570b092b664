/* Stand-in for the team server source control API: IFlowTable. */
package com.ibm.team.scm.common;


public interface IFlowTable {
	java.util.List acceptSources();

	java.util.Collection getComponentScopes(IFlowNodeHandle node);

	IFlowEntry getDefaultAcceptFlow();

	IFlowEntry getDefaultAcceptFlow(IComponentHandle component);

	IFlowTable getWorkingCopy();

	void addAcceptFlow(IFlowNodeHandle node, Object repositoryId, Object repositoryURI, Object scopedComponents, Object description);
}
