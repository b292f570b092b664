package com.ibm.teami.filesystem.ide.ui.compare.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class CenteringLayout extends Layout {
	/**
	 * The hints are returned as the size, so an SWT.DEFAULT hint comes back as -1 instead of a
	 * measured size.
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    //Use the given hints as the preferred size
    return new Point(wHint, hHint);
    }

    protected void layout (Composite composite, boolean flushCache) {
        //center the first child horizontally and place it at one third of the
        //parent's height, then size it to its preferred size
        Control[] children = composite.getChildren();
        // Needs at least one child and places only the first. The position uses the child's
        // preferred size, e.g. parent 600x300 and child 200x40 give (200, 80); Math.max keeps it
        // from going negative.
        Point parentArea = composite.getSize();
        Point childSize = children[0].computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Point newPoint = new Point (Math.max(0, parentArea.x / 2 - childSize.x / 2), Math.max(0, parentArea.y / 3 - childSize.y / 2));
        children[0].setLocation(newPoint);
        children[0].setSize(childSize);
    }
}
