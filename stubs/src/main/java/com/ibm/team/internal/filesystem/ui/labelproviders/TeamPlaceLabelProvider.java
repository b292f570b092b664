/* Stand-in for the team client's label provider of a TeamPlaceWrapper: the workspace or stream name and its icon. */
package com.ibm.team.internal.filesystem.ui.labelproviders;

import com.ibm.team.filesystem.ui.wrapper.TeamPlaceWrapper;

import org.eclipse.jface.resource.ImageDescriptor;

public class TeamPlaceLabelProvider {
	public static String getElementText(TeamPlaceWrapper wrapper) {
		return wrapper.getWorkspace().getName();
	}

	/** No icon files come with the stand-ins, so the row has no image. */
	public static ImageDescriptor getElementImage(TeamPlaceWrapper wrapper) {
		return null;
	}
}
