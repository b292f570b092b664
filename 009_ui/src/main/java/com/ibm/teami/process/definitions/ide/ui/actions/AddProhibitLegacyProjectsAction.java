/*
 * Lets a view action add the Prohibit Legacy Projects precondition to a selected project area,
 * either through a wizard (run) or directly for the default role (runSilently). selectionChanged
 * records the latest structured selection and init records the view's shell; both entry points
 * need these, falling back to the first workbench window's shell. The actual UI work is posted
 * with asyncExec so it runs on the display thread.
 */
package com.ibm.teami.process.definitions.ide.ui.actions;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.process.definitions.ide.ui.nls.Messages;
import com.ibm.teami.process.definitions.ide.ui.ops.AddProhibitLegacyProjectsOperation;
import com.ibm.teami.process.definitions.ide.ui.ops.OperationUtil;
import com.ibm.teami.process.definitions.ide.ui.wizards.AddProhibitLegacyProjectsWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Adds the Prohibit Legacy Projects precondition to the selected project area's process.
 */
public class AddProhibitLegacyProjectsAction implements IViewActionDelegate {

	/**
	 * Set by init, or lazily from the first workbench window when no view was supplied.
	 */
	private Shell shell;
	/**
	 * Last structured selection seen; only its first element is used.
	 */
	private IStructuredSelection selection;

	public void init(IViewPart view) {
		if (view != null)
			shell = view.getViewSite().getShell();
	}

	public void run(final IAction action) {
		// Nothing has been selected yet, so there is no project area to act on.
		if(selection == null)
			return;

		// Indexing the first workbench window throws if none is open; the error is logged and the
		// null check below ends the action.
		try {
			if (shell == null)
				shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		} catch (Exception e) {
			LoggingHelper.error("com.ibm.teami.process.definitions.ide.ui", e); //$NON-NLS-1$
		}

		if (shell == null)
			return;

		// Other selected element types are silently ignored.
		if (selection.getFirstElement() instanceof IProjectArea) {
			shell.getDisplay().asyncExec(new Runnable() {

				public void run() {
					AddProhibitLegacyProjectsWizard wizard = new AddProhibitLegacyProjectsWizard((IProjectArea)selection.getFirstElement());
					WizardDialog dialog = new WizardDialog(shell, wizard);
					dialog.open();

				}
			});
		}
	}
	
	/**
	 * Adds the precondition for the default role without the wizard, in a forked, cancelable
	 * progress dialog; failures are logged and reported to the user.
	 */
	public void runSilently() {
		try {
			if (shell == null)
				shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		} catch (Exception e) {
			LoggingHelper.error("com.ibm.teami.process.definitions.ide.ui", e); //$NON-NLS-1$
		}

		if (shell == null)
			return;

		if (selection.getFirstElement() instanceof IProjectArea) {
			shell.getDisplay().asyncExec(new Runnable() {

				public void run() {
					ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
					try {
						progressDialog.run(true, true, new IRunnableWithProgress() {

							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								monitor.beginTask("", 100); //$NON-NLS-1$
								// The operation takes an array of roles, so the single default
								// role is wrapped in a one-element array.
								IRole[] roles = new IRole[1];
								roles[0] = OperationUtil.getDefaultRole();								
								AddProhibitLegacyProjectsOperation op = new AddProhibitLegacyProjectsOperation((IProjectArea)selection.getFirstElement(), roles);
								op.run(monitor);
							}
						});
					} catch (Exception e) {
						LoggingHelper.error("com.ibm.teami.process.definitions.ide.ui", e); //$NON-NLS-1$
						MessageDialog.openError(shell, Messages.AddProhibitLegacyProjectsWizard_title, Messages.AddProhibitLegacyProjectsWizard_error);
					}
				}
			});
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// A non-structured selection leaves the previous selection in place rather than clearing
		// it.
		if (selection != null && selection instanceof IStructuredSelection)
			this.selection = (IStructuredSelection) selection;
	}

}
