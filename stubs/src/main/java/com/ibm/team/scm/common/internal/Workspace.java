/* Stand-in for the team server source control API: the internal workspace item model. */
package com.ibm.team.scm.common.internal;

import com.ibm.team.scm.common.IWorkspace;

public interface Workspace extends IWorkspace {
	CurrentFlows getCurrentFlows();
}
