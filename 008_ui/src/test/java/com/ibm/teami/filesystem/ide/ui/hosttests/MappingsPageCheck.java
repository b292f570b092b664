package com.ibm.teami.filesystem.ide.ui.hosttests;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The "IBM i Project to Library Mappings" property page lists both projects with their libraries, refuses an
 * invalid library name and saves a changed one.
 */
public class MappingsPageCheck {
	public static boolean run() {
		return Ui.check("project to library mappings property page", () -> { //$NON-NLS-1$
			Fixture.ensure();
			PropertiesDialog props = new PropertiesDialog();
			IPreferencePage page = props.page("IBM i Project to Library Mappings"); //$NON-NLS-1$
			Table table = Ui.find(props.shell, Table.class, null);
			Ui.waitFor("both projects listed", () -> rows(table).equals("PROJ1=LIB1;PROJ2=LIB2;")); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.screenshot("mappings"); //$NON-NLS-1$
			edit(page, table, "PROJ2", "2LIB"); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.click(props.shell, "Apply and Close"); //$NON-NLS-1$
			Ui.waitFor("invalid name refused", () -> Ui.sync(() -> page.getErrorMessage() != null)); //$NON-NLS-1$
			Ui.screenshot("mappings-invalid-name"); //$NON-NLS-1$
			Ui.expect(Ui.sync(() -> page.getErrorMessage()).contains("2LIB") && !Ui.sync(() -> props.shell.isDisposed()), //$NON-NLS-1$
					"the invalid name is reported and the dialog stays open"); //$NON-NLS-1$
			Ui.expect("LIB2".equals(Fixture.library(Fixture.proj2)), "nothing saved"); //$NON-NLS-1$ //$NON-NLS-2$
			edit(page, table, "PROJ2", "LIB2B"); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.click(props.shell, "Apply and Close"); //$NON-NLS-1$
			Ui.waitClosed(props.shell);
			Ui.expect("LIB2B".equals(Fixture.library(Fixture.proj2)) && "LIB1".equals(Fixture.library(Fixture.proj1)), //$NON-NLS-1$ //$NON-NLS-2$
					"the changed library is saved"); //$NON-NLS-1$
		});
	}

	static String rows(Table table) {
		return Ui.sync(() -> {
			StringBuilder b = new StringBuilder();
			for (TableItem item : table.getItems()) {
				b.append(item.getText(0)).append('=').append(item.getText(1)).append(';');
			}
			return b.toString();
		});
	}

	/** Edits the library cell of the project's row as a user does: the cell editor, new text, Enter. */
	static void edit(IPreferencePage page, Table table, String project, String library) throws Exception {
		java.lang.reflect.Field f = page.getClass().getDeclaredField("tableViewer"); //$NON-NLS-1$
		f.setAccessible(true);
		TableViewer viewer = (TableViewer) f.get(page);
		Ui.run(() -> {
			for (TableItem item : table.getItems()) {
				if (item.getText(0).equals(project)) {
					viewer.editElement(item.getData(), 1);
				}
			}
		});
		Text editor = Ui.find(table, Text.class, null);
		Ui.expect(editor != null, "cell editor"); //$NON-NLS-1$
		Ui.run(() -> {
			editor.setText(library);
			editor.notifyListeners(SWT.DefaultSelection, new Event());
		});
	}
}
