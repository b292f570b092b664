/* Stand-in for the team server source control API: IFolderHandle. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IFolderHandle extends IVersionableHandle {
}
