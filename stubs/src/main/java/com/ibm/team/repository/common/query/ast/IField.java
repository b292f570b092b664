/* Stand-in for the team server client API: a queryable field (comparison operators give predicates). */
package com.ibm.team.repository.common.query.ast;

public interface IField {
	IPredicate _eq(Object value);

	IPredicate _notEq(Object value);

	IPredicate _lt(Object value);
}
