/* Stand-in for the team server client API: a queryable field. */
package com.ibm.team.repository.common.internal.querypath;

public class LongField extends Field {
	public LongField(IQueryPath parent, String name) {
		super(parent, name);
	}
}
