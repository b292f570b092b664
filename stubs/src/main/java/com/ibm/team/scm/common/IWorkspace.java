/* Stand-in for the team server source control API: IWorkspace. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IWorkspace extends IAuditable, IWorkspaceHandle {
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("Workspace", "com.ibm.team.scm");

	String getName();

	String getDescription();

	boolean isStream();

	IAuditableHandle getOwner();
}
