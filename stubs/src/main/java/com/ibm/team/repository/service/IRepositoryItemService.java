/* Stand-in for the team server's server-side item service: saves, fetches, finds and deletes items in the
 * repository folder. */
package com.ibm.team.repository.service;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;

public interface IRepositoryItemService {
	/** Saves the item (a new item gets its item id) and returns it with its new state. */
	IItem saveItem(IItem item) throws TeamRepositoryException;

	/** The item, or null if there is none. */
	IItem fetchItem(IItemHandle handle) throws TeamRepositoryException;

	void deleteItem(IItemHandle handle) throws TeamRepositoryException;

	/** Handles of the items of the type whose attribute or reference has the value (by item id for handles). */
	IItemHandle[] findItems(IItemType type, String property, Object value) throws TeamRepositoryException;
}
