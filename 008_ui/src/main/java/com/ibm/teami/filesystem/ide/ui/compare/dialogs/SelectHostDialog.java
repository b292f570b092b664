/*
 * Modal dialog that wraps a SelectHostComposite to collect a host name, user name and password.
 * Callers may preset the host and user names before opening, and createDialogArea copies them into
 * the fields. Each field edit comes back as a property event: the value is stored in this dialog,
 * then validateDialogComplete checks it with VerifyHostConnectionAction.verifyInformation and
 * enables OK only when the check passes. The result of the Verify Connection button is shown in a
 * message label, as plain text on success or in red on failure. After the dialog closes, the
 * getters return the last values entered.
 */
package com.ibm.teami.filesystem.ide.ui.compare.dialogs;

import com.ibm.teami.filesystem.ide.ui.compare.composites.SelectHostComposite;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.VerifyHostConnectionAction;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog box to collect the host name, user name and password
 * of a host connection.
 * 
 *
 */
public class SelectHostDialog extends Dialog {

	private SelectHostComposite selectHostComposite;
	private Label fMessage;
	private String hostName;
	private String userName;
	private String password;
	/**
	 * One action is reused for every check, and setConnectionInfo replaces its starting values
	 * before each check.
	 */
	private final VerifyHostConnectionAction verifyConnectionAction = new VerifyHostConnectionAction("", "", "");
	
	public SelectHostDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	public void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.SELECT_HOST_DIALOG_TITLE);
	}	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout());
		GridData gridData = new GridData();
		gridData.widthHint = 350;
		composite.setLayoutData(gridData);
		// Passing true adds the Verify Connection button.
		selectHostComposite = new SelectHostComposite(composite, true);
		// The presets are applied before the listener is registered, so they fire no validation,
		// and create() validates instead.
		if (hostName != null) {
			selectHostComposite.setHostName(hostName);
		}
		if (userName != null) {
			selectHostComposite.setUserName(userName);
		}
		// Focus is set after the presets, so it lands on the first empty field. For example, with
		// the host preset and the user name empty, the user field gets focus.
		selectHostComposite.initializeFocus();
		selectHostComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		selectHostComposite.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				boolean needValidation = true;
				if (event.getProperty().equals("hostname")) {
					hostName = (String)event.getNewValue();
				} else if (event.getProperty().equals("username")) {
					userName = (String)event.getNewValue();
				} else if (event.getProperty().equals("password")) {
					password = (String)event.getNewValue();
				} else if (event.getProperty().equals("verify")) {
					// A verify event changes none of the stored values, so revalidation is skipped
					// and the verify result stays on screen.
					needValidation = false;
					IStatus status = (IStatus)event.getNewValue();
					if (status.isOK()) {
						setInfoMessage(Messages.INFO_VALID_HOST_CONNECTION);
					} else {
						setErrorMessage(status.getMessage());
					}
				}
				if (needValidation) {
					validateDialogComplete(true);
				}
			}
		});
		
		fMessage= new Label(composite, SWT.WRAP | SWT.LEFT);
		// Reserve the height of two lines of text for the message
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL);
		// Measures the height of "X" and doubles it to reserve two lines. The GC is disposed right
		// away because it holds a native resource.
		GC gc = new GC(this.getShell().getDisplay());
		Point ptX = gc.stringExtent("X"); //$NON-NLS-1$
		gridData.heightHint = ptX.y * 2;
		gc.dispose();
		fMessage.setLayoutData(gridData);

		return composite;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#create()
	 */
	public void create() {
		super.create();
		// Validate at start to disable OK
		validateDialogComplete(false);
	}
	
	/**
	 * Validate the entered information and enable the OK button only when it is correct.
	 * 
	 * @param showMessage boolean indicator to show an error message if the information is not correct
	 */
	protected void validateDialogComplete(boolean showMessage) {
		// The password stays null until the user types in its field.
		verifyConnectionAction.setConnectionInfo(hostName, userName, password);
		IStatus status = verifyConnectionAction.verifyInformation();
		if (status.isOK()) {
			// An empty info message clears any earlier error.
			setInfoMessage("");
			this.getButton(OK).setEnabled(true);
		} else {
			if (showMessage) {
				setErrorMessage(status.getMessage());
			}
			this.getButton(OK).setEnabled(false);
		}
	}

	public String getHostName() {
		return hostName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	protected void okPressed() {
		super.okPressed();
	}

	private void setErrorMessage(String errorMessage) {
		fMessage.setForeground(this.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		fMessage.setText(errorMessage);
	}
	
	private void setInfoMessage(String message) {
		// A null foreground resets the label to its default color after a red error.
		fMessage.setForeground(null);
		fMessage.setText(message);
	}
}
