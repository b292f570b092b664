/* Stand-in for the team server client API: an item query as built by its callers; the service that runs it reads these fields. */
package com.ibm.team.repository.common.internal.querypath;

import java.util.ArrayList;
import java.util.List;

import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.ast.IField;
import com.ibm.team.repository.common.query.ast.IPredicate;

public class Query implements IItemQuery {
	/** An argument slot; the n-th slot takes the n-th value given when the query runs. */
	public static final class Arg {
		public final int index;
		public final String type;

		Arg(int index, String type) {
			this.index = index;
			this.type = type;
		}
	}

	public final Object model;
	public Predicate filter;
	public String orderBy;
	public boolean descending;
	public int resultLimit = -1;
	public final List<Arg> args = new ArrayList<Arg>();

	public Query(Object model) {
		this.model = model;
	}

	private Arg arg(String type) {
		Arg a = new Arg(args.size(), type);
		args.add(a);
		return a;
	}

	public Object newItemHandleArg() {
		return arg("item");
	}

	public Object newLongArg() {
		return arg("long");
	}

	public Object newStringArg() {
		return arg("string");
	}

	public IItemQuery filter(IPredicate predicate) {
		this.filter = (Predicate) predicate;
		return this;
	}

	private static String pathOf(IField field) {
		return field instanceof Field ? ((Field) field).path() : ((AbstractQueryPathModel) field).path();
	}

	public IItemQuery orderByDsc(IField field) {
		orderBy = pathOf(field);
		descending = true;
		return this;
	}

	public IItemQuery setResultLimit(int limit) {
		resultLimit = limit;
		return this;
	}
}
