/* Stand-in for the team server client API: a query model of one item reference. */
package com.ibm.team.repository.common.query.ast;

public interface ISingleItemQueryModel extends IField {
}
