/* Stand-in for the team server source control API: IBaseline. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IBaseline extends IAuditable, IBaselineHandle {
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("Baseline", "com.ibm.team.scm");

	String getName();

	IComponentHandle getComponent();
}
