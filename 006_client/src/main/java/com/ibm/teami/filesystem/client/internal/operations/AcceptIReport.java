/*
 * Collects the outcome of an accept: the components added and removed, the change sets accepted
 * and discarded, one baseline per component, a snapshot, an update report and the workspace as it
 * was before. Callers fill it through the add and set methods and read it back through the
 * getters. The getters backed by lists return new arrays in insertion order, and nothing here
 * checks for duplicates.
 */
package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IBaselineHandle;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.dto.IUpdateReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AcceptIReport {
	private final Collection fComponentAdds = new ArrayList();
	private final Collection fComponentRemovals = new ArrayList();
	private final List fAcceptChangeSets = new ArrayList();
	private final List fDiscardChangeSets = new ArrayList();
	/**
	 * Maps a component's item id to the handle of its baseline, so a second baseline for the same
	 * component replaces the first.
	 */
	private final HashMap fComponentBaselines = new HashMap();
	private IBaselineSet fSnapshot;
    private IUpdateReport updateReport;
    private IWorkspace originalWorkspaceContents;


    public IComponentHandle[] getComponentAdds() {
		return (IComponentHandle[])fComponentAdds.toArray(new IComponentHandle[fComponentAdds.size()]);
	}

	public IChangeSetHandle[] getAcceptChangeSets() {
		return (IChangeSetHandle[])fAcceptChangeSets.toArray(new IChangeSetHandle[fAcceptChangeSets.size()]);
	}

	public IBaselineHandle[] getComponentBaselines() {
		// The array follows the hash map's iteration order, not the order in which the baselines
		// were added.
		return (IBaselineHandle[])fComponentBaselines.values().toArray(new IBaselineHandle[fComponentBaselines.size()]);
	}

	public IBaselineSet getSnapshot() {
		return fSnapshot;
	}

    public IBaselineHandle getBaselineForComponent(IComponentHandle componentHandle) {
        // The lookup uses the item id, so a different handle with the same item id finds the
        // entry. Returns null when no baseline was added for that component.
        return (IBaselineHandle)fComponentBaselines.get(componentHandle.getItemId());
    }

	public IComponentHandle[] getComponentRemovals() {
		return (IComponentHandle[])fComponentRemovals.toArray(new IComponentHandle[fComponentRemovals.size()]);
	}

	public IChangeSetHandle[] getDiscardChangeSets() {
		return (IChangeSetHandle[])fDiscardChangeSets.toArray(new IChangeSetHandle[fDiscardChangeSets.size()]);
	}

	public void componentAdd(IComponentHandle component) {
		fComponentAdds.add(component);
	}
	
	public void componentRemoval(IComponentHandle component) {
		fComponentRemovals.add(component);
	}

	public void addAcceptChangeSets(List acceptChangeSets) {
		fAcceptChangeSets.addAll(acceptChangeSets);
	}

	public void addDiscardChangeSets(List discardChangeSets) {
		fDiscardChangeSets.addAll(discardChangeSets);
	}

	public void addComponentBaseline(IBaseline toAdd) {
		// Stores only the baseline's item handle, keyed by its component's item id, which is the
		// key that getBaselineForComponent looks up.
		fComponentBaselines.put(toAdd.getComponent().getItemId(), toAdd.getItemHandle());
	}


	public void addSnapshot(IBaselineSet snapshot) {
		fSnapshot = snapshot;
	}
    public void setUpdateReport(IUpdateReport updateReport) {
        this.updateReport = updateReport;
    }
    public IUpdateReport getUpdateReport() {
        return updateReport;
    }
    public void setOriginalWorkspace(IWorkspace originalWorkspaceContents) {
        this.originalWorkspaceContents = originalWorkspaceContents;
    }
    public IWorkspace getOriginalWorkspace() {
        return this.originalWorkspaceContents;
    }
}
