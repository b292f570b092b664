/* Stand-in for the team server client API: a queryable field. */
package com.ibm.team.repository.common.query.ast;

public interface ILongField extends IField {
}
