/* Stand-in for the team server client API: a queryable field. */
package com.ibm.team.repository.common.internal.querypath;

public class BooleanField extends Field {
	public BooleanField(IQueryPath parent, String name) {
		super(parent, name);
	}
}
