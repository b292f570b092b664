/* Stand-in for the team build API: a contribution (log, snapshot, workspace, compile results, ...) of a build result. */
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IItemHandle;

public interface IBuildResultContribution {
	String getLabel();

	void setLabel(String label);

	boolean isImpactsPrimaryResult();

	void setImpactsPrimaryResult(boolean impacts);

	String getExtendedContributionTypeId();

	void setExtendedContributionTypeId(String typeId);

	IItemHandle getExtendedContribution();

	void setExtendedContribution(IItemHandle item);

	BuildStatus getStatus();

	void setStatus(BuildStatus status);

	/** Type id of a published log; its content is the contribution's data. */
	String LOG_EXTENDED_CONTRIBUTION_ID = "com.ibm.team.build.common.model.IBuildResultContribution.log";

	com.ibm.team.repository.common.IContent getExtendedContributionData();

	void setExtendedContributionData(com.ibm.team.repository.common.IContent content);
}
