package com.ibm.teami.build.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.teami.build.internal.ui.dialogs.LibraryListEntryDialog;
import com.ibm.teami.build.ui.IBMiProjectMappingControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the build UI rests on: which library names the library entry dialog takes, and when project mappings
 * are complete (the editor checks every project, the personal build only the projects to build). Needs a display
 * (Xvfb); skipped without one.
 */
public class LibraryEntryAndMappingRulesTest {
	private Display display;
	private Shell shell;

	@Before
	public void openShell() {
		try {
			display = Display.getDefault();
		} catch (Throwable t) {
			Assume.assumeNoException(t);
		}
		shell = new Shell(display);
	}

	@After
	public void closeShell() {
		if (shell != null)
			shell.dispose();
	}

	@Test
	public void libraryEntryDialogTakesOnlyNewValidNames() {
		List<String> entries = new ArrayList<>(Arrays.asList("QGPL*FIRST", "UTILLIB*LAST")); //$NON-NLS-1$ //$NON-NLS-2$
		LibraryListEntryDialog dialog = new LibraryListEntryDialog(shell, "Add Library", "", entries, true); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setBlockOnOpen(false);
		dialog.open();
		Text name = find(dialog.getShell(), Text.class).get(0);
		Button ok = null;
		for (Button b : find(dialog.getShell(), Button.class))
			if ("OK".equals(b.getText())) //$NON-NLS-1$
				ok = b;
		assertFalse("empty name", ok.isEnabled()); //$NON-NLS-1$
		assertRefused(dialog, name, ok, "utillib", "already in the list"); // duplicate, either position, any case //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused(dialog, name, ok, "1LIB", "not a valid"); // must not start with a digit //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused(dialog, name, ok, "TOOLONGNAME", "not a valid"); // more than 10 characters //$NON-NLS-1$ //$NON-NLS-2$
		name.setText("MY_LIB.1"); //$NON-NLS-1$
		assertTrue(ok.isEnabled());
		ok.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("MY_LIB.1*FIRST", dialog.getLibraryListEntry()); //$NON-NLS-1$
	}

	private void assertRefused(LibraryListEntryDialog dialog, Text name, Button ok, String value, String why) {
		name.setText(value);
		assertFalse(value, ok.isEnabled());
		boolean shown = false;
		for (Label l : find(dialog.getShell(), Label.class))
			shown |= l.getText().contains(why);
		assertTrue(value + ": " + why, shown); //$NON-NLS-1$
	}

	@Test
	public void editorMappingsNeedLibrariesForEveryProjectPersonalBuildOnlyForThoseToBuild() {
		// PAYROLL is built and mapped; BILLING is not built and has no libraries
		List<String> projects = Arrays.asList("PAYROLL", "BILLING"); //$NON-NLS-1$ //$NON-NLS-2$
		String build = "PAYROLL", order = "PAYROLL;;BILLING", load = "PAYROLL=PAYSRC", target = "PAYROLL=PAYOBJ"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		ProjectMappingControl editor = new ProjectMappingControl(new Composite(shell, SWT.NONE), new FormToolkit(display));
		editor.init(projects, build, order, load, target, false);
		assertNotNull("the editor wants libraries for every project", editor.validate()); //$NON-NLS-1$
		assertEquals("PAYROLL=PAYSRC;;BILLING=", editor.getLoadLibProperty()); //$NON-NLS-1$

		IBMiProjectMappingControl personal = new IBMiProjectMappingControl(new Composite(shell, SWT.NONE));
		personal.init(projects, build, order, load, target, false);
		assertNull("a personal build needs them only for the projects it builds", personal.validate()); //$NON-NLS-1$
		personal.init(projects, "PAYROLL;;BILLING", order, load, target, false); //$NON-NLS-1$
		assertNotNull(personal.validate());
	}

	static <T> List<T> find(Composite root, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Composite)
				result.addAll(find((Composite) c, type));
		}
		return result;
	}
}
