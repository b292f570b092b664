/* Stand-in for the team server client API: handle of a user. */
package com.ibm.team.repository.common;

public interface IContributorHandle extends IAuditableHandle {
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("Contributor", "com.ibm.team.repository");
}
