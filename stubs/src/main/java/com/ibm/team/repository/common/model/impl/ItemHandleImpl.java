/* Stand-in for the team server client API: the base of every item handle (item id, state id, origin). */
package com.ibm.team.repository.common.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;

public class ItemHandleImpl extends EObjectImpl implements ItemHandle {
	protected UUID itemId;
	protected UUID stateId;
	protected Object origin;
	protected IItemType itemType;

	protected ItemHandleImpl() {
		super();
	}

	public UUID getItemId() {
		return itemId;
	}

	public void setItemId(UUID id) {
		itemId = id;
	}

	public UUID getStateId() {
		return stateId;
	}

	public void setStateId(UUID id) {
		stateId = id;
	}

	public boolean hasStateId() {
		return stateId != null;
	}

	public boolean sameItemId(IItemHandle other) {
		return other != null && itemId != null && itemId.equals(other.getItemId());
	}

	public Object getOrigin() {
		return origin;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public void setItemType(IItemType type) {
		itemType = type;
	}

	public IItemType getItemType() {
		if (itemType == null) {
			EClass c = eClass();
			String name = c.getName();
			if (name.endsWith("Handle"))
				name = name.substring(0, name.length() - "Handle".length());
			itemType = IItemType.IRegistry.INSTANCE.getItemType(name, c.getEPackage().getNsURI());
		}
		return itemType;
	}

	public IItemHandle getItemHandle() {
		ItemHandleImpl h = (ItemHandleImpl) getItemType().createItemHandle(itemId, null);
		h.origin = origin;
		return h;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + itemId + (stateId == null ? "" : "/" + stateId) + "]";
	}
}
