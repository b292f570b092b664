package com.ibm.teami.filesystem.ide.ui.hosttests;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.ibm.teami.filesystem.ide.ui.nls.Messages;

/**
 * The "Select Host" button (as its drop-down's "New Host...") signs on to a second host and runs the compare again against it; the host then
 * heads the recent-hosts list of the drop-down, and picking the first host there compares with it again.
 */
public class SwitchHostCheck {
	public static boolean run() {
		return Ui.check("switch host", () -> { //$NON-NLS-1$
			Fixture.ensure();
			CompareView view = new CompareView();
			int before = view.finished();
			view.click("Select Host"); // before its drop-down was ever shown //$NON-NLS-1$
			Shell dialog = Ui.shell(Messages.SELECT_HOST_DIALOG_TITLE);
			Text host = Ui.find(dialog, Text.class, null);
			Text[] fields = texts(host);
			Ui.type(fields[0], Fixture.HOST2);
			Ui.type(fields[1], Fixture.USER);
			Ui.type(fields[2], Fixture.PASSWORD);
			Ui.screenshot("select-host-dialog"); //$NON-NLS-1$
			Ui.click(dialog, "OK"); //$NON-NLS-1$
			Ui.waitFor("compare against the second host", () -> view.finished() > before); //$NON-NLS-1$
			Ui.pause(300);
			Ui.screenshot("compared-with-second-host"); //$NON-NLS-1$
			Ui.expect(view.contentDescription().endsWith("<->  " + Fixture.HOST2), view.contentDescription()); //$NON-NLS-1$
			Ui.expect(view.node(Fixture.COMP + "/PROJ1  <->  LIB1").getChangeType() == 2, "LIB1 is not on the second host"); //$NON-NLS-1$ //$NON-NLS-2$
			String recent = recentHosts(view);
			Ui.expect(recent.startsWith(Fixture.HOST2 + "*," + Fixture.HOST1 + ","), "recent hosts, newest first, current checked: " + recent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			int again = view.finished();
			view.dropDown("Select Host", Fixture.HOST1); //$NON-NLS-1$
			Ui.waitFor("compare against the first host again", () -> view.finished() > again); //$NON-NLS-1$
			Ui.pause(300);
			Ui.expect(view.contentDescription().endsWith("<->  " + Fixture.HOST1), view.contentDescription()); //$NON-NLS-1$
		});
	}

	/** The text fields beside the given one (host, user, password of a host composite). */
	static Text[] texts(Text first) {
		return Ui.sync(() -> {
			java.util.List<Text> l = new java.util.ArrayList<Text>();
			for (org.eclipse.swt.widgets.Control c : first.getParent().getChildren()) {
				if (c instanceof Text) {
					l.add((Text) c);
				}
			}
			return l.toArray(new Text[0]);
		});
	}

	/** The recent hosts of the drop-down, "*" after the checked one. */
	static String recentHosts(CompareView view) {
		Menu menu = Ui.sync(() -> view.toolbar("Select Host").getMenuCreator().getMenu(view.viewer.getControl())); //$NON-NLS-1$
		return Ui.sync(() -> {
			StringBuilder b = new StringBuilder();
			menu.notifyListeners(org.eclipse.swt.SWT.Show, new org.eclipse.swt.widgets.Event());
			MenuItem[] items = menu.getItems();
			for (int i = 2; i < items.length; i++) {
				b.append(items[i].getText()).append(items[i].getSelection() ? "*" : "").append(','); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return b.toString();
		});
	}
}
