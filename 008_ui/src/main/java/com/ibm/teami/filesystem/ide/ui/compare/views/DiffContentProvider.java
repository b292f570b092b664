package com.ibm.teami.filesystem.ide.ui.compare.views;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the compare view: the input is the RootNode, its children (the components) are
 * the top level, and every container node gives its child nodes.
 */
public class DiffContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IDiffContainerNode) {
			return ((IDiffContainerNode) parentElement).getChildren();
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof IDiffNode) {
			return ((IDiffNode) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof IDiffContainerNode && ((IDiffContainerNode) element).hasChildren();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
