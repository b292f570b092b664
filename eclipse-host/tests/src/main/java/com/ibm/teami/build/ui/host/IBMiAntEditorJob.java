package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;
import com.ibm.teami.build.internal.ui.editors.builddefinition.IBMiAntConfigurationEditor;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/** The IBM i Ant editor in the build definition editor, through its registered factory. */
public class IBMiAntEditorJob {
	public static boolean run() {
		return report("IBMiAntEditorJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("iant"); //$NON-NLS-1$
			BuildDefinitionEditor editor = BuildDefinitionEditor.open(page(), r.definition("app.iant", elements("com.ibm.teami.build.iant"), //$NON-NLS-1$ //$NON-NLS-2$
					"com.ibm.team.build.ant.buildFile=/home/build/build.xml", "com.ibm.team.build.ant.targets=all")); //$NON-NLS-1$ //$NON-NLS-2$
			IBMiAntConfigurationEditor ant = null;
			for (AbstractConfigurationElementEditor e : editor.getElementEditors())
				if (e instanceof IBMiAntConfigurationEditor)
					ant = (IBMiAntConfigurationEditor) e;
			check(ant != null, "the registered factory made the IBM i Ant editor"); //$NON-NLS-1$
			editor.showElementEditor(ant);
			check(((Text) field(ant, "fBuildFileText")).getText().equals("/home/build/build.xml"), "stored build file shown"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Text loadDir = (Text) field(ant, "fBuildGeneratedScriptsDirectoryText"); //$NON-NLS-1$
			check(loadDir.getText().equals("/tmp/rtcp/load/app.iant"), "empty load directory defaults to /tmp/rtcp/load/<id>: " + loadDir.getText()); //$NON-NLS-1$ //$NON-NLS-2$
			// the command fail-on-error property is missing: its check box and severity agree (off)
			Button commandFail = (Button) field(ant, "fFailOnErrorCommandButton"); //$NON-NLS-1$
			check(!commandFail.getSelection() && !((Combo) field(ant, "fFailOnErrorCommandLevelCombo")).isEnabled(), //$NON-NLS-1$
					"missing command fail-on-error shown off, severity disabled"); //$NON-NLS-1$

			click((Button) field(ant, "fUseGeneratedScripts")); //$NON-NLS-1$
			type(loadDir, "/tmp/load/<bad>"); //$NON-NLS-1$
			check(!ant.getErrorMessages().isEmpty(), "a load directory with '<' is refused"); //$NON-NLS-1$
			type(loadDir, "/home/build/load"); //$NON-NLS-1$
			click((Button) field(ant, "fFailOnErrorButton")); //$NON-NLS-1$
			Combo level = (Combo) field(ant, "fFailOnErrorLevelCombo"); //$NON-NLS-1$
			check(level.isEnabled(), "severity enabled once fail on error is ticked"); //$NON-NLS-1$
			level.select(level.indexOf("30")); //$NON-NLS-1$
			level.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
			screenshot("iant-editor"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() == null, "saved: " + editor.getSaveError()); //$NON-NLS-1$

			// read back as the build hands them to Ant (build properties), where the IBM i listeners read them
			IBuildDefinition back = r.load("app.iant"); //$NON-NLS-1$
			check("true".equals(back.getProperty("com.ibm.teami.build.ant.generated").getValue()), "generated build saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("/home/build/load".equals(back.getProperty("com.ibm.teami.build.ant.generated.loadDirectory").getValue()), "load directory saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("true".equals(back.getProperty("com.ibm.teami.build.ant.failOnError").getValue()), "fail on error saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("30".equals(back.getProperty("com.ibm.teami.build.ant.failOnError.level").getValue()), "level 30 saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}
}
