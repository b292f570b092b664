package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;
import com.ibm.teami.build.internal.ui.LibraryListControl;
import com.ibm.teami.build.internal.ui.editors.builddefinition.QcmdConfigurationEditor;

import java.util.Arrays;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** The QCMD editor in the build definition editor, through its registered factory. */
public class QcmdEditorJob {
	public static boolean run() {
		return report("QcmdEditorJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("qcmd"); //$NON-NLS-1$
			IBuildDefinition def = r.definition("hello.qcmd", elements("com.ibm.teami.build.qcmd"), //$NON-NLS-1$ //$NON-NLS-2$
					"com.ibm.teami.build.qcmd.command=CRTBNDCL PGM(MYLIB/HELLO) SRCFILE(MYLIB/QCLSRC)", //$NON-NLS-1$
					"com.ibm.teami.build.qcmd.currentlibrary=MYLIB", "com.ibm.teami.build.qcmd.librarylist=QGPL*FIRST"); //$NON-NLS-1$ //$NON-NLS-2$
			BuildDefinitionEditor editor = BuildDefinitionEditor.open(page(), def);
			QcmdConfigurationEditor qcmd = null;
			for (AbstractConfigurationElementEditor e : editor.getElementEditors())
				if (e instanceof QcmdConfigurationEditor)
					qcmd = (QcmdConfigurationEditor) e;
			check(qcmd != null, "the registered factory made the QCMD editor"); //$NON-NLS-1$
			editor.showElementEditor(qcmd);
			Text command = (Text) field(qcmd, "fQcmdText"); //$NON-NLS-1$
			check(command.getText().equals("CRTBNDCL PGM(MYLIB/HELLO) SRCFILE(MYLIB/QCLSRC)"), "stored command shown"); //$NON-NLS-1$ //$NON-NLS-2$
			check(((Text) field(qcmd, "fCurrLibText")).getText().equals("MYLIB"), "stored current library shown"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check(field(qcmd, "fBuildEachChangedMember") == null, "no member options without the source control element"); //$NON-NLS-1$ //$NON-NLS-2$
			LibraryListControl libraries = (LibraryListControl) field(qcmd, "llc"); //$NON-NLS-1$
			TableViewer table = (TableViewer) field(libraries, "fTableViewer"); //$NON-NLS-1$
			check(table.getTable().getItemCount() == 1, "stored library list shown"); //$NON-NLS-1$

			type(command, "CRTBNDRPG PGM(MYLIB/&N) SRCFILE(MYLIB/QRPGLESRC)"); //$NON-NLS-1$
			check(qcmd.getWarningMessages().containsKey("cmd.warning"), "warning: &N without a member option"); //$NON-NLS-1$ //$NON-NLS-2$

			Button add = (Button) field(libraries, "fAddButton"); //$NON-NLS-1$
			addLibrary(add, "1BAD", "MYLIB"); //$NON-NLS-1$ //$NON-NLS-2$
			addLibrary(add, "qgpl", "UTILLIB"); //$NON-NLS-1$ //$NON-NLS-2$
			check(table.getTable().getItemCount() == 3, "two libraries added"); //$NON-NLS-1$
			// first and last selected, with a gap: the last entry cannot move down
			table.setSelection(new StructuredSelection(new Object[] { table.getElementAt(0), table.getElementAt(2) }));
			check(!((Button) field(libraries, "fMoveDownButton")).isEnabled(), "Move Down disabled with the last entry selected"); //$NON-NLS-1$ //$NON-NLS-2$
			check(editor.isDirty(), "editor dirty after the edits"); //$NON-NLS-1$
			screenshot("qcmd-editor"); //$NON-NLS-1$

			type(command, ""); //$NON-NLS-1$
			check(!qcmd.getErrorMessages().isEmpty(), "empty command shows its error"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() != null, "save refused while the command is empty"); //$NON-NLS-1$
			screenshot("qcmd-command-required"); //$NON-NLS-1$
			check(r.load("hello.qcmd").getConfigurationElement("com.ibm.teami.build.qcmd") //$NON-NLS-1$ //$NON-NLS-2$
					.getConfigurationProperty("com.ibm.teami.build.qcmd.command").getValue().startsWith("CRTBNDCL"), "nothing saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			type(command, "CRTBNDRPG PGM(MYLIB/&N) SRCFILE(MYLIB/QRPGLESRC)"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() == null, "saved: " + editor.getSaveError()); //$NON-NLS-1$
			check(!editor.isDirty(), "not dirty after save"); //$NON-NLS-1$

			// read back as the QCMD build participant reads it: the element's properties, libraries split on '?'
			IBuildConfigurationElement back = r.load("hello.qcmd").getConfigurationElement("com.ibm.teami.build.qcmd"); //$NON-NLS-1$ //$NON-NLS-2$
			check(back.getConfigurationProperty("com.ibm.teami.build.qcmd.command").getValue().equals("CRTBNDRPG PGM(MYLIB/&N) SRCFILE(MYLIB/QRPGLESRC)"), "command saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String list = back.getConfigurationProperty("com.ibm.teami.build.qcmd.librarylist").getValue(); //$NON-NLS-1$
			check(Arrays.asList(list.split("\\?")).equals(Arrays.asList("QGPL*FIRST", "MYLIB*FIRST", "UTILLIB*FIRST")), "library list saved: " + list); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			check(back.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers").getValue().equals("false"), "member flags forced off"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}

	/** Adds a library through the Add dialog: first a name the dialog refuses, then a good one. */
	static void addLibrary(Button add, String refused, String name) {
		Answer answer = whenShell("Add Library", (Shell s) -> { //$NON-NLS-1$
			Text text = widgets(s, Text.class).get(0);
			Button ok = button(s, "OK"); //$NON-NLS-1$
			type(text, "\""); // the opening quote of a delimited name //$NON-NLS-1$
			check(!ok.isEnabled(), "OK disabled for a lone quote"); //$NON-NLS-1$
			type(text, refused);
			check(!ok.isEnabled(), "OK disabled for " + refused); //$NON-NLS-1$
			boolean shown = false;
			for (Label l : widgets(s, Label.class))
				shown |= l.getText().contains("not a valid") || l.getText().contains("already in the list"); //$NON-NLS-1$ //$NON-NLS-2$
			check(shown, "the dialog tells why " + refused + " is refused"); //$NON-NLS-1$ //$NON-NLS-2$
			if (refused.equals("1BAD")) //$NON-NLS-1$
				screenshot("qcmd-library-refused"); //$NON-NLS-1$
			type(text, name);
			check(ok.isEnabled(), "OK enabled for " + name); //$NON-NLS-1$
			click(ok);
		});
		click(add);
		answer.get();
	}
}
