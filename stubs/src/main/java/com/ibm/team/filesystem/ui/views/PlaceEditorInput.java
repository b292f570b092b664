/* Stand-in for the team client UI's editor inputs of a workspace, stream or snapshot (shared part of TeamPlaceEditorInput and SnapshotEditorInput). */
package com.ibm.team.filesystem.ui.views;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public abstract class PlaceEditorInput extends PlatformObject implements IEditorInput {
	private final String name;
	private final String description;

	protected PlaceEditorInput(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getToolTipText() {
		return description;
	}

	public IPersistableElement getPersistable() {
		return null;
	}
}
