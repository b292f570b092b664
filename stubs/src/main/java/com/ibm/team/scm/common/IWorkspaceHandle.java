/* Stand-in for the team server source control API: IWorkspaceHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IWorkspaceHandle extends IFlowNodeHandle {
}
