/*
 * Quick fix for the legacy-project problem that migrates every listed project in one cancelable
 * progress dialog. mayBeApplicable must run first on the same instance, because it stores the
 * project list that execute later reads. Projects whose migration status is not OK are collected
 * and named in a single error dialog; otherwise a success dialog appears.
 */
package com.ibm.teami.process.definitions.ide.ui;

import com.ibm.etools.iseries.perspective.model.PropertiesModelMigration;
import com.ibm.team.filesystem.ide.ui.process.DeliverOperationProblemResolution;
import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.process.DeliverOperationData;
import com.ibm.teami.process.definitions.ide.ui.nls.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class ProhibitLegacyProjectsProblemResolutionDelegate extends DeliverOperationProblemResolution {
	private List<IProject> projects;

	@Override
	public boolean mayBeApplicable(IAdvisorInfo info) {
		// Keeps the project list for execute as a side effect; applicability is always reported as
		// true.
		projects = (List<IProject>) info.getProblemObject();
		return true;
	}

	@Override
	protected boolean execute(final Shell shell, DeliverOperationData data, List resolvedChangeSets, IWorkspaceConnection connection) {
		try {
			final List<IProject> failedToMigrate = new ArrayList<IProject>();
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			dialog.run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					// Each project gets 30 units of work through its own sub-monitor, so four
					// projects give a task of 120.
					monitor.beginTask(Messages.MigrateProjectTask_Name, projects.size()*30);
					
					for (IProject project : projects) {
						monitor.subTask(project.getName());
						IStatus status = PropertiesModelMigration.migratePropertiesModel(project, new SubProgressMonitor(monitor, 30));
						if (!status.isOK()) {
							failedToMigrate.add(project);
						}
					}
				}
			});
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (failedToMigrate.size() != 0) {
						// Failed names are joined with ", " and the trailing separator is removed,
						// so A and B give "A, B, " and then "A, B".
						String names = ""; //$NON-NLS-1$
						for (IProject project : failedToMigrate) {
							names += project.getName() + ", "; //$NON-NLS-1$
						}
						if (names.endsWith(", ")) { //$NON-NLS-1$
							names = names.substring(0, names.length()-2);
						}
						MessageDialog.openError(shell, Messages.MigrateProjectDialog_Title, 
								Messages.bind(Messages.MigrateProjectsFailed, new String[] { names }));
					} else {
						MessageDialog.openInformation(shell, Messages.MigrateProjectDialog_Title, 
								Messages.MigrateProjectsSuccess);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reports true whether the migration succeeded, failed or threw.
		return true;
		
	}
}
