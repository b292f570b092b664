/*
 * Provides a property page that shows and edits the host name, user name and password stored as
 * auto-load connection info for the workspace behind the page's element. createContents builds a
 * two-column grid of labels and text fields, then calls initialize, which runs a background job to
 * fetch the workspace's IWorkspaceI handle, its connection info handle and the full connection
 * info item, and copies the item's values into the fields. performOk runs a second job that finds
 * or creates the handle, turns auto load on and stores the field values, sending blank fields as
 * null. Both jobs set handle fields that the UI thread reads after join returns. Both report
 * failures as WARNING statuses whose message becomes the page's error message.
 */
package com.ibm.teami.filesystem.ide.ui.properties;

import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.VerifyHostConnectionAction;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfo;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

public class IBMIConnectionPropertyPage extends PropertyPage {
	
	/**
	 * Codes carried by an OK result of the lookup job to tell initialize that a handle is missing.
	 * initialize then clears the fields instead of reading autoLoadConnectionInfo, which stays
	 * null in that case.
	 */
	private static final int ISTATUS_WORKSPACEI_HANDLE_NULL_CODE = 100;
	private static final int ISTATUS_AUTOLOADCONNECTIONINFO_HANDLE_NULL_CODE = 101;
	
	private Text hostnameText;
	private Text userNameText;
	private Text passwordText;
	private Button verifyConnectionBtn;
	private ITeamRepository repository;
	private IWorkspace workspace;
	private IScmIClientLibrary clientLibrary = null;
	/**
	 * Set by the lookup job and reused by performOk, whose job queries or creates the handle again
	 * only while it is still null.
	 */
	private IWorkspaceIHandle workspaceIHandle = null;
	
	private IAutoLoadConnectionInfoHandle autoLoadConnectionInfoHandle = null;
	/**
	 * Set only when both handles were found, and read by initialize only after the lookup job
	 * returned plain OK.
	 */
	private IAutoLoadConnectionInfo autoLoadConnectionInfo = null;
	
	
	/**
	 * One action instance serves every Verify click. Its empty strings are replaced with the
	 * current field values before each check.
	 */
	private final VerifyHostConnectionAction verifyConnectionAction = new VerifyHostConnectionAction("", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	@Override
	protected Control createContents(Composite parent) {
		// Registers the page's context help id on its control.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(),"com.ibm.team.filesystem.ide.ui.ibmiconnectionprop"); //$NON-NLS-1$
		
		Composite autoLoadComposite = new Composite(parent, SWT.NONE);		
		
		GridLayout layout = new GridLayout();	
		autoLoadComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Two columns: the heading label and the verify button span both, and every other label
		// sits left of its text field.
		layout.numColumns = 2;
		autoLoadComposite.setLayout(layout);
		
		createLabel(autoLoadComposite, Messages.CONNECTION_CHECKBOX_LABEL, 2);
		createLabel(autoLoadComposite, Messages.HOST_NAME_LABEL);		
		hostnameText = createText(autoLoadComposite, false);
		createLabel(autoLoadComposite, Messages.USER_NAME_LABEL, 1);		
		userNameText = createText(autoLoadComposite, false);
		createLabel(autoLoadComposite, Messages.PASSWORD_LABEL, 1);		
		passwordText = createText(autoLoadComposite, true);	
		
		verifyConnectionBtn = new Button(autoLoadComposite, SWT.PUSH);
		verifyConnectionBtn.setText(Messages.VERIFY_CONNECTION_LABEL);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		verifyConnectionBtn.setLayoutData(gridData);		
		verifyConnectionBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Verification runs synchronously on the UI thread with the values typed now, not
				// the stored ones. Success shows the info message and clears the error. Failure
				// clears the info message and shows the status message as the error.
				verifyConnectionAction.setConnectionInfo(hostnameText.getText(), userNameText.getText(), passwordText.getText());
				IStatus status = verifyConnectionAction.verifyConnection();
				if(status.isOK()){
					IBMIConnectionPropertyPage.this.setMessage(Messages.INFO_VALID_HOST_CONNECTION);
					IBMIConnectionPropertyPage.this.setErrorMessage(null);
				}else{
					IBMIConnectionPropertyPage.this.setMessage(null);
					IBMIConnectionPropertyPage.this.setErrorMessage(status.getMessage());
				}
			}		
		});
		
		// The text fields must exist before initialize runs, because it writes the loaded values
		// into them.
		initialize();
		return parent;		
	}
	
	protected void initialize() {
		IAdaptable element = this.getElement();
		
		// Only a ContributorPlaceWrapper element supplies the repository and workspace. For any
		// other element nothing is loaded and the fields stay empty.
		if(element instanceof ContributorPlaceWrapper){
			ContributorPlaceWrapper repoWrapper = (ContributorPlaceWrapper)element;
			repository = repoWrapper.getRepository();
			workspace = repoWrapper.getWorkspace();
			clientLibrary = (IScmIClientLibrary)repository.getClientLibrary(IScmIClientLibrary.class);			
			
			
			// A step that throws ends the job with a WARNING carrying a user text. A missing
			// handle ends it with OK plus a marker code, so a workspace with no saved connection
			// is not treated as an error.
			Job connectionJob = new Job(Messages.CONNECTION_JOB_NAME){

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try{
						workspaceIHandle = clientLibrary.getWorkspaceI(workspace, null);
					}catch(TeamRepositoryException e){
						return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_FINDING_IWORKSPACE); //$NON-NLS-1$
					}
					if(workspaceIHandle == null){
						return new Status(IStatus.OK, "com.ibm.teamp.filesystem.ide.ui", ISTATUS_WORKSPACEI_HANDLE_NULL_CODE, "", null); //$NON-NLS-1$ //$NON-NLS-2$
					}	
					
					try{
						autoLoadConnectionInfoHandle = clientLibrary.getAutoLoadConnectionInfo(workspaceIHandle, null);
					}catch(TeamRepositoryException e){
						return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_FINDING_CONNECTION_INFO);  //$NON-NLS-1$
					}
					if(autoLoadConnectionInfoHandle == null){
						return new Status(IStatus.OK, "com.ibm.teamp.filesystem.ide.ui", ISTATUS_AUTOLOADCONNECTIONINFO_HANDLE_NULL_CODE, "", null); //$NON-NLS-1$ //$NON-NLS-2$
					}
					try {
						autoLoadConnectionInfo = (IAutoLoadConnectionInfo)repository.itemManager().fetchCompleteItem(autoLoadConnectionInfoHandle, 1, null);
					} catch (TeamRepositoryException e) {
						return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_GETTING_CONNECTION_INFO_ITEM); //$NON-NLS-1$
					}
					return Status.OK_STATUS;
				}		
				
			};
			
			// join blocks the UI thread until the job ends, so the handle and item fields are set
			// before they are read below. The page's contents appear only after the repository
			// calls finish.
			connectionJob.schedule();
			try {
				connectionJob.join();
			} catch (InterruptedException e) {
				// On interruption the fields are left empty, and the error message is queued to
				// the UI thread.
				setErrorMessageFromBackgroundJob(NLS.bind(Messages.ERROR_JOB_INTERRUPTED, connectionJob.getName()));
				return;
			}
			
			IStatus result = connectionJob.getResult();	
			if(!result.isOK()){
				// The job returns only WARNING or OK statuses. A WARNING shows its message and
				// leaves the fields empty.
				if(result.getSeverity() == IStatus.WARNING){
					this.setErrorMessage(result.getMessage());
					return;
				}
			}else{
				this.setErrorMessage(null);
				// Example: for a workspace with no IWorkspaceI yet, the job returns OK with code
				// 100, so the fields are cleared and autoLoadConnectionInfo, still null, is never
				// read.
				if(result.getCode() == ISTATUS_WORKSPACEI_HANDLE_NULL_CODE){
					setTextEmpty();
					return;
				}
				
				if(result.getCode() == ISTATUS_AUTOLOADCONNECTIONINFO_HANDLE_NULL_CODE){
					setTextEmpty();
					return;
				}				
			}
			
			// Each null attribute becomes an empty string, because SWT text widgets reject null
			// text.
			String host =  autoLoadConnectionInfo.getHostname();
			if(host == null){
				host = ""; //$NON-NLS-1$
			}
			String userName = autoLoadConnectionInfo.getUserName();			
			if(userName == null){
				userName = ""; //$NON-NLS-1$
			}
			String password = autoLoadConnectionInfo.getPassword();			
			if(password == null){
				password = ""; //$NON-NLS-1$
			}
			
			hostnameText.setText(host);
			userNameText.setText(userName);
			passwordText.setText(password);				
		}				
	}
	
	protected void setTextEmpty(){
		hostnameText.setText(""); //$NON-NLS-1$
		userNameText.setText(""); //$NON-NLS-1$
		passwordText.setText(""); //$NON-NLS-1$
	}
	
	@Override
	public boolean performOk(){				
		// The field values are read here on the UI thread before the job starts, since SWT widgets
		// may only be touched from that thread.
		final String hostname = hostnameText.getText();
		final String userName = userNameText.getText();
		final String password = passwordText.getText();
		
		Job okJob = new Job(Messages.CONNECTION_JOB_NAME){

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				
				String tempHostname = hostname;
				String tempUserName = userName;
				String tempPassword = password;				
				
				// Reuses the handle found by initialize. Otherwise it looks the handle up and
				// creates one if still null, so saving can succeed for a workspace that had none.
				if(workspaceIHandle == null){
					try {
						workspaceIHandle = clientLibrary.getWorkspaceI(workspace, null);
						if(workspaceIHandle == null){
							workspaceIHandle = clientLibrary.createWorkspaceI(workspace, null);					
						}
					} catch (TeamRepositoryException e) {	
						return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui",Messages.ERROR_CREATING_IWORKSPACE ); //$NON-NLS-1$
					}	
				}	
				
				try{
					// Auto load is switched on at every save, even when all three fields are
					// blank.
					clientLibrary.setAutoLoad(workspaceIHandle, true, null);
				}catch (TeamRepositoryException e){
					return new Status (IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_SETTING_LOADI_CONNECTION); //$NON-NLS-1$
				}		
				
				// Empty text is sent as null, the same value that initialize maps back to an empty
				// field.
				if(tempHostname.equals("")){ //$NON-NLS-1$
					tempHostname = null;
				}
				
				if(tempUserName.equals("")){ //$NON-NLS-1$
					tempUserName = null;
				}
				
				if(tempPassword.equals("")){ //$NON-NLS-1$
					tempPassword = null;
				}
				
				try {
					autoLoadConnectionInfoHandle = clientLibrary.setAutoLoadConnectionInfo(workspaceIHandle, tempHostname, tempUserName, tempPassword, null);
				} catch (TeamRepositoryException e) {
					// If any of the three values is null, a failure of setAutoLoadConnectionInfo
					// is ignored and the save still counts as OK. Example: host and user filled,
					// password blank, call throws, so OK is returned and performOk returns true.
					// Only a fully filled form reports ERROR_SETTING_LOADI_CONNECTION.
					if(tempHostname == null || tempUserName == null || tempPassword == null){			
						return Status.OK_STATUS;
					}
					return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_SETTING_LOADI_CONNECTION); //$NON-NLS-1$				
				}	
				
				return Status.OK_STATUS;
					
			}
			
		};
		
		// As in initialize, join blocks the UI thread until the save finishes, so its result
		// decides whether the page accepts OK.
		okJob.schedule();
		try {
			okJob.join();
		} catch (InterruptedException e) {
			setErrorMessageFromBackgroundJob(NLS.bind(Messages.ERROR_JOB_INTERRUPTED, okJob.getName()));
			return false;
		}
		
		IStatus result = okJob.getResult();	
		// Only an OK result calls super.performOk and returns true. A WARNING shows its message,
		// and every non-OK result returns false, which keeps the page open.
		if(result.isOK()){
			this.setErrorMessage(null);
			return super.performOk();
		}
		if(result.getSeverity() == IStatus.WARNING){
			this.setErrorMessage(result.getMessage());
		}
		
		return false;	
	}

	/**
	 * Clears only the widgets and the error message. Nothing reaches the repository until
	 * performOk runs.
	 */
	@Override
	protected void performDefaults() {
		// Clear the connection fields
		setTextEmpty();
		
		setErrorMessage(null);
		
		super.performDefaults();
	}

	protected Button createCheckBox(Composite parent, String label, int numColSpan) {
		Button button = new Button (parent, SWT.CHECK);
		button.setText(Messages.CONNECTION_CHECKBOX_LABEL);
		
		GridData data = new GridData();
		data.horizontalSpan = numColSpan;
		
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.TOP;

		button.setLayoutData(data);
		return button;
	}
	
	/**
	 * Creates a label aligned left and top that fills its cell horizontally across numColSpan grid
	 * columns.
	 */
	protected Label createLabel(Composite parent, String label, int numColSpan) {
		Label text = new Label (parent, SWT.LEFT | SWT.TOP);
		text.setText(label);
		
		GridData data = new GridData();
		data.horizontalSpan = numColSpan;
		
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.TOP;

		text.setLayoutData(data);
		return text;
	}
	
	protected Label createLabel(Composite parent, String label) {
		return createLabel(parent, label, 1);
	}
	
	/**
	 * Password fields add SWT.PASSWORD so typed characters are masked. Both kinds are bordered
	 * single-line fields that fill their cells horizontally.
	 */
	protected Text createText(Composite parent, int numColSpan, boolean isPassword) {
		Text text = null;
		if(!isPassword){
			text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		}else{
			text = new Text(parent, SWT.PASSWORD | SWT.BORDER | SWT.SINGLE);
		}
		
		GridData data = new GridData();
		data.horizontalSpan = numColSpan;
		
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.TOP;

		text.setLayoutData(data);
		return text;
	}
	
	protected Text createText(Composite parent, boolean isPassword) {
		return createText(parent, 1, isPassword);
	}
	
	/**
	 * Queues the message with asyncExec so it runs on the UI thread. It appears only after the
	 * current UI work returns.
	 */
	private void setErrorMessageFromBackgroundJob(final String message){
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				setErrorMessage(message);
			}
		});
	}
	
	
}
