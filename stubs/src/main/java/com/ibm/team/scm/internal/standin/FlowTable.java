/* Stand-in for the team server's flow table of a workspace: its accept sources (the .flow file). */
package com.ibm.team.scm.internal.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IFlowNodeHandle;
import com.ibm.team.scm.common.IFlowTable;

class FlowTable implements IFlowTable {
	static class Entry implements IFlowEntry {
		private final IFlowNodeHandle node;

		Entry(IFlowNodeHandle node) {
			this.node = node;
		}

		public IFlowNodeHandle getFlowNode() {
			return node;
		}

		public String getRemoteRepositoryURI() {
			return null;
		}
	}

	final List<Entry> sources = new ArrayList<Entry>();

	FlowTable(List<Entry> sources) {
		this.sources.addAll(sources);
	}

	public List acceptSources() {
		return new ArrayList<Entry>(sources);
	}

	/** No component scopes are kept: every component of the source flows. */
	public Collection getComponentScopes(IFlowNodeHandle node) {
		return Collections.EMPTY_LIST;
	}

	public IFlowEntry getDefaultAcceptFlow() {
		return sources.isEmpty() ? null : sources.get(0);
	}

	public IFlowEntry getDefaultAcceptFlow(IComponentHandle component) {
		return getDefaultAcceptFlow();
	}

	public IFlowTable getWorkingCopy() {
		return new FlowTable(sources);
	}

	/**
	 * Only the node is kept; the repository, scoped components and description are dropped, while
	 * the real flow table stores them with the entry.
	 */
	public void addAcceptFlow(IFlowNodeHandle node, Object repositoryId, Object repositoryURI, Object scopedComponents, Object description) {
		sources.add(new Entry(node));
	}
}
