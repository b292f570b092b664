/* Stand-in for the team client's factory interface for request-build dialog sections (registered in plugin.xml). */
package com.ibm.team.build.ui.dialogs.requestbuild;

public interface IRequestBuildSectionFactory {
	RequestBuildSection createRequestBuildSection(RequestBuildSectionSite site);
}
