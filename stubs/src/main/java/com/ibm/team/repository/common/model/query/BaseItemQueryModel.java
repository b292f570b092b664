/* Stand-in for the team server client API: the item query model. */
package com.ibm.team.repository.common.model.query;

import com.ibm.team.repository.common.query.ast.ISingleItemQueryModel;

public interface BaseItemQueryModel {
	interface ItemQueryModel extends BaseItemQueryModel, ISingleItemQueryModel {
	}
}
