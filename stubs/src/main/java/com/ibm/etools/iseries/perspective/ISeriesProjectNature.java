/* Stand-in for the IBM i tools' i-project nature (com.ibm.etools.iseries.perspective.nature): marks an Eclipse project as an IBM i project; configures nothing. */
package com.ibm.etools.iseries.perspective;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class ISeriesProjectNature implements IProjectNature {
	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
