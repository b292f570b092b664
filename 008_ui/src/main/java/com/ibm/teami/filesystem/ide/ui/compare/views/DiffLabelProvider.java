/*
 * Supplies label text and icons for a JFace viewer of diff nodes by handing each IDiffNode to its
 * own getLabel or getImage. All nodes share one ImageUtil, which is released on dispose.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.ide.ui.util.ImageUtil;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class DiffLabelProvider implements ILabelProvider
{
    /**
     * One instance is passed to every node's getImage call; dispose must run to release it.
     */
    private final ImageUtil imageUtil = new ImageUtil();

    public DiffLabelProvider()
    {
    }

    public Image getImage(Object element)
    {
        // Elements that are not diff nodes get no image.
        if (element instanceof IDiffNode)
        {
            return ((IDiffNode)element).getImage(imageUtil);
        }
        return null;
    }

    public String getText(Object element)
    {
        if (element instanceof IDiffNode)
        {
            return ((IDiffNode)element).getLabel();
        }
        return "";
    }

    public void addListener(ILabelProviderListener listener)
    {
    }

    public void dispose()
    {
        imageUtil.dispose();
    }

    /**
     * Returning false means no property change makes the viewer refresh a label.
     */
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    public void removeListener(ILabelProviderListener listener)
    {
    }
}
