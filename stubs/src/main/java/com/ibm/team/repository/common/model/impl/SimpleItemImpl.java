/* Stand-in for the team server client API: the base of generated simple items. */
package com.ibm.team.repository.common.model.impl;

import com.ibm.team.repository.common.model.SimpleItem;

public class SimpleItemImpl extends ItemImpl implements SimpleItem {
	protected SimpleItemImpl() {
		super();
	}
}
