package com.ibm.teami.filesystem.ide.ui.compare.composites;

import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.VerifyHostConnectionAction;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The Composite collects the host name, user name and password
 * of a host connection.
 * 
 *
 */
public class SelectHostComposite extends Composite {

	private final Text fHostName;
	private final Text fUserName;
	private final Text fPassword;
	/**
	 * This stays null unless the constructor was asked for a Verify button.
	 */
	private Button fVerifyConnection;

	private final ListenerList listeners = new ListenerList();
	
	/**
	 * 
	 * @param parentComposite the parent composite
	 * @param allowVerifyConnection whether to show a button that verifies the connection
	 */
	public SelectHostComposite(Composite parentComposite, boolean allowVerifyConnection) {
		super(parentComposite, SWT.NONE);
		
		// Two columns, so each createLabel/createText pair forms one row and the call order sets
		// the row order.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 10;
		this.setLayout(gridLayout);
		
		createLabel(this, Messages.HOST_NAME_LABEL);
		fHostName = createText(this, false);
		fHostName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// This fires on every change, including setText calls, with a null old value.
				// SelectHostDialog matches on the property names "hostname", "username",
				// "password" and "verify", so renaming them breaks it.
				firePropertyChangeListener(new PropertyChangeEvent(fHostName, "hostname", null, fHostName.getText())); //$NON-NLS-1$
			}
		});
		
		createLabel(this, Messages.USER_NAME_LABEL);
		fUserName = createText(this, false);
		fUserName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				firePropertyChangeListener(new PropertyChangeEvent(fUserName, "username", null, fUserName.getText())); //$NON-NLS-1$
			}
		});
		
		createLabel(this, Messages.PASSWORD_LABEL);
		fPassword = createText(this, true);
		fPassword.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				firePropertyChangeListener(new PropertyChangeEvent(fPassword, "password", null, fPassword.getText())); //$NON-NLS-1$
			}
		});
		
		if (allowVerifyConnection) {
			fVerifyConnection = new Button(this, SWT.PUSH);
			fVerifyConnection.setText(Messages.VERIFY_CONNECTION_LABEL);
			GridData gridData = new GridData();
			gridData.horizontalSpan = 2;
			fVerifyConnection.setLayoutData(gridData);
			fVerifyConnection.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// The current text of the fields is read at click time. The resulting IStatus
					// is sent as the new value of "verify".
					VerifyHostConnectionAction action = new VerifyHostConnectionAction(fHostName.getText(), fUserName.getText(), fPassword.getText());
					IStatus status = action.verifyConnection();
					// let listeners know
					firePropertyChangeListener(new PropertyChangeEvent(fVerifyConnection, "verify", null, status)); //$NON-NLS-1$
				}
			});
		}
	}
	
	/**
	 * Creates and returns a text widget. Note that the returned text widget will have
	 * a layout data object of GridData.
	 * 
	 * @param parent The parent composite
	 * @param isPassword whether the text widget hides its input
	 * @return The newly created text widget
	 */
	protected Text createText(Composite parent, boolean isPassword) {
		Text text= null;
		if (isPassword) {
			text = new Text(parent, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
		} else {
			text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		}
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}
	
	/**
	 * Utility method that creates a label with the passed in text and adds it to the parent.

	 * @param parent The parent composite
	 * @param text The text of the label
	 */
	protected void createLabel(Composite parent, String text) {
		Label label= new Label(parent, SWT.LEFT);
		label.setText(text);
		label.setLayoutData(new GridData());
	}
	
	/**
	 * Set the host name text with the following hostname
	 * 
	 * @param hostname
	 */
	public void setHostName(String hostname) {
		// A null host name is ignored and the current text is kept.
		if (hostname != null) {
			fHostName.setText(hostname);
		}
	}
	
	/**
	 * Set the user name text with the following username
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		if (username != null) {
			fUserName.setText(username);
		}
	}
	
	/**
	 * Sets the password field with any value cached
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		if (password != null) {
			fPassword.setText(password);
		}
	}
	
	/**
	 * Adds the listener to the collection of listeners who will
	 * be notified when a propertyChange occurs.
	 *
	 * @param listener the listener
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Removes the listener from the collection of listeners who will
	 * be notified when a propertyChange occurs.
	 *
	 * @param listener the listener
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}
	
	protected void firePropertyChangeListener(PropertyChangeEvent event) {
		// The loop walks the array taken before notifying, so listeners added or removed during a
		// notification do not change this pass.
		Object [] tempListeners = listeners.getListeners();
		for (int i = 0; i < tempListeners.length; i++) {
			((IPropertyChangeListener)tempListeners[i]).propertyChange(event);
		}
	}
	
	/**
	 * Places focus on the first empty field, otherwise on the password field
	 */
	public void initializeFocus() {
		// Focus goes to the host field if it is empty, else to the user field if it is empty, else
		// to the password field.
		if (fHostName != null && fHostName.getText().equals("")) { //$NON-NLS-1$
			fHostName.setFocus();
		} else if (fUserName != null && fUserName.getText().equals("")) { //$NON-NLS-1$
			fUserName.setFocus();
		} else {
			fPassword.setFocus();
		}
	}
}
