package com.ibm.teami.filesystem.ide.ui.hosttests;

import com.ibm.teami.filesystem.ide.ui.compare.views.IDiffNode;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

/**
 * The compare view's tree after Refresh shows each member and source file of PROJ1 with its change type
 * (changed in the workspace 1, only in the workspace 2, only on the host after a load 3, changed on the host 4,
 * never loaded on the host 5, changed on both sides 7) and its detail text; the filter hides the host-only items.
 */
public class CompareViewCheck {
	static final String LIB1 = Fixture.COMP + "/PROJ1  <->  LIB1/"; //$NON-NLS-1$

	public static boolean run() {
		return Ui.check("compare view", () -> { //$NON-NLS-1$
			Fixture.ensure();
			CompareView view = new CompareView();
			view.runAndWait("refresh", () -> view.toolbar("Refresh").run()); //$NON-NLS-1$ //$NON-NLS-2$
			String types = view.changeTypes(LIB1);
			Ui.screenshot("compare-tree"); //$NON-NLS-1$
			Ui.expect(types.contains("QRPGLESRC.*file.pf-src/CHGWS.rpgle=1;") && types.contains("QRPGLESRC.*file.pf-src/CHGHOST.rpgle=4;") //$NON-NLS-1$ //$NON-NLS-2$
					&& types.contains("QRPGLESRC.*file.pf-src/NEWWS.rpgle=2;") && types.contains("QRPGLESRC.*file.pf-src/CONFLICT.rpgle=7;") //$NON-NLS-1$ //$NON-NLS-2$
					&& types.contains("QCLSRC.*file.pf-src=3;") && types.contains("QTXTSRC.*file.pf-src=5;") && !types.contains("SAME"), types); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String hostOnly = null;
			for (String path : view.nodes().keySet()) {
				if (path.startsWith(LIB1 + "QRPGLESRC.*file.pf-src/NEWHOST")) { //$NON-NLS-1$
					hostOnly = path;
				}
			}
			Ui.expect(hostOnly != null && view.node(hostOnly).getChangeType() == 5, "member only on the host: " + types); //$NON-NLS-1$
			detail(view, LIB1 + "QRPGLESRC.*file.pf-src/CHGWS.rpgle", Messages.MEMBER_CHANGE_IN_SCM_MESSAGE); //$NON-NLS-1$
			Ui.screenshot("detail-changed-in-workspace"); //$NON-NLS-1$
			detail(view, LIB1 + "QRPGLESRC.*file.pf-src/CHGHOST.rpgle", Messages.MEMBER_CHANGE_IN_HOST_MESSAGE); //$NON-NLS-1$
			detail(view, LIB1 + "QRPGLESRC.*file.pf-src/NEWWS.rpgle", Messages.MEMBER_EXIST_ONLY_IN_SCM_MESSAGE); //$NON-NLS-1$
			detail(view, hostOnly, Messages.MEMBER_EXIST_ONLY_IN_HOST_MESSAGE);
			detail(view, LIB1 + "QRPGLESRC.*file.pf-src/CONFLICT.rpgle", Messages.MEMBER_CONFLICT_DETAIL_MESSAGE); //$NON-NLS-1$
			view.dropDown("Filter", Messages.SHOW_FILES_ONLY_ON_HOST); //$NON-NLS-1$
			String filtered = view.changeTypes(LIB1);
			Ui.screenshot("filter-host-only-hidden"); //$NON-NLS-1$
			view.dropDown("Filter", Messages.SHOW_FILES_ONLY_ON_HOST); //$NON-NLS-1$
			Ui.expect(!filtered.contains("NEWHOST") && !filtered.contains("QCLSRC") && !filtered.contains("QTXTSRC") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					&& filtered.contains("CHGWS"), "the filter hides the host-only items: " + filtered); //$NON-NLS-1$ //$NON-NLS-2$
			Ui.expect(view.changeTypes(LIB1).equals(types), "the host-only items are back"); //$NON-NLS-1$
		});
	}

	static void detail(CompareView view, String path, String message) throws Exception {
		IDiffNode node = view.node(path);
		view.select(node);
		String html = view.detail();
		Ui.expect(html.contains(message), path + " detail: " + html); //$NON-NLS-1$
	}
}
