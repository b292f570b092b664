/* Stand-in for the team server client API: a handle naming an item (and maybe one state of it). */
package com.ibm.team.repository.common;

public interface IItemHandle {
	UUID getItemId();

	UUID getStateId();

	boolean hasStateId();

	boolean sameItemId(IItemHandle other);

	IItemType getItemType();

	Object getOrigin();

	IItemHandle getItemHandle();
}
