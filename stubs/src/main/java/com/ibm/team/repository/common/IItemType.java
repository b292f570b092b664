/* Stand-in for the team server client API: item types and their registry. */
package com.ibm.team.repository.common;

import com.ibm.team.repository.internal.standin.ItemTypes;

public interface IItemType {
	String getName();

	String getNamespaceURI();

	IItemHandle createItemHandle(UUID itemId, UUID stateId);

	IItem createItem();

	interface IRegistry {
		IRegistry INSTANCE = ItemTypes.REGISTRY;

		IItemType getItemType(String name, String namespaceURI);
	}
}
