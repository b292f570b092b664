/* Stand-in for the team server client API: the item query model implementation. */
package com.ibm.team.repository.common.model.query.impl;

import com.ibm.team.repository.common.internal.querypath.AbstractQueryPathModel;
import com.ibm.team.repository.common.internal.querypath.IQueryPath;
import com.ibm.team.repository.common.model.query.BaseItemQueryModel;

public class ItemQueryModelImpl extends AbstractQueryPathModel implements BaseItemQueryModel.ItemQueryModel {
	public ItemQueryModelImpl(IQueryPath parent, String field) {
		super(parent, field);
	}
}
