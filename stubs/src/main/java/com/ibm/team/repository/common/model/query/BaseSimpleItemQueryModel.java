/* Stand-in for the team server client API: the simple item query model. */
package com.ibm.team.repository.common.model.query;

public interface BaseSimpleItemQueryModel extends BaseItemQueryModel {
}
