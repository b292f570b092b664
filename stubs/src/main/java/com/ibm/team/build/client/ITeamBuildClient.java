/* Stand-in for the team build client library: build activities, contributions, saving build items and the result query. */
package com.ibm.team.build.client;

import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.IItemQueryPage;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares only the build activity, contribution, save and query calls, while the team build
 * client library's interface has many more, such as getBuildDefinition by id and requestBuild, so
 * code compiled against this interface can use only these seven.
 */
public interface ITeamBuildClient {
	String startBuildActivity(IBuildResultHandle result, String label, String parentId, boolean autoComplete, IProgressMonitor monitor)
			throws TeamRepositoryException;

	void completeBuildActivity(IBuildResultHandle result, String activityId, IProgressMonitor monitor) throws TeamRepositoryException;

	void addBuildResultContribution(IBuildResultHandle result, IBuildResultContribution contribution, IProgressMonitor monitor)
			throws TeamRepositoryException;

	void addBuildResultContributions(IBuildResultHandle result, IBuildResultContribution[] contributions, IProgressMonitor monitor)
			throws TeamRepositoryException;

	IBuildResultContribution[] getBuildResultContributions(IBuildResultHandle result, String typeId, IProgressMonitor monitor)
			throws TeamRepositoryException;

	IItem save(IItem item, IProgressMonitor monitor) throws TeamRepositoryException;

	IItemQueryPage queryItems(IItemQuery query, Object[] parameters, int pageSize, IProgressMonitor monitor) throws TeamRepositoryException;
}
