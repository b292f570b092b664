/* Stand-in for the team server client API: an item query: a model, its filter, order and argument slots. */
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.internal.querypath.Query;
import com.ibm.team.repository.common.query.ast.IField;
import com.ibm.team.repository.common.query.ast.IPredicate;

public interface IItemQuery {
	IFactory FACTORY = new IFactory() {
		public IItemQuery newInstance(Object queryModel) {
			return new Query(queryModel);
		}
	};

	interface IFactory {
		IItemQuery newInstance(Object queryModel);
	}

	Object newItemHandleArg();

	Object newLongArg();

	Object newStringArg();

	IItemQuery filter(IPredicate predicate);

	IItemQuery orderByDsc(IField field);

	IItemQuery setResultLimit(int limit);
}
