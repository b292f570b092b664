package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.ide.ui.util.DialogSettingsUtil;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * The settings are read only in the constructor. To apply a changed setting, a new instance must
 * replace this one, which resetViewFilter does.
 */
public class CompareViewFilter extends ViewerFilter {

	private boolean showFilesOnlyOnHost;

	private boolean showFilesOnlyInScm;

	public CompareViewFilter() {
		super();
		showFilesOnlyOnHost = DialogSettingsUtil.getBoolean("SHOW_FILES_ONLY_ON_HOST", true);  //$NON-NLS-1$
		showFilesOnlyInScm = DialogSettingsUtil.getBoolean("SHOW_FILES_ONLY_IN_SCM", true);  //$NON-NLS-1$
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Library nodes are always shown, even when all their children are filtered out.
		if (element instanceof LibraryDiffNode) {
			return true;
		}
		IDiffNode diffNode = (IDiffNode) element;
		// change types 5 and 3 are files that exist only on the host
		if (diffNode.getChangeType() == 5
				|| diffNode.getChangeType() == 3) {
			return showFilesOnlyOnHost;
		} else if (diffNode.getChangeType() == 2) {
			// change type 2 is a file that exists only in the SCM
			return showFilesOnlyInScm;
		} else {
			return true;
		}
	}

}
