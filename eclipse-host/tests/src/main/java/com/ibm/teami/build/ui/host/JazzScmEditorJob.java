package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;
import com.ibm.teami.build.internal.ui.editors.builddefinition.JazzScmConfigurationEditor;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Button;

/** The source control editor (QCMD builds): workspace chosen in the dialog, load options. */
public class JazzScmEditorJob {
	public static boolean run() {
		return report("JazzScmEditorJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("jazzscm"); //$NON-NLS-1$
			r.workspace("qcmd.ws", "PAYROLL"); //$NON-NLS-1$ //$NON-NLS-2$
			BuildDefinitionEditor editor = BuildDefinitionEditor.open(page(), r.definition("app.scm", //$NON-NLS-1$
					elements("com.ibm.teami.build.jazzscm", "com.ibm.teami.build.qcmd"), "team.scm.fetchChangesOnly=true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"com.ibm.teami.build.qcmd.command=CRTBNDRPG PGM(MYLIB/&N) SRCFILE(&L/&F)")); //$NON-NLS-1$
			JazzScmConfigurationEditor scm = null;
			for (AbstractConfigurationElementEditor e : editor.getElementEditors())
				if (e instanceof JazzScmConfigurationEditor)
					scm = (JazzScmConfigurationEditor) e;
			check(scm != null, "the registered factory made the source control editor"); //$NON-NLS-1$
			editor.showElementEditor(scm);
			check(((Button) field(scm, "fLoadChangesOnlyButton")).getSelection(), "stored load option shown"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() != null, "no workspace: save refused"); //$NON-NLS-1$

			Answer chosen = chooseWorkspace("qcmd.ws"); //$NON-NLS-1$
			Answer owner = pressInDialog("Build Workspace Owner", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			Answer unmapped = whenShell("Projects Without Library Mappings", s -> { //$NON-NLS-1$
				screenshot("jazzscm-unmapped-projects"); //$NON-NLS-1$
				click(button(s, "OK")); //$NON-NLS-1$
			});
			click((Button) field(scm, "fSelectWorkspaceButton")); //$NON-NLS-1$
			chosen.get();
			owner.get();
			unmapped.get(); // the workspace's project has no library yet, so the editor warns
			click((Button) field(scm, "fLoadEverythingButton")); //$NON-NLS-1$
			click((Button) field(scm, "fClearBeforeLoadButton")); //$NON-NLS-1$
			screenshot("jazzscm-editor"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() == null, "saved: " + editor.getSaveError()); //$NON-NLS-1$

			// read back as the source control pre-build participant reads them
			IBuildDefinition back = r.load("app.scm"); //$NON-NLS-1$
			check(r.workspaceItem("qcmd.ws").getItemId().getUuidValue().equals(back.getProperty("team.scm.workspaceUUID").getValue()), "workspace saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("false".equals(back.getProperty("team.scm.fetchChangesOnly").getValue()), "load everything saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("true".equals(back.getProperty("team.scm.clearDestinationBeforeFetch").getValue()), "clear before load saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}
}
