/*
 * Stand-in for the IBM i tools class PropertiesModelMigration (plain): moves an i-project from the old properties
 * model (.iseries_project_properties) to the new one (the same properties in .ibmi/.properties).
 */
package com.ibm.etools.iseries.perspective.model;

import com.ibm.etools.iseries.projects.core.IBMiProjectUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PropertiesModelMigration {

	public static IStatus migratePropertiesModel(IProject project, IProgressMonitor monitor) {
		IFile oldFile = project.getFile(IBMiProjectUtil.OLD_PROPERTIES_FILE);
		if (!oldFile.exists())
			return Status.OK_STATUS;
		try {
			IFolder folder = project.getFolder(".ibmi"); //$NON-NLS-1$
			if (!folder.exists())
				folder.create(true, true, monitor);
			IFile newFile = folder.getFile(".properties"); //$NON-NLS-1$
			if (newFile.exists())
				newFile.setContents(oldFile.getContents(), true, false, monitor);
			else
				newFile.create(oldFile.getContents(), true, monitor);
			oldFile.delete(true, monitor);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return new Status(IStatus.ERROR, "com.ibm.etools.iseries.perspective", e.getMessage(), e); //$NON-NLS-1$
		}
	}
}
