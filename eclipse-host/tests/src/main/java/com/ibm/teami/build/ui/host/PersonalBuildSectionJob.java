package com.ibm.teami.build.ui.host;

import static com.ibm.teami.build.ui.host.HostUi.*;

import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.internal.standin.BuildStore;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildDialog;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSection;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.teami.build.common.IBuildUtility;
import com.ibm.teami.build.ui.IBMiRequestBuildSection;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IProjectInfo;
import com.ibm.teami.scm.client.IScmIClientLibrary;

import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.swt.widgets.Button;

/** The personal-build section of the request-build dialog: workspace, mappings, libraries, into the request. */
public class PersonalBuildSectionJob {
	public static boolean run() {
		return report("PersonalBuildSectionJob", () -> { //$NON-NLS-1$
			HostUi r = HostUi.newRepository("personal"); //$NON-NLS-1$
			r.workspace("build.ws", "PAYROLL"); //$NON-NLS-1$ //$NON-NLS-2$
			r.workspace("my.ws", "PAYROLL", "BILLING"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			r.definition("app.personal", elements("com.ibm.teami.build.jazzscm.iant", "com.ibm.teami.build.iant"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"team.scm.workspaceUUID=" + r.workspaceItem("build.ws").getItemId().getUuidValue(), //$NON-NLS-1$ //$NON-NLS-2$
					"com.ibm.teami.build.ant.generated=true"); //$NON-NLS-1$
			RequestBuildDialog dialog = new RequestBuildDialog(page().getWorkbenchWindow().getShell(), r.load("app.personal"), null); //$NON-NLS-1$
			dialog.setBlockOnOpen(false);
			dialog.open();
			IBMiRequestBuildSection section = null;
			for (RequestBuildSection s : dialog.getSections())
				if (s instanceof IBMiRequestBuildSection)
					section = (IBMiRequestBuildSection) s;
			check(section != null && section.getSection().isVisible(), "the registered IBM i section shows for the definition"); //$NON-NLS-1$

			click((Button) field(section, "fPersonalBuildButton")); //$NON-NLS-1$
			check(section.validate() != null && !button(dialog.getShell(), "Submit").isEnabled(), "personal build needs a workspace"); //$NON-NLS-1$
			Answer chosen = chooseWorkspace("my.ws"); //$NON-NLS-1$
			click((Button) field(section, "fBrowseWorkspaceButton")); //$NON-NLS-1$
			chosen.get();
			Object mappings = field(section, "fProjectMappingControl"); //$NON-NLS-1$
			Object libraries = field(section, "fReferencedLibrariesControl"); //$NON-NLS-1$
			check(((Button) field(libraries, "fAddButton")).isEnabled(), "referenced libraries usable once a workspace is chosen"); //$NON-NLS-1$
			editMapping(mappings, "PAYROLL", "MYPAYSRC", "MYPAYOBJ"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			editMapping(mappings, "BILLING", "MYBILSRC", "MYBILOBJ"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			addLibrary(libraries, "Add Base Library", "UTILLIB"); //$NON-NLS-1$ //$NON-NLS-2$
			check(dialog.revalidate() == null, "request valid: " + section.validate()); //$NON-NLS-1$
			screenshot("personal-build-section"); //$NON-NLS-1$
			click(button(dialog.getShell(), "Submit")); //$NON-NLS-1$
			check(dialog.getRequestId() != null, "request submitted"); //$NON-NLS-1$

			// the request's properties, as the build engine hands them to the IBM i pre-build task
			IWorkspace mine = r.workspaceItem("my.ws"); //$NON-NLS-1$
			Properties file = r.savedFile("build/requests/" + dialog.getRequestId() + ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
			check("true".equals(file.getProperty("personal")), "personal build request"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			IBuildDefinitionInstance instance = new BuildStore(r.repo).loadRequest(dialog.getRequestId()).getBuildDefinitionInstance();
			check(mine.getItemId().getUuidValue().equals(instance.getProperty("team.scm.workspaceUUID").getValue()), "personal workspace in the request"); //$NON-NLS-1$ //$NON-NLS-2$
			Hashtable<String, String> load = IBuildUtility.parseNameValuePairFormat(instance.getProperty("teami.scm.projectLoadDirectory").getValue()); //$NON-NLS-1$
			check("MYPAYSRC".equals(load.get("PAYROLL")) && "MYBILSRC".equals(load.get("BILLING")), "load libraries in the request: " + load); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			check("UTILLIB".equals(instance.getProperty("teami.scm.baseLibraries").getValue()), "referenced libraries in the request"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			check("true".equals(instance.getProperty("teami.scm.loadAll").getValue()), "load option in the request"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// and the project-to-library map of the personal workspace on the server
			IScmIClientLibrary scmi = (IScmIClientLibrary) r.repo.getClientLibrary(IScmIClientLibrary.class);
			for (IProjectInfo p : FileSystemIUtil.getInstance().getIProjectsWithInfos(mine, r.repo, false))
				check(load.get(p.getName()).equals(scmi.getLibrary(mine, p.getFolderHandle(), null)), "server map of " + p.getName()); //$NON-NLS-1$
		});
	}
}
