/* Stand-in for the team server source control API: IComponentHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IComponentHandle extends IAuditableHandle {
}
