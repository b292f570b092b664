/* Stand-in for the team client's site that the request-build dialog (RequestBuildDialog) gives each section. */
package com.ibm.team.build.ui.dialogs.requestbuild;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.repository.client.ITeamRepository;

public interface RequestBuildSectionSite {
	IBuildDefinition getBuildDefinition();

	/** The request being rebuilt, or null for a new request. */
	IBuildRequest getBuildRequest();

	ITeamRepository getTeamRepository();

	boolean isPersonalBuild();

	boolean isRebuild();

	/** Asks the dialog to call validate() on every section again. */
	void revalidate();

	/** "personalBuild" (Boolean) is the one property the dialog knows. */
	void setProperty(String name, Object value);
}
