/*
 * Sorts compare tree elements, giving each ObjectDiffNode its own sorted category; other elements
 * use the default category.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import org.eclipse.jface.viewers.ViewerSorter;

public class CompareViewerSorter extends ViewerSorter {
	  public int category(Object element) {
	    if (element instanceof ObjectDiffNode) 
	    	return ((ObjectDiffNode)element).getSortedCategory();
	    return super.category(element);
	  }
}
