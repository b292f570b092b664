/* Stand-in for the team server source control API: IChangeSetHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IChangeSetHandle extends IAuditableHandle {
}
