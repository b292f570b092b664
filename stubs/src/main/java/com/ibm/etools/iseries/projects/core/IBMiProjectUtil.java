/*
 * Stand-in for the IBM i tools class IBMiProjectUtil: an i-project is an Eclipse project with the i-project nature;
 * it uses the old properties model while it holds the file .iseries_project_properties (as 006 FileSystemIUtil says).
 */
package com.ibm.etools.iseries.projects.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class IBMiProjectUtil {
	public static final String NATURE_ID = "com.ibm.etools.iseries.perspective.nature"; //$NON-NLS-1$
	public static final String OLD_PROPERTIES_FILE = ".iseries_project_properties"; //$NON-NLS-1$

	public static boolean hasISeriesNature(IProject project) {
		try {
			return project.isOpen() && project.getDescription().hasNature(NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	public static boolean isUsingOldPropertiesModel(IProject project) {
		return project.getFile(OLD_PROPERTIES_FILE).exists();
	}
}
