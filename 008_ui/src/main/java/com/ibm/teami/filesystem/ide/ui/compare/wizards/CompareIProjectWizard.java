/*
 * Runs a two-page compare wizard in which the user picks checked workspace content and an IBM i
 * host, then exposes the result as ScmWorkspaceMetadata plus an AS400 object.
 * setWorkspaceSelection must be called before addPages, because both pages receive the selection
 * when they are created. performFinish first tests a live host connection. It then stores the
 * results for the getters and, if the user asked, saves the host, user and password to the
 * workspace inside a forked, cancelable container runnable.
 */
package com.ibm.teami.filesystem.ide.ui.compare.wizards;

import com.ibm.as400.access.AS400;
import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.metadata.ScmWorkspaceMetadata;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.filesystem.ide.ui.compare.wizards.pages.SelectHostPage;
import com.ibm.teami.filesystem.ide.ui.compare.wizards.pages.SelectProjectPage;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Allow user to select local workspace and host system for comparison
 */
public class CompareIProjectWizard extends Wizard {

	private SelectProjectPage selectProjectPage;
	private SelectHostPage selectHostPage;
	/**
	 * scmWorkspace and as400 stay null until performFinish passes the connection check, so the
	 * getters return null after a cancel or a failed finish.
	 */
	private ScmWorkspaceMetadata scmWorkspace;
	private ContributorPlaceWrapper cpWrapper;
	private AS400 as400;
	
	public CompareIProjectWizard() {
		setWindowTitle(Messages.COMPARE_PROJECT_WIZARD_TITLE);
		ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/wizban/compare_with_ibmi.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        setDefaultPageImageDescriptor(desc);
		// Needed because performFinish calls getContainer().run, which shows progress inside the
		// wizard dialog.
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		selectProjectPage = new SelectProjectPage("SelectProjectPage", Messages.SELECT_PROJECT_PAGE_TITLE, null); //$NON-NLS-1$
		addPage(selectProjectPage);
		// Each page receives cpWrapper as it is at this moment, so a selection set after addPages
		// never reaches the pages.
		selectProjectPage.setWorkspaceSelection(cpWrapper);
		selectHostPage = new SelectHostPage("SelectHostPage", Messages.SELECT_HOST_PAGE_TITLE, null); //$NON-NLS-1$
		addPage(selectHostPage);
		selectHostPage.setWorkspaceSelection(cpWrapper);
	}
	
	public void setWorkspaceSelection(ContributorPlaceWrapper cpWrapper) {
		this.cpWrapper = cpWrapper;
	}
	
	public ScmWorkspaceMetadata getScmWorkspaceMetadata() {
		return scmWorkspace;
	}
	
	public AS400 getAS400() {
		return as400;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Before proceeding, verify that we can connect to the host system
		if (selectHostPage.isHostConnectionValid() == false) {
			// Returning false keeps the wizard open so the user can correct the host details shown
			// on the host page.
			return false;
		}
		
		// These fields are assigned before the runnable is started because the runnable reads
		// scmWorkspace from this object.
		scmWorkspace = selectProjectPage.getAllCheckedElements();
		as400 = selectHostPage.getAS400();
		
		try {
			if (selectHostPage.isSaveHostInfo()) {
				// The runnable runs on a worker thread (fork true) and can be cancelled; its own
				// catch logs failures, and the outer catch handles errors thrown by run itself,
				// such as InterruptedException.
				getContainer().run(true, true, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							ITeamRepository repository = scmWorkspace.getRepository();
							IWorkspaceHandle wsHandle = scmWorkspace.getWorkspaceHandle();
							
							IScmIClientLibrary clientLibrary = (IScmIClientLibrary)repository.getClientLibrary(IScmIClientLibrary.class);
							IWorkspaceIHandle wsIHandle = clientLibrary.getWorkspaceI(wsHandle, null);
							String[] hostConnection = selectHostPage.getHostConnection();
							// The array indices follow getHostConnection: 0 is the host name, 1
							// the user name and 2 the password, with a null user name or password
							// already turned into an empty string.
							clientLibrary.setAutoLoadConnectionInfo(wsIHandle, hostConnection[0], hostConnection[1], hostConnection[2], null);
							monitor.done();
						} catch (Exception e) {
							LoggingHelper.error("com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_SAVING_HOST_CONNECTION, e); //$NON-NLS-1$
						}
					}
				});
			}
		} catch (Exception e) {
			LoggingHelper.error("com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_SAVING_HOST_CONNECTION, e); //$NON-NLS-1$
		}
		
		// A failed save is only logged, so finishing still succeeds once the connection check has
		// passed.
		return true;
	}

	@Override
	public boolean performCancel() {
		// The page's retrieval job is cancelled before the wizard's default cancel handling closes
		// the dialog.
		selectProjectPage.cancelRetrieveIWorkspaceJob();
		return super.performCancel();
	}
	
}
