/* Stand-in for the team server source control API: IBaselineSet. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IBaselineSet extends IAuditable, IBaselineSetHandle {
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("BaselineSet", "com.ibm.team.scm");

	String getName();

	String getComment();

	java.util.List<IBaselineHandle> getBaselines();

	IWorkspaceHandle getOwner();
}
