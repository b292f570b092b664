/* Stand-in for the team server source control API: IVersionable. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IVersionable extends IItem, IVersionableHandle {
	String NAME_PROPERTY = "name";

	String getName();

	IFolderHandle getParent();
}
