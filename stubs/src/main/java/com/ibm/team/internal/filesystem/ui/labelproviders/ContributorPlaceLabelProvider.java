/* Stand-in for the team client's label provider of a ContributorPlaceWrapper: the workspace or stream name and its icon. */
package com.ibm.team.internal.filesystem.ui.labelproviders;

import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;

import org.eclipse.jface.resource.ImageDescriptor;

public class ContributorPlaceLabelProvider {
	public static String getElementText(ContributorPlaceWrapper wrapper) {
		return wrapper.getWorkspace().getName();
	}

	/** No icon files come with the stand-ins, so the row has no image. */
	public static ImageDescriptor getElementImage(ContributorPlaceWrapper wrapper) {
		return null;
	}
}
