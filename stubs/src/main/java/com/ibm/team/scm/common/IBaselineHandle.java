/* Stand-in for the team server source control API: IBaselineHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IBaselineHandle extends IAuditableHandle {
}
