/*
 * Adds change-type overlay icons to diff tree nodes and grays the label text for three of the
 * change types. The workbench calls decorate for each element; only IDiffNode elements are
 * handled, and the node's change type picks at most one bottom-right overlay image from the
 * plug-in's icons folder. The gray color is looked up once on the UI thread when the decorator is
 * built. Listener registration is ignored, and no property change asks for redecoration.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DiffLabelDecorator implements ILightweightLabelDecorator {

    /** Color of the text of incoming changes. */
    private Color grayColor;
    
    /**
     * Constructs a new diff label decorator.
     */
    public DiffLabelDecorator() {
        try {
            // asyncExec queues the lookup for the UI thread and returns at once, so grayColor
            // stays null until that runnable has run; system colors belong to the display and need
            // no disposal.
            Display.getDefault().asyncExec(new Runnable() {
               public void run() {
                grayColor = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
              }
            });   
        } catch (Exception e) {
            // A failure to schedule is only printed, and construction still completes.
            e.printStackTrace();
        }
    }


    /*(non-Javadoc)
     * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(Object element, IDecoration decoration) {
        // Elements that are not IDiffNode get no decoration.
        if (element instanceof IDiffNode) {
        	// Stays null unless a case below matches; a change type outside 1 to 7, such as 0,
        	// leaves the node without an overlay.
        	ImageDescriptor imageDescriptor = null;
        	IDiffNode node = (IDiffNode)element;
        	// Determine which decoration image to use
        	switch (node.getChangeType()) {
			// Cases 1 to 3 and 7 add only an overlay and leave the text color unchanged.
			case 1: {        		
        		imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/ovr16/outgoing_change.gif"); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
			case 2: {
        		imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/ovr16/outgoing_addition.gif"); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
			case 3: {
        		imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/ovr16/outgoing_deletion.gif"); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
			case 4: {
        		imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/ovr16/incoming_change.gif"); //$NON-NLS-1$ //$NON-NLS-2$
                // Cases 4, 5 and 6 set the same gray foreground in addition to their overlay.
                decoration.setForegroundColor(grayColor);
				break;
			}
			case 5: {
        		imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/ovr16/incoming_addition.gif"); //$NON-NLS-1$ //$NON-NLS-2$
                decoration.setForegroundColor(grayColor);
				break;
			}
			case 6: {
        		imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/ovr16/incoming_deletion.gif"); //$NON-NLS-1$ //$NON-NLS-2$
                decoration.setForegroundColor(grayColor);
				break;
			}
			case 7: {
        		imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/ovr16/conflict.gif"); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
			}
        	// Add the overlay if found
			if (imageDescriptor != null) {
				// The overlay is drawn in the bottom-right corner of the element's icon.
				decoration.addOverlay(imageDescriptor, IDecoration.BOTTOM_RIGHT);
			}
        }
    }


    /*(non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {
    }

    /*(non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {
    }

    /*(non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        // Returning false tells viewers that no property change of an element requires this
        // decoration to be recomputed.
        return false;
    }

    /*(non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
    }
}
