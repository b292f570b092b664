/*
 * Collects a host name, user name and password for an IBM i connection. A SelectHostComposite
 * reports each edit as a property change, which is copied into the page's fields and validated to
 * set page completeness. The first time the page is shown with no host name, a background Job
 * reads the workspace's saved auto-load connection info and posts the values, or empty strings
 * when none exist, back to the UI thread through setHostConnection. setHostConnection detaches the
 * listener while it writes, so programmatic values are not handled as user edits. The wizard reads
 * the results through getHostConnection, getAS400 and isHostConnectionValid.
 */
package com.ibm.teami.filesystem.ide.ui.compare.wizards.pages;

import com.ibm.as400.access.AS400;
import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.ide.ui.HelpContextIds;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.filesystem.ide.ui.compare.composites.SelectHostComposite;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.VerifyHostConnectionAction;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfo;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page for selecting the host system connection
 */
public class SelectHostPage extends WizardPage implements IPropertyChangeListener {

	/**
	 * The three credential fields stay null until the composite reports a change or
	 * setHostConnection assigns them.
	 */
	private String hostName;
	private String userName;
	private String password;
	private SelectHostComposite selectHostComposite;
	private Button saveHostInfo;
	private ContributorPlaceWrapper cpWrapper;
	/**
	 * Created with empty strings; validatePageComplete loads the current field values into it
	 * before every verification.
	 */
	private final VerifyHostConnectionAction verifyConnectionAction;
	
	public SelectHostPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setDescription(Messages.SELECT_HOST_PAGE_DESC);
		verifyConnectionAction = new VerifyHostConnectionAction("", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		
		selectHostComposite = new SelectHostComposite(composite, false);
		selectHostComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// From this point the composite's edits reach propertyChange and update the fields.
		enableChangeListener();
		
		saveHostInfo = new Button(composite, SWT.CHECK);
		saveHostInfo.setText(Messages.SAVE_HOST_CONNECTION_LABEL);
		
		setControl(composite);
		// Passing false marks the empty page incomplete without showing an error before the user
		// has typed anything.
		validatePageComplete(false);
		HelpContextIds.hookHelpListener(composite, "com.ibm.team.filesystem.ide.ui.comparewizard_selecthost"); //$NON-NLS-1$
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			Job job = new Job(Messages.RETRIEVE_CONNECTIONS_JOB_LABEL) {
				@Override
				public IStatus run(IProgressMonitor monitor) {
					// rc stays false when the workspace has no IBM i handle or no saved connection
					// info, and the fields are then cleared.
					boolean rc = false;
					try {
						ITeamRepository repository = cpWrapper.getRepository();
						IWorkspaceHandle wsHandle = (IWorkspaceHandle)cpWrapper.getWorkspace().getItemHandle();
						
						IScmIClientLibrary clientLibrary = (IScmIClientLibrary)repository.getClientLibrary(IScmIClientLibrary.class);
						IWorkspaceIHandle wsIHandle = clientLibrary.getWorkspaceI(wsHandle, null);
						
						if (wsIHandle != null) {
							IAutoLoadConnectionInfoHandle autoLoadConnectionInfoHandle = clientLibrary.getAutoLoadConnectionInfo(wsIHandle, null);
							if (autoLoadConnectionInfoHandle != null) {
								final IAutoLoadConnectionInfo autoLoadConnectionInfo = (IAutoLoadConnectionInfo)repository.itemManager().fetchCompleteItem(autoLoadConnectionInfoHandle, 0, null);
								// The job runs off the UI thread and the wizard may have closed by
								// now, so the container is checked before asyncExec hands the
								// widget update to the display thread.
								if (isWizardUp()) {
									getWizard().getContainer().getShell().getDisplay().asyncExec(new Runnable() { public void run() { setHostConnection(autoLoadConnectionInfo.getHostname(), autoLoadConnectionInfo.getUserName(), autoLoadConnectionInfo.getPassword()); } } );
								}
								rc = true;
							}
						}
						
						if (!rc) {
							if (isWizardUp()) {
								// Empty strings replace the pending placeholder that was shown
								// while the job ran.
								getWizard().getContainer().getShell().getDisplay().asyncExec(new Runnable() { public void run() { setHostConnection("", "", ""); } } ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
						}
						
					} catch (Exception e) {
						LoggingHelper.debug("com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_RUNNING_ACTION, e); //$NON-NLS-1$
						// On failure the composite keeps the pending text, while the hostName
						// field stays unset because the placeholder was written with the listener
						// detached.
						return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_RUNNING_ACTION, e); //$NON-NLS-1$
					}
					return Status.OK_STATUS;
				}
			};
			// The fetch runs only while no host name is known. For example, if the user typed
			// "sys1", left the page and came back, the typed entry is kept and no job is
			// scheduled.
			if (hostName == null || hostName.equals("")) { //$NON-NLS-1$
				// The listener is detached so the placeholder text does not become hostName or
				// trigger a visible validation error.
				disableChangeListener();
				selectHostComposite.setHostName(Messages.PENDING_LABEL);
				enableChangeListener();
				job.schedule();
			}
		}
	}

	private boolean isWizardUp() {
		if (getWizard() != null && getWizard().getContainer() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Completeness is always updated, but showMessage controls whether the failure text appears as
	 * an error.
	 */
	private void validatePageComplete(boolean showMessage) {
		verifyConnectionAction.setConnectionInfo(hostName, userName, password);
		IStatus status = verifyConnectionAction.verifyInformation();
		if (status.isOK()) {
			setErrorMessage(null);
			setMessage(Messages.SELECT_HOST_PAGE_DESC);
			setPageComplete(true);
		} else {
			if (showMessage) {
				setErrorMessage(status.getMessage());
			}
			setPageComplete(false);
		}
	}
	
	public AS400 getAS400() {
		// The connection object is built from the current field values on each call.
		return IBMiHelperFactory.instance().getAS400(hostName, userName, password);
	}
	
	public void setWorkspaceSelection(ContributorPlaceWrapper cpWrapper) {
		this.cpWrapper = cpWrapper;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#performHelp()
	 */
	@Override
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp("com.ibm.team.filesystem.ide.ui.comparewizard_selecthost"); //$NON-NLS-1$
	}
	
	/**
	 * Disable listening for changes that may occur in select host composite
	 */
	public void disableChangeListener() {
		selectHostComposite.removePropertyChangeListener(this);
	}
	
	/**
	 * Enable listening for changes that may occur in select host composite
	 */
	public void enableChangeListener() {
		selectHostComposite.addPropertyChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// needValidation is never set to false, so every event, including ones for unmatched
		// properties, triggers validation with the error message shown.
		boolean needValidation = true;
		
		if (event.getProperty().equals("hostname")) { //$NON-NLS-1$
			hostName = (String)event.getNewValue();
		} else if (event.getProperty().equals("username")) { //$NON-NLS-1$
			userName = (String)event.getNewValue();
		} else if (event.getProperty().equals("password")) { //$NON-NLS-1$
			password = (String)event.getNewValue();
		}
		
		if (needValidation) {
			validatePageComplete(true);
		}
	}

	/**
	 * Detaching the listener keeps the composite's change events for these writes from re-entering
	 * propertyChange, and validation here runs without showing an error.
	 */
	public void setHostConnection(String hostname, String username, String password) {
		disableChangeListener();
		
		this.hostName = hostname;
		this.userName = username;
		this.password = password;
		
		selectHostComposite.setHostName(hostname);
		selectHostComposite.setUserName(username);
		selectHostComposite.setPassword(password);
		
		validatePageComplete(false);
		
		enableChangeListener();
	}
	
	public String[] getHostConnection() {
		// A null user name or password becomes an empty string and is stored back into the field,
		// while the host name is returned unchanged.
		if (userName == null) {
			userName = ""; //$NON-NLS-1$
		}
		if (password == null) {
			password = ""; //$NON-NLS-1$
		}
		return new String[] { hostName, userName, password };
	}
	
	public boolean isHostConnectionValid() {
		// A fresh action calls verifyConnection, which is a different check from the
		// verifyInformation call in validatePageComplete. When it fails, the error appears on this
		// page.
		VerifyHostConnectionAction action = new VerifyHostConnectionAction(hostName, userName, password);
		IStatus status = action.verifyConnection();
		if (status.isOK()) {
			return true;
		} else {
			setErrorMessage(status.getMessage());
			return false;
		}
	}
	
	public boolean isSaveHostInfo() {
		return saveHostInfo.getSelection();
	}
	
}
