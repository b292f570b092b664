/*
 * Progress panel with a message label, an indeterminate progress bar and a Cancel button, stacked
 * in a one-column grid on a white inner composite. setMessage changes the label text while work
 * runs. setAction binds the AbstractUIUpdateAction that Cancel stops, and shows the button only if
 * that action allows cancelling.
 */
package com.ibm.teami.filesystem.ide.ui.compare.composites;

import com.ibm.teami.filesystem.ide.ui.compare.actions.AbstractUIUpdateAction;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * This composite will create a widget that contains a progress bar and a text
 * label.  It provides method to update the message describing the progress.
 *
 */
public class ProgressComposite extends Composite {

	private Label label;

	private AbstractUIUpdateAction action;

	private Button cancelBtn;

	public ProgressComposite(Composite parent, String message) {
		super(parent, SWT.NONE);
		
		// The inner composite and the label copy this white background so the panel looks like one
		// area.
		this.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		Composite c = new Composite(this, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		c.setBackground(this.getBackground());
		
		label = new Label(c, SWT.HORIZONTAL);
		label.setText(message);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label.setBackground(this.getBackground());

		ProgressBar bar = new ProgressBar(c, SWT.HORIZONTAL | SWT.INDETERMINATE);
		GridData g = new GridData();
		// Fixed width hint of 250 pixels, so the bar keeps a usable width whatever the label's
		// length.
		g.widthHint = 250;
		bar.setLayoutData(g);
		
		cancelBtn = new Button(c, SWT.PUSH);
		cancelBtn.setText(Messages.CANCEL_BTN_LABEL);
		cancelBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Before setAction the button stays visible but does nothing.
				if (action != null)
					action.cancel();
			}
		});
	}
	
	public void setMessage(String message) {
		label.setText(message);
	}
	
	public void setAction(AbstractUIUpdateAction action) {
		this.action = action;
		// The action must be non-null here, since isCancelAllow is called on it directly.
		if (this.action.isCancelAllow())
			cancelBtn.setVisible(true);
		else
			cancelBtn.setVisible(false);
	}
}
