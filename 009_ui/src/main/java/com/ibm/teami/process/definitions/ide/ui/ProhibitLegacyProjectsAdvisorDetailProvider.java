/*
 * Renders the legacy-project deliver problem as an HTML fragment and lets the user migrate each
 * listed project from a hyperlink. The text is built with the framework's table and link helpers:
 * a title, a count message with one link per project, the participant report's description when
 * present, quick-fix links and an explain link. Clicking a project link runs the properties-model
 * migration in a cancelable progress dialog, then posts a success or error dialog using the status
 * kept in a field.
 */
package com.ibm.teami.process.definitions.ide.ui;

import com.ibm.etools.iseries.perspective.model.PropertiesModelMigration;
import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.common.advice.IParticipantReport;
import com.ibm.team.process.common.advice.IProcessReport;
import com.ibm.team.process.ide.ui.advice.AdviceElementDetailProvider;
import com.ibm.teami.process.definitions.ide.ui.nls.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ProhibitLegacyProjectsAdvisorDetailProvider extends AdviceElementDetailProvider {

	/**
	 * Result of the latest migration; written by the progress dialog's worker runnable and read
	 * afterwards by the message runnable queued on the display.
	 */
	private IStatus migrateStatus;

	public ProhibitLegacyProjectsAdvisorDetailProvider(Object element) {
		super(element);
	}

	@Override
	protected String createDetailText() {
		
		// The element is the advisor info built by the advisor, whose problem object is the list
		// of legacy projects.
		IAdvisorInfo info = (IAdvisorInfo) fElement;
		// Create an HTML fragment that gets displayed in the browser widget
		StringBuffer buffer = new StringBuffer();
		// Create a table of a single row and column.
		appendBodyAndTableStart(buffer, info.getSeverity());
		// Append the title "Problem" in a large, bold letters in a different color.
		buffer.append("<b><font color=\"") //$NON-NLS-1$
				.append(getTitleFontColor())
				.append(NLS.bind("\">{0}</font></b><br>", Messages.DeliverLegacyProjectsProblem_Title)); //$NON-NLS-1$
		// Append the problem description
		appendProblem(info, buffer);	
		// Append the source of the problem 
		IProcessReport parentReport = info.getProcessReport();
		if (parentReport instanceof IParticipantReport) {
			String parentDescription = parentReport.getDescription();
			// A Reason section appears only for participant reports with a non-empty description,
			// which is converted to HTML before it is appended.
			if (parentDescription != null && parentDescription.length() > 0) {
				buffer.append("<br><br><b><font color=\"") //$NON-NLS-1$
						.append(getTitleFontColor())
						.append(NLS.bind("\">{0}</font></b><br>", Messages.DeliverLegacyProjectsProblem_Reason)); //$NON-NLS-1$
				buffer.append(convertToHtml(parentDescription));
			}
		}
		// Append callback links for each of the quick fixes
		appendQuickFixes(info, buffer);
		// Append link to explain operation advice techline
		appendExplainOperationLink(info, buffer);
		
		// Closes the body, table, row and cell opened by appendBodyAndTableStart.
		buffer.append("</td></tr></table></body>"); //$NON-NLS-1$
		return buffer.toString();
	}

	/** Add a list of projects to migrate */
	private void appendProblem(IAdvisorInfo info, StringBuffer buffer) {
		@SuppressWarnings("unchecked")
		List<IProject> projects  = (List<IProject>)info.getProblemObject();
		String msg;
		// Uses the plural message for two or more projects and the singular one otherwise; for
		// example, three projects bind Detail_0 with "3", and one project binds Detail_1 with "1".
		if (projects.size() > 1) 
		  msg = Messages.DeliverLegacyProjectsProblem_Detail_0;
		else
		  msg = Messages.DeliverLegacyProjectsProblem_Detail_1;

		buffer.append(Messages.bind(msg, new String[] {""+projects.size()})); //$NON-NLS-1$

		// Add in a list of project hyperlinks
		for (IProject project : projects) {
			// Each project goes on its own line, indented by two non-breaking spaces.
			buffer.append("<br>&nbsp;&nbsp;"); //$NON-NLS-1$
			appendProjectLink(project, buffer);
		}
	}

	/**
	 * The link shows the project name, carries the Resolution message bound to that name, and its
	 * callback migrates that project.
	 */
	private void appendProjectLink(final IProject project, StringBuffer buffer) {
		// Hyperlink to migrate the project
		appendHyperlink(project.getName(), 
				Messages.bind(Messages.DeliverLegacyProjectsProblem_Resolution, new String[] { project.getName() }), 
				buffer, new Runnable() {
					@Override
					public void run() {
						migrateProject(project);
					}
				});
	}

	private void migrateProject(final IProject project) {
		// Run the PropertiesModelMigration.migratePropertiesModel() operation
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Falls back to the first open workbench window when none is active; with no window at
		// all, nothing is migrated and no dialog appears.
		if (window == null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			if (windows.length > 0)
				window = windows[0];
		}
		if (window != null) {
			final Shell shell = window.getShell();
			try {
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(window.getShell());
				// Runs the migration forked and cancelable; run returns once the runnable ends, so
				// migrateStatus is set before the message runnable below is queued.
				dialog.run(true, true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						migrateStatus = PropertiesModelMigration.migratePropertiesModel(project, new NullProgressMonitor());
					}
				});
				// The result dialog is queued to run later on the display's UI thread.
				shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (migrateStatus.isOK()) {
							MessageDialog.openInformation(shell, Messages.MigrateProjectDialog_Title, 
									Messages.bind(Messages.MigrateProjectSuccess, new String[] { project.getName() }));
						} else {
							MessageDialog.openError(shell, Messages.MigrateProjectDialog_Title, 
									Messages.bind(Messages.MigrateProjectFailed, new String[] { project.getName(), migrateStatus.getMessage() }));
						}
					}
				});
			} catch (Exception e) {
				// Failures inside the runnable arrive wrapped in InvocationTargetException, so the
				// target exception is unwrapped; its localized message is shown, or its toString
				// when that message is null.
				Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
				String detail = cause.getLocalizedMessage() != null ? cause.getLocalizedMessage() : cause.toString();
				MessageDialog.openError(shell, Messages.MigrateProjectDialog_Title, 
						Messages.bind(Messages.MigrateProjectFailed, new String[] { project.getName(), detail }));
			}
		}
	}

}
