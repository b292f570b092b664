/* Stand-in for the team server source control API: IFlowNodeHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IFlowNodeHandle extends IAuditableHandle {
}
