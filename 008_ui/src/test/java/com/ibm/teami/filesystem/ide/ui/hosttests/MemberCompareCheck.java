package com.ibm.teami.filesystem.ide.ui.hosttests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.CompareEditorInput;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/** A double-click on a member changed on the host opens the compare editor with both contents side by side. */
public class MemberCompareCheck {
	public static boolean run() {
		return Ui.check("member compare editor", () -> { //$NON-NLS-1$
			Fixture.ensure();
			CompareView view = new CompareView();
			view.select(view.node(CompareViewCheck.LIB1 + "QRPGLESRC.*file.pf-src/CHGHOST.rpgle")); //$NON-NLS-1$
			Ui.start(() -> view.viewer.getTree().notifyListeners(SWT.DefaultSelection, new Event()));
			bothSides("double-click"); //$NON-NLS-1$
			Ui.screenshot("member-compare-editor"); //$NON-NLS-1$
			Ui.run(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().closeAllEditors(false));
			// the same from the "Compare the contents" link of the detail pane
			Ui.expect(view.detail().contains("<a href=\"action:"), "the detail pane links to the compare"); //$NON-NLS-1$ //$NON-NLS-2$
			Browser browser = view.browser();
			Ui.run(() -> browser.execute("document.getElementsByTagName('a')[0].click();")); //$NON-NLS-1$
			bothSides("the detail link"); //$NON-NLS-1$
			Ui.run(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().closeAllEditors(false));
		});
	}

	/** Waits for the compare editor and checks it shows the workspace member beside the host member. */
	static void bothSides(String how) {
		Ui.waitFor("the compare editor from " + how, () -> Ui.sync(() -> editor() != null //$NON-NLS-1$
				&& editor().getEditorInput() instanceof CompareEditorInput));
		Ui.pause(1500);
		List<String> texts = Ui.sync(() -> {
			List<String> l = new ArrayList<String>();
			collect(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), l);
			return l;
		});
		boolean host = false, workspace = false;
		for (String t : texts) {
			host |= t.contains("changed on the host, by hand"); //$NON-NLS-1$
			workspace |= t.contains("changed on the host") && !t.contains("by hand"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Ui.expect(host && workspace, how + ": both contents shown side by side: " + texts); //$NON-NLS-1$
	}

	static IEditorPart editor() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getActiveEditor();
	}

	static void collect(Control c, List<String> texts) {
		if (c instanceof StyledText) {
			texts.add(((StyledText) c).getText());
		} else if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				collect(child, texts);
			}
		}
	}
}
