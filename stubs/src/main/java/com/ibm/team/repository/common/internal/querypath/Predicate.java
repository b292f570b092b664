/* Stand-in for the team server client API: a query predicate tree: a comparison of a path with a value or an argument slot, or and/or of two predicates. */
package com.ibm.team.repository.common.internal.querypath;

import com.ibm.team.repository.common.query.ast.IPredicate;

public class Predicate implements IPredicate {
	public final String op;
	public final String path;
	public final Object value;
	public final Predicate left, right;

	public Predicate(String op, String path, Object value, Predicate left, Predicate right) {
		this.op = op;
		this.path = path;
		this.value = value;
		this.left = left;
		this.right = right;
	}

	public IPredicate _and(IPredicate other) {
		return new Predicate("and", null, null, this, (Predicate) other);
	}
}
