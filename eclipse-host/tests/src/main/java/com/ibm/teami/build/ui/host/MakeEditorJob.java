/*
 * Drives the Make element editor inside the build definition editor and checks what it shows and
 * saves. The definition "aix.make" is stored with four command-line properties, and the editor is
 * opened on it. The test finds the Make editor among the element editors and reads its text
 * widgets through the editor's private field names. It types new targets and an empty working
 * directory, then expects an error and a refused save. After a real directory is typed, the save
 * must succeed. The definition is then reloaded from the repository to check the targets and
 * directory that were written.
 */
package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;
import com.ibm.teami.build.internal.ui.editors.builddefinition.MakeConfigurationEditor;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Text;

/** The Make editor in the build definition editor, through its registered factory. */
public class MakeEditorJob {
	/**
	 * Shared key prefix of the command-line properties, so M + "targets=all" stores key
	 * com.ibm.teamp.build.cmdline.targets with value all, the key read back after the save.
	 */
	static final String M = "com.ibm.teamp.build.cmdline."; //$NON-NLS-1$

	public static boolean run() {
		return report("MakeEditorJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("make"); //$NON-NLS-1$
			BuildDefinitionEditor editor = BuildDefinitionEditor.open(page(), r.definition("aix.make", elements("com.ibm.teamp.build.make"), //$NON-NLS-1$ //$NON-NLS-2$
					M + "makefile=Makefile", M + "options=-k", M + "targets=all", M + "workingDir=/home/build/src")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			MakeConfigurationEditor make = null;
			// Keeps the last matching element editor; make stays null when none matches, and the
			// check below reports that.
			for (AbstractConfigurationElementEditor e : editor.getElementEditors())
				if (e instanceof MakeConfigurationEditor)
					make = (MakeConfigurationEditor) e;
			check(make != null, "the registered factory made the Make editor"); //$NON-NLS-1$
			editor.showElementEditor(make);
			// These strings must match the field names inside MakeConfigurationEditor, or the
			// lookups below find nothing.
			Text command = (Text) field(make, "fMakeCmdText"); //$NON-NLS-1$
			Text targets = (Text) field(make, "fTargets"); //$NON-NLS-1$
			Text workingDir = (Text) field(make, "fWorkingDir"); //$NON-NLS-1$
			check(command.getText().equals("make") && targets.getText().equals("all") && workingDir.getText().equals("/home/build/src"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"stored values shown"); //$NON-NLS-1$

			// The new targets are typed before the refused save and are not retyped, so the
			// successful save below also proves they survived the refusal.
			type(targets, "all install"); //$NON-NLS-1$
			type(workingDir, ""); //$NON-NLS-1$
			check(!make.getErrorMessages().isEmpty(), "empty working directory shows its error"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() != null, "save refused without a working directory"); //$NON-NLS-1$
			screenshot("make-workingdir-required"); //$NON-NLS-1$

			// Both edits are now pending: targets "all install" and the new directory, which the
			// reload below must both show.
			type(workingDir, "/home/build/app"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() == null, "saved: " + editor.getSaveError()); //$NON-NLS-1$
			screenshot("make-editor"); //$NON-NLS-1$
			// Reads the stored definition rather than the editor, so only what the save wrote is
			// checked.
			IBuildConfigurationElement back = r.load("aix.make").getConfigurationElement("com.ibm.teamp.build.make"); //$NON-NLS-1$ //$NON-NLS-2$
			check(back.getConfigurationProperty("com.ibm.teamp.build.cmdline.targets").getValue().equals("all install"), "targets saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check(back.getConfigurationProperty("com.ibm.teamp.build.cmdline.workingDir").getValue().equals("/home/build/app"), "working directory saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}
}
