/* Stand-in for the team server source control API: IComponent. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IComponent extends IAuditable, IComponentHandle {
	String NAME_PROPERTY = "name";

	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("Component", "com.ibm.team.scm");

	String getName();
}
