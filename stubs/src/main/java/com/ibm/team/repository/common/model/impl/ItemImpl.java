/* Stand-in for the team server client API: the base of every fetched item. */
package com.ibm.team.repository.common.model.impl;

import com.ibm.team.repository.common.model.Item;

public class ItemImpl extends ItemHandleImpl implements Item {
	protected ItemImpl() {
		super();
	}
}
