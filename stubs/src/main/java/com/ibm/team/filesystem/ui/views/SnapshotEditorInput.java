/* Stand-in for the team client UI class SnapshotEditorInput: the editor input of a snapshot (baseline set). */
package com.ibm.team.filesystem.ui.views;

import com.ibm.team.scm.common.IBaselineSet;

public class SnapshotEditorInput extends PlaceEditorInput {
	private SnapshotEditorInput(IBaselineSet snapshot) {
		super(snapshot.getName(), "Snapshot: " + snapshot.getName() + "\n" + String.valueOf(snapshot.getComment())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static SnapshotEditorInput newForEdit(IBaselineSet snapshot) {
		return new SnapshotEditorInput(snapshot);
	}
}
