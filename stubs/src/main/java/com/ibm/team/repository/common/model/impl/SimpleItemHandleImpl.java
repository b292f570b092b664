/* Stand-in for the team server client API: the base of generated simple item handles. */
package com.ibm.team.repository.common.model.impl;

import com.ibm.team.repository.common.model.SimpleItemHandle;

public class SimpleItemHandleImpl extends ItemHandleImpl implements SimpleItemHandle {
	protected SimpleItemHandleImpl() {
		super();
	}
}
