package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.client.internal.metadata.IMetadata;
import com.ibm.teami.filesystem.ide.ui.util.ImageUtil;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Top of the tree. It carries no metadata and uses IGNORE_CHANGE, and its label is the workspace
 * name.
 */
public class RootNode extends AbstractDiffContainerNode {

	protected String workspaceName;

	public RootNode(String workspaceName) {
		// Both metadata are null, so inherited code that reads either of them must not be reached
		// for a root.
		super(null, null, IGNORE_CHANGE);
		this.workspaceName = workspaceName;
	}

	@Override
	public ImageDescriptor getBaseImageDescriptor() {
		return null;
	}
	
	@Override
	public final IDiffContainerNode getParent() {
		// Root Node has no parent node
		return null;
	}

	/**
	 * Deliberately ignored and final, so a root can never be given a parent.
	 */
	@Override
	public final void setParent(IDiffContainerNode parentNode) {
		// Root Node has no parent node
	}

	/*
	 * Workspace does not have corresponding Jazz metadata.
	 */
	public final IMetadata getJazzMetadata() {
		return null;
	}
	
	@Override
	/*
	 * Workspace does not have corresponding IBM i metadata.
	 */
	public final IMetadata getIBMiMetadata() {
		return null;
	}

	public Image getImage(CompareConfiguration config, ImageUtil imageUtil) {
		return null;
	}

	@Override
	/*
	 * The workspace name is used as the label.
	 */
	public String getLabel() {
		return workspaceName;
	}
	
}
