/*
 * Opens a compare wizard seeded with the selected workspace, then shows the compare view with the
 * wizard's results. run casts the first selected element to ContributorPlaceWrapper and hands it
 * to the wizard. Only an OK result opens CompareRemoteView and sets its input to the workspace
 * metadata and AS400 the wizard collected.
 */
package com.ibm.teami.filesystem.ide.ui.compare.actions;

import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.teami.filesystem.ide.ui.Activator;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.filesystem.ide.ui.compare.views.CompareRemoteView;
import com.ibm.teami.filesystem.ide.ui.compare.wizards.CompareIProjectWizard;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

public class OpenCompareWizardAction implements IViewActionDelegate{

	/**
	 * The last structured selection. A selection of another kind leaves the previous value in
	 * place.
	 */
	private IStructuredSelection selection;
	
	public void init(IViewPart view) {
		//not needed
	}

	public void run(IAction action) {
		if (selection == null || selection.isEmpty()) {
			return;
		}
      
		// The cast expects a ContributorPlaceWrapper as the first element; any other element type
		// throws here.
		ContributorPlaceWrapper cpWrapper = (ContributorPlaceWrapper) selection.getFirstElement();
		CompareIProjectWizard wizard = new CompareIProjectWizard();
		final WizardDialog dialog = new WizardDialog(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		wizard.setWorkspaceSelection(cpWrapper);
		// The dialog is modal, so the wizard's getters are read only after the user has finished
		// or cancelled.
		int ret = dialog.open();
		if (ret == WizardDialog.OK) {
			CompareRemoteView view = openView();
			if ( view != null ) {				
				view.setInput(wizard.getScmWorkspaceMetadata(), wizard.getAS400());
			}
		}
	}
	
	/**
	 * Returns null when there is no active page or when showing the view throws. The failure is
	 * logged, and run then skips setInput.
	 */
	protected CompareRemoteView openView() {
		try {
			IWorkbenchPage page = Activator.getDefault().getWorkbench().
			getActiveWorkbenchWindow().getActivePage();
			
			if (page == null) {
				return null;
			}
			
			return (CompareRemoteView) page.showView("com.ibm.teami.filesystem.ide.ui.compare.views.CompareRemoteView"); //$NON-NLS-1$
			
		} catch(Exception e) { 
			LoggingHelper.error("com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_OPEN_VIEW, e);
		}
		return null;
	}


	public void selectionChanged(IAction action, ISelection selection) {
		if (selection != null && selection instanceof IStructuredSelection) {
			  this.selection = (IStructuredSelection) selection;
		}
	}
}
