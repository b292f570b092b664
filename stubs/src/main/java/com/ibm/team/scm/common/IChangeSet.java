/* Stand-in for the team server source control API: IChangeSet. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IChangeSet extends IAuditable, IChangeSetHandle {
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("ChangeSet", "com.ibm.team.scm");

	IComponentHandle getComponent();

	java.util.List changes();

	String getComment();
}
