/* Stand-in for the team build API: the query model of build results (fields the result query filters and orders by). */
package com.ibm.team.build.common.model.query;

import com.ibm.team.repository.common.internal.querypath.Field;
import com.ibm.team.repository.common.internal.querypath.QueryPath;
import com.ibm.team.repository.common.query.ast.IField;
import com.ibm.team.repository.common.query.ast.ILongField;
import com.ibm.team.repository.common.query.ast.IStringField;

public interface IBaseBuildResultQueryModel {
	IField buildDefinition();

	ILongField buildStartTime();

	IStringField buildStatus();

	interface IBuildResultQueryModel extends IBaseBuildResultQueryModel {
		IBuildResultQueryModel ROOT = new IBuildResultQueryModel() {
			private final QueryPath root = new QueryPath(null, null);

			public IField buildDefinition() {
				return new Field(root, "buildDefinition");
			}

			public ILongField buildStartTime() {
				return new Field(root, "buildStartTime");
			}

			public IStringField buildStatus() {
				return new Field(root, "buildStatus");
			}
		};
	}
}
