/* Stand-in for the team server client API: a path in a query model. */
package com.ibm.team.repository.common.internal.querypath;

public interface IQueryPath {
}
