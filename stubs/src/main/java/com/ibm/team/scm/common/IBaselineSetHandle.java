/* Stand-in for the team server source control API: IBaselineSetHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IBaselineSetHandle extends IAuditableHandle {
}
