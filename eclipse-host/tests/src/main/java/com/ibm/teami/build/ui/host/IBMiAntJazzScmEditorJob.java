/*
 * Drives the build definition editor on a definition holding the IBM i source control element and
 * the IBM i Ant element, then checks what the save stored. run() creates a repository folder with
 * workspace build.ws holding two projects, opens the editor and finds the element editor by type.
 * It reads that editor's private widgets through HostUi.field. It then follows a user's steps in
 * order: a save refused for lack of a workspace, the workspace chosen in its dialog, both mappings
 * edited, a base library added, a snapshot chosen, and a final save. It ends by reloading the
 * definition and comparing the element properties and the server's project-to-library map with the
 * values entered.
 */
package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IBaselineSetHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.teami.build.common.IBuildUtility;
import com.ibm.teami.build.internal.ui.editors.builddefinition.IBMiAntJazzScmConfigurationEditor;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IProjectInfo;
import com.ibm.teami.scm.client.IScmIClientLibrary;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/** The IBM i Ant + source control editor: workspace chosen in the dialog, project mappings, base libraries. */
public class IBMiAntJazzScmEditorJob {
	public static boolean run() {
		// report() turns any thrown error into a false result and afterwards closes leftover
		// shells and editors.
		return report("IBMiAntJazzScmEditorJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("iantscm"); //$NON-NLS-1$
			// Two project folders, so the mapping table must later show exactly two rows.
			r.workspace("build.ws", "PAYROLL", "BILLING"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The name=value arguments store QGPL as a base library before the editor opens, so
			// the editor starts from stored data.
			BuildDefinitionEditor editor = BuildDefinitionEditor.open(page(), r.definition("app.iantscm", //$NON-NLS-1$
					elements("com.ibm.teami.build.jazzscm.iant", "com.ibm.teami.build.iant"), "teami.scm.baseLibraries=QGPL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"com.ibm.teami.build.ant.generated=true")); //$NON-NLS-1$
			IBMiAntJazzScmConfigurationEditor scm = null;
			// Keeps the last matching editor; if none matches, scm stays null and the check below
			// fails.
			for (AbstractConfigurationElementEditor e : editor.getElementEditors())
				if (e instanceof IBMiAntJazzScmConfigurationEditor)
					scm = (IBMiAntJazzScmConfigurationEditor) e;
			check(scm != null, "the registered factory made the IBM i source control editor"); //$NON-NLS-1$
			editor.showElementEditor(scm);
			check(((Button) field(scm, "loadAllButton")).getSelection(), "stored load option shown"); //$NON-NLS-1$ //$NON-NLS-2$
			Object baseLibraries = field(scm, "baseLiblControl"); //$NON-NLS-1$
			// One row, for the stored QGPL.
			check(((TableViewer) field(baseLibraries, "fTableViewer")).getTable().getItemCount() == 1, "stored base library shown"); //$NON-NLS-1$ //$NON-NLS-2$

			editor.doSave(new NullProgressMonitor());
			// Exactly one error is expected at this point, the missing workspace; any further
			// message would fail the check.
			check(editor.getSaveError() != null && scm.getErrorMessages().size() == 1, "no workspace: error shown, save refused"); //$NON-NLS-1$
			screenshot("iantscm-workspace-required"); //$NON-NLS-1$

			// The answers are registered before the click, because the click opens modal dialogs
			// whose own event loops run the timers that whenShell polls with. The workspace
			// selection comes first, then the owner information dialog; get() rethrows any failure
			// raised inside them.
			Answer chosen = chooseWorkspace("build.ws"); //$NON-NLS-1$
			Answer owner = pressInDialog("Build Workspace Owner", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			click((Button) field(scm, "fSelectWorkspaceButton")); //$NON-NLS-1$
			chosen.get();
			owner.get();
			Object mappings = field(scm, "projMapControl"); //$NON-NLS-1$
			TableViewer mappingTable = (TableViewer) field(mappings, "fTableViewer"); //$NON-NLS-1$
			// The projects are listed asynchronously, so the event loop runs for up to 10 seconds
			// until both rows appear.
			check(waitFor(() -> mappingTable.getTable().getItemCount() == 2, 10000), "the workspace's two IBM i projects listed"); //$NON-NLS-1$
			// With both mappings still empty, validation must fail.
			check(!scm.validate(), "projects without libraries are refused"); //$NON-NLS-1$
			// editMapping also checks that the OK button is disabled for an invalid load library
			// and for an empty target library.
			editMapping(mappings, "PAYROLL", "PAYSRC", "PAYOBJ"); //$NON-NLS-1$ //$NON-NLS-2$
			editMapping(mappings, "BILLING", "BILSRC", "BILOBJ"); //$NON-NLS-1$ //$NON-NLS-2$
			// The base libraries become QGPL then UTILLIB, in that order, which the saved value
			// checks as "QGPL UTILLIB".
			addLibrary(baseLibraries, "Add Base Library", "UTILLIB"); //$NON-NLS-1$ //$NON-NLS-2$
			check(scm.validate(), "valid once both projects have libraries"); //$NON-NLS-1$

			// load the changes since a snapshot, chosen in the snapshot wizard
			IWorkspaceConnection connection = SCMPlatform.getWorkspaceManager(r.repo).getWorkspaceConnection(r.workspaceItem("build.ws"), null); //$NON-NLS-1$
			// Created after the editor opened, so the wizard has to list a snapshot made while it
			// was open; it must be the only one.
			IBaselineSetHandle release = connection.createBaselineSet(connection.getComponents(), "release-1", "", false, null); //$NON-NLS-1$ //$NON-NLS-2$
			click((Button) field(scm, "loadSinceSnapshotButton")); //$NON-NLS-1$
			// Switching to a snapshot load invalidates the page until a snapshot is chosen.
			check(!scm.validate(), "a snapshot is required to load the changes since one"); //$NON-NLS-1$
			// Registered before the button click below, for the same modal-loop reason as the
			// workspace dialog.
			Answer snapshot = whenShell("Select Snapshot", (Shell s) -> { //$NON-NLS-1$
				Table table = widgets(s, Table.class).get(0);
				check(table.getItemCount() == 1 && table.getItem(0).getText().equals("release-1"), "the snapshot is listed"); //$NON-NLS-1$ //$NON-NLS-2$
				table.setSelection(0);
				// setSelection sends no event in SWT, so Selection is fired by hand for the wizard
				// to see the choice.
				table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				click(button(s, "Finish")); //$NON-NLS-1$
			});
			click((Button) field(scm, "fSelectSnapshotButton")); //$NON-NLS-1$
			snapshot.get();
			check(scm.validate(), "valid with the snapshot chosen"); //$NON-NLS-1$
			screenshot("iantscm-editor"); //$NON-NLS-1$
			editor.doSave(new NullProgressMonitor());
			check(editor.getSaveError() == null, "saved: " + editor.getSaveError()); //$NON-NLS-1$

			// read back as the IBM i pre-build task reads them (config properties of the element)
			IWorkspace ws = r.workspaceItem("build.ws"); //$NON-NLS-1$
			IBuildDefinition back = r.load("app.iantscm"); //$NON-NLS-1$
			// The workspace is stored by UUID as a definition property, not as a property of the
			// element.
			check(ws.getItemId().getUuidValue().equals(back.getProperty("team.scm.workspaceUUID").getValue()), "workspace saved"); //$NON-NLS-1$ //$NON-NLS-2$
			IBuildConfigurationElement element = back.getConfigurationElement("com.ibm.teami.build.jazzscm.iant"); //$NON-NLS-1$
			// Parses the stored name-value string into a map from project to library, for example
			// PAYROLL to PAYSRC.
			Hashtable<String, String> load = IBuildUtility.parseNameValuePairFormat(element.getConfigurationProperty("teami.scm.projectLoadDirectory").getValue()); //$NON-NLS-1$
			Hashtable<String, String> target = IBuildUtility.parseNameValuePairFormat(element.getConfigurationProperty("teami.scm.projectTargetDirectory").getValue()); //$NON-NLS-1$
			check("PAYSRC".equals(load.get("PAYROLL")) && "BILSRC".equals(load.get("BILLING")), "load libraries saved: " + load); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			check("PAYOBJ".equals(target.get("PAYROLL")) && "BILOBJ".equals(target.get("BILLING")), "target libraries saved: " + target); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			check(element.getConfigurationProperty("teami.scm.baseLibraries").getValue().equals("QGPL UTILLIB"), "base libraries saved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The load flag sits on the element, while the snapshot UUID sits on the definition.
			check("true".equals(element.getConfigurationProperty("teami.scm.loadSnapshot").getValue()) //$NON-NLS-1$ //$NON-NLS-2$
					&& release.getItemId().getUuidValue().equals(back.getProperty("teami.scm.snapshotUUID").getValue()), "snapshot load saved"); //$NON-NLS-1$ //$NON-NLS-2$

			// the save handed the working copy back to the editor, which wrote the project-to-library map on the server
			IScmIClientLibrary scmi = (IScmIClientLibrary) r.repo.getClientLibrary(IScmIClientLibrary.class);
			// For each IBM i project of the workspace, the library the server returns must equal
			// the load library saved in the definition.
			List<IProjectInfo> projects = FileSystemIUtil.getInstance().getIProjectsWithInfos(ws, r.repo, false);
			for (IProjectInfo p : projects)
				check(load.get(p.getName()).equals(scmi.getLibrary(ws, p.getFolderHandle(), null)), "server map of " + p.getName()); //$NON-NLS-1$
		});
	}
}
