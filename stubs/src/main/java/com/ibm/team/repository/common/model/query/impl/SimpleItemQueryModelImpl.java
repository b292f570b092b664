/* Stand-in for the team server client API: the simple item query model implementation. */
package com.ibm.team.repository.common.model.query.impl;

import com.ibm.team.repository.common.internal.querypath.IQueryPath;
import com.ibm.team.repository.common.model.query.BaseSimpleItemQueryModel;

public class SimpleItemQueryModelImpl extends ItemQueryModelImpl implements BaseSimpleItemQueryModel {
	public SimpleItemQueryModelImpl(IQueryPath parent, String field) {
		super(parent, field);
	}
}
