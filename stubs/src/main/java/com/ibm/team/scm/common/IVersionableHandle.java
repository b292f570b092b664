/* Stand-in for the team server source control API: IVersionableHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IVersionableHandle extends IItemHandle {
}
