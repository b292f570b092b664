package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;
import com.ibm.teami.build.internal.ui.editors.builddefinition.AutoLoadConfigurationEditor;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Button;

/** The auto-load editor: it adds the auto-load pre-build element; the workspace is chosen in the dialog. */
public class AutoLoadEditorJob {
	public static boolean run() {
		return report("AutoLoadEditorJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("autoload"); //$NON-NLS-1$
			r.workspace("auto.ws", "PAYROLL"); //$NON-NLS-1$ //$NON-NLS-2$
			BuildDefinitionEditor editor = BuildDefinitionEditor.open(page(), r.definition("app.autoload", elements("com.ibm.teami.build.autoload"))); //$NON-NLS-1$ //$NON-NLS-2$
			AutoLoadConfigurationEditor auto = null;
			for (AbstractConfigurationElementEditor e : editor.getElementEditors())
				if (e instanceof AutoLoadConfigurationEditor)
					auto = (AutoLoadConfigurationEditor) e;
			check(auto != null, "the registered factory made the auto-load editor"); //$NON-NLS-1$
			editor.showElementEditor(auto);
			check(editor.getWorkingCopy().getConfigurationElement("com.ibm.teami.build.autoloadprebuild") != null, //$NON-NLS-1$
					"the auto-load pre-build element was added"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() != null, "no workspace: save refused"); //$NON-NLS-1$
			screenshot("autoload-workspace-required"); //$NON-NLS-1$

			Answer chosen = chooseWorkspace("auto.ws"); //$NON-NLS-1$
			Answer owner = pressInDialog("Build Workspace Owner", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			Answer unmapped = pressInDialog("Projects Without Library Mappings", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			click((Button) field(auto, "fSelectWorkspaceButton")); //$NON-NLS-1$
			chosen.get();
			owner.get();
			unmapped.get();
			screenshot("autoload-editor"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() == null, "saved: " + editor.getSaveError()); //$NON-NLS-1$

			// read back as the engine reads it: the pre-build element runs the source control participant with these flags
			IBuildDefinition back = r.load("app.autoload"); //$NON-NLS-1$
			check(back.getConfigurationElement("com.ibm.teami.build.autoloadprebuild") != null, "pre-build element saved"); //$NON-NLS-1$ //$NON-NLS-2$
			check(r.workspaceItem("auto.ws").getItemId().getUuidValue().equals(back.getProperty("team.scm.workspaceUUID").getValue()), "workspace saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("true".equals(back.getProperty("team.scm.fetchChangesOnly").getValue()) //$NON-NLS-1$ //$NON-NLS-2$
					&& "true".equals(back.getProperty("team.scm.acceptBeforeFetch").getValue()) //$NON-NLS-1$ //$NON-NLS-2$
					&& "true".equals(back.getProperty("team.scm.buildOnlyIfChanges").getValue()) //$NON-NLS-1$ //$NON-NLS-2$
					&& "false".equals(back.getProperty("team.scm.clearDestinationBeforeFetch").getValue()), "auto-load flags saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}
}
