/* Stand-in for the team server client API: a queryable field of a query path. */
package com.ibm.team.repository.common.internal.querypath;

import com.ibm.team.repository.common.query.ast.IBooleanField;
import com.ibm.team.repository.common.query.ast.ILongField;
import com.ibm.team.repository.common.query.ast.IPredicate;
import com.ibm.team.repository.common.query.ast.IStringField;

public class Field implements IStringField, IBooleanField, ILongField {
	protected final QueryPath path;

	public Field(IQueryPath parent, String name) {
		this.path = new QueryPath(parent, name);
	}

	public String path() {
		return path.path();
	}

	public IPredicate _eq(Object value) {
		return new Predicate("eq", path(), value, null, null);
	}

	public IPredicate _notEq(Object value) {
		return new Predicate("notEq", path(), value, null, null);
	}

	public IPredicate _lt(Object value) {
		return new Predicate("lt", path(), value, null, null);
	}
}
