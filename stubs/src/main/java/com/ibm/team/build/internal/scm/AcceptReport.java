/* Stand-in for the team build engine: what an accept into the build workspace brought in. */
package com.ibm.team.build.internal.scm;

import com.ibm.team.scm.common.IBaselineHandle;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IChangeSetHandle;

import java.util.ArrayList;
import java.util.List;

public class AcceptReport {
	final List<IChangeSetHandle> accepted = new ArrayList<IChangeSetHandle>();
	final List<IChangeSetHandle> discarded = new ArrayList<IChangeSetHandle>();
	final List<IBaselineHandle> baselines = new ArrayList<IBaselineHandle>();
	IBaselineSet snapshot;

	public IChangeSetHandle[] getAcceptChangeSets() {
		return accepted.toArray(new IChangeSetHandle[0]);
	}

	public IChangeSetHandle[] getDiscardChangeSets() {
		return discarded.toArray(new IChangeSetHandle[0]);
	}

	public IBaselineHandle[] getComponentBaselines() {
		return baselines.toArray(new IBaselineHandle[0]);
	}

	public IBaselineSet getSnapshot() {
		return snapshot;
	}
}
