/* Stand-in for the team server client API: the implementation object of a query path (parent, field, item type). */
package com.ibm.team.repository.common.internal.querypath;

public class QueryPath implements IQueryPath {
	public final IQueryPath parent;
	public final String field;
	public String itemTypeName;
	public String itemTypeNamespace;
	public boolean singleValueRef = true;

	public QueryPath(IQueryPath parent, String field) {
		this.parent = parent;
		this.field = field;
	}

	public void setItemType(String name, String namespace) {
		this.itemTypeName = name;
		this.itemTypeNamespace = namespace;
	}

	public void setSingleValueRef(boolean single) {
		this.singleValueRef = single;
	}

	/** Dotted property path from the query root, e.g. "buildDefinition" or "folder.name". */
	public String path() {
		String up = parent instanceof QueryPath ? ((QueryPath) parent).path() : null;
		if (field == null)
			return up;
		return up == null ? field : up + "." + field;
	}
}
