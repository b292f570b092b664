/*
 * Supplies the request-build dialog with its section: each call to createRequestBuildSection
 * returns a new IBMiRequestBuildSection bound to the given site.
 */
package com.ibm.teami.build.ui;

import com.ibm.team.build.ui.dialogs.requestbuild.IRequestBuildSectionFactory;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSection;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSectionSite;

public class IBMiRequestBuildSectionFactory implements IRequestBuildSectionFactory {
	
	public RequestBuildSection createRequestBuildSection(RequestBuildSectionSite site) {
		return new IBMiRequestBuildSection(site);
	}
}
