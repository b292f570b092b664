/* Stand-in for the team server client API: a query model of a many-valued item reference. */
package com.ibm.team.repository.common.query.ast;

public interface IManyItemQueryModel {
}
