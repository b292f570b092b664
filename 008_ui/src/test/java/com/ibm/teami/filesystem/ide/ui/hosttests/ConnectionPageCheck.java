package com.ibm.teami.filesystem.ide.ui.hosttests;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.swt.widgets.Text;

import com.ibm.teami.scm.common.IAutoLoadConnectionInfo;

/**
 * The "IBM i Connection" property page of a repository workspace. Verify reports a wrong password; Apply and
 * Close saves host, user and password with the workspace, and the page shows them when opened again.
 */
public class ConnectionPageCheck {
	/** Set once the page saved the connection, which the compare wizard then offers. */
	static volatile boolean saved;

	public static boolean run() {
		return Ui.check("IBM i connection property page", () -> { //$NON-NLS-1$
			Fixture.ensure();
			PropertiesDialog props = new PropertiesDialog();
			IPreferencePage page = props.page("IBM i Connection"); //$NON-NLS-1$
			Text[] fields = fields(props);
			Ui.type(fields[0], Fixture.HOST1);
			Ui.type(fields[1], Fixture.USER);
			Ui.type(fields[2], "wrong"); //$NON-NLS-1$
			Ui.click(props.shell, "Verify"); //$NON-NLS-1$
			Ui.waitFor("sign-on error", () -> Ui.sync(() -> page.getErrorMessage() != null)); //$NON-NLS-1$
			String error = Ui.sync(() -> page.getErrorMessage());
			Ui.screenshot("connection-wrong-password"); //$NON-NLS-1$
			Ui.expect(error.contains("password"), "wrong password reported: " + error); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.type(fields[2], Fixture.PASSWORD);
			Ui.click(props.shell, "Verify"); //$NON-NLS-1$
			Ui.waitFor("valid connection", () -> Ui.sync(() -> page.getErrorMessage() == null && page.getMessage() != null)); //$NON-NLS-1$
			Ui.click(props.shell, "Apply and Close"); //$NON-NLS-1$
			Ui.waitClosed(props.shell);
			IAutoLoadConnectionInfo saved = (IAutoLoadConnectionInfo) Fixture.repo.itemManager().fetchCompleteItem(
					Fixture.clientLibrary.getAutoLoadConnectionInfo(Fixture.clientLibrary.getWorkspaceI(Fixture.workspace, null), null), 1, null);
			Ui.expect(Fixture.HOST1.equals(saved.getHostname()) && Fixture.USER.equals(saved.getUserName())
					&& Fixture.PASSWORD.equals(saved.getPassword()), "connection saved with the workspace"); //$NON-NLS-1$
			ConnectionPageCheck.saved = true;
			PropertiesDialog again = new PropertiesDialog();
			again.page("IBM i Connection"); //$NON-NLS-1$
			Text[] shown = fields(again);
			Ui.screenshot("connection-saved"); //$NON-NLS-1$
			Ui.expect(Ui.sync(() -> shown[0].getText().equals(Fixture.HOST1) && shown[1].getText().equals(Fixture.USER)
					&& shown[2].getText().equals(Fixture.PASSWORD)), "the page shows the saved connection"); //$NON-NLS-1$
			Ui.click(again.shell, "Cancel"); //$NON-NLS-1$
			Ui.waitClosed(again.shell);
		});
	}

	/** Host, user and password fields of the shown page. */
	static Text[] fields(PropertiesDialog props) {
		return Ui.sync(() -> {
			java.util.List<Text> texts = new java.util.ArrayList<Text>();
			collect(((org.eclipse.jface.dialogs.DialogPage) props.dialog.getSelectedPage()).getControl(), texts);
			return texts.toArray(new Text[0]);
		});
	}

	private static void collect(org.eclipse.swt.widgets.Control c, java.util.List<Text> texts) {
		if (c instanceof Text) {
			texts.add((Text) c);
		} else if (c instanceof org.eclipse.swt.widgets.Composite) {
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren()) {
				collect(child, texts);
			}
		}
	}
}
