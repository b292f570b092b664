/* Stand-in for the team server client API: a queryable field. */
package com.ibm.team.repository.common.internal.querypath;

public class StringField extends Field {
	public StringField(IQueryPath parent, String name) {
		super(parent, name);
	}
}
