/*
 * Runs a one-page wizard in which the user picks roles of a project area, then applies
 * AddProhibitLegacyProjectsOperation to those roles. addPages creates the SelectUserRolePage that
 * performFinish later reads, so it must run before Finish is pressed. Any exception from the
 * operation is shown in an error dialog.
 */
package com.ibm.teami.process.definitions.ide.ui.wizards;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.teami.process.definitions.ide.ui.nls.Messages;
import com.ibm.teami.process.definitions.ide.ui.ops.AddProhibitLegacyProjectsOperation;
import com.ibm.teami.process.definitions.ide.ui.wizards.pages.SelectUserRolePage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * Add Prohibit Legacy Projects Wizard
 * 
 */
public class AddProhibitLegacyProjectsWizard extends Wizard {
	
	private IProjectArea projectArea;
	private SelectUserRolePage page1;

	/**
	 * Constructor
	 * 
	 * @param projectArea
	 */
	public AddProhibitLegacyProjectsWizard(IProjectArea projectArea) {
		setWindowTitle(Messages.AddProhibitLegacyProjectsWizard_title);
		// Lets the container show a progress bar while the operation passed to getContainer().run
		// executes.
		setNeedsProgressMonitor(true);
		this.projectArea = projectArea;
	}

	/**
	 * Called when the finish button is pressed
	 */
	public boolean performFinish() {
		IRole[] selectedRoles = page1.getSelectedUserRoles();
		if (selectedRoles != null) {
			try {
				AddProhibitLegacyProjectsOperation op =
					new AddProhibitLegacyProjectsOperation(projectArea, selectedRoles);
				// fork is true, so the operation runs off the UI thread; cancelable is false, so
				// the user cannot stop it.
				getContainer().run(true, false, op);
			}
			catch (Exception e) {
				MessageDialog.openError(getShell(), Messages.AddProhibitLegacyProjectsWizard_title, Messages.AddProhibitLegacyProjectsWizard_error);
			}
		}
		// Returns true even after a failure, so the wizard closes once the error dialog is
		// dismissed.
		return true;
	}
	
	/* (non-Javadoc)
	 * Method declared on Wizard.
	 */
	public void addPages() {
		page1 = new SelectUserRolePage(projectArea);
		addPage(page1);
	}

}
