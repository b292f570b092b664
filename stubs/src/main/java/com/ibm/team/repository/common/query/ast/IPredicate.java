/* Stand-in for the team server client API: a query predicate. */
package com.ibm.team.repository.common.query.ast;

public interface IPredicate {
	IPredicate _and(IPredicate other);
}
