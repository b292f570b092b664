/* Stand-in for the team server client API: the base of generated query models. */
package com.ibm.team.repository.common.internal.querypath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.team.repository.common.query.ast.IPredicate;

public abstract class AbstractQueryPathModel implements IQueryPath {
	protected QueryPath _implementation;
	protected final List allFieldNames = new ArrayList();
	protected final List allReferenceNames = new ArrayList();
	protected final Map allFields = new HashMap();

	protected AbstractQueryPathModel(IQueryPath parent, String field) {
		_implementation = new QueryPath(parent, field);
		initProperties(allFieldNames, allReferenceNames, allFields);
	}

	protected void initProperties(List fieldNames, List referenceNames, Map fields) {
	}

	protected AbstractQueryPathModel getReference(String name) {
		return null;
	}

	protected QueryPath getImplementation(AbstractQueryPathModel model) {
		return model._implementation;
	}

	public String path() {
		return _implementation.path();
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
