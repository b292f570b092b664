/* Stand-in for the team client UI class TeamPlaceEditorInput: the editor input of a workspace or stream. */
package com.ibm.team.filesystem.ui.views;

import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;

public class TeamPlaceEditorInput extends PlaceEditorInput {
	private TeamPlaceEditorInput(AbstractPlaceWrapper wrapper) {
		super(wrapper.getWorkspace().getName(), (wrapper.getWorkspace().isStream() ? "Stream: " : "Repository workspace: ") //$NON-NLS-1$ //$NON-NLS-2$
				+ wrapper.getWorkspace().getName() + "\n" + String.valueOf(wrapper.getWorkspace().getDescription())); //$NON-NLS-1$
	}

	public static TeamPlaceEditorInput newForEdit(AbstractPlaceWrapper wrapper) {
		return new TeamPlaceEditorInput(wrapper);
	}
}
