package com.ibm.teami.filesystem.ide.ui.hosttests;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.StandInHost;
import com.ibm.teami.filesystem.ide.ui.compare.views.IDiffNode;

/**
 * "Load into IBM i" in the compare view writes the selected member, or the selected library, to the host, and
 * the node leaves the tree (the library stays, in sync).
 */
public class LoadFromViewCheck {
	public static boolean run() {
		return Ui.check("load into IBM i from the compare view", () -> { //$NON-NLS-1$
			Fixture.ensure();
			CompareView view = new CompareView();
			AS400 host = new AS400(Fixture.HOST1, Fixture.USER, Fixture.PASSWORD);
			// a member changed in the workspace
			view.select(view.node(CompareViewCheck.LIB1 + "QRPGLESRC.*file.pf-src/CHGWS.rpgle")); //$NON-NLS-1$
			view.runAndWait("member load", () -> view.toolbar("Load into IBM i").run()); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.expect(!view.nodes().containsKey(CompareViewCheck.LIB1 + "QRPGLESRC.*file.pf-src/CHGWS.rpgle"), "the loaded member left the tree"); //$NON-NLS-1$ //$NON-NLS-2$
			File mbr = new File(StandInHost.object(host, "LIB1", "QRPGLESRC", "FILE"), "CHGWS.MBR"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Ui.expect(new String(Files.readAllBytes(mbr.toPath())).contains("changed in the workspace, again"), "the member is on the host"); //$NON-NLS-1$ //$NON-NLS-2$
			// a library that is not on the host yet
			String lib2 = null;
			for (String path : view.nodes().keySet()) {
				if (path.startsWith(Fixture.COMP + "/PROJ2  <->  ") && path.indexOf('/', Fixture.COMP.length() + 1) < 0) { //$NON-NLS-1$
					lib2 = path;
				}
			}
			Ui.expect(lib2 != null, "PROJ2's library in the tree"); //$NON-NLS-1$
			IDiffNode library = view.node(lib2);
			Ui.expect(library.getChangeType() == 2, "PROJ2's library is only in the workspace"); //$NON-NLS-1$
			view.select(library);
			int before = view.finished();
			Ui.start(() -> view.toolbar("Load into IBM i").run()); //$NON-NLS-1$
			Shell question = Ui.shell("Compare with IBM i"); //$NON-NLS-1$
			Ui.screenshot("clear-library-question"); //$NON-NLS-1$
			Ui.click(question, "No"); //$NON-NLS-1$
			Ui.waitFor("library load", () -> view.finished() > before); //$NON-NLS-1$
			Ui.pause(300);
			Ui.screenshot("library-loaded"); //$NON-NLS-1$
			String libName = lib2.substring(lib2.lastIndexOf(' ') + 1);
			Ui.expect(view.node(lib2).getChangeType() == 0 && view.changeTypes(lib2 + "/").isEmpty(), "the library is in sync: " + view.changeTypes(lib2)); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.expect(new File(StandInHost.object(host, libName, "QCLSRC", "FILE"), "HELLO.MBR").isFile(), "the library's member is on the host"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		});
	}
}
