/* Stand-in for the team client UI class DialogUtil: a click on a label focuses its text field. */
package com.ibm.team.filesystem.ui.changes.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DialogUtil {
	public static void setFocusControl(Label label, final Text text) {
		label.addListener(SWT.MouseDown, e -> text.setFocus());
	}
}
