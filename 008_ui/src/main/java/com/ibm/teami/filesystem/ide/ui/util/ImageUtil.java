/*
 * Wraps a JFace LocalResourceManager so each image descriptor yields a shared Image that is
 * released along with the manager. Built with a Control, the manager is disposed when that control
 * is disposed. Otherwise the caller must call dispose.
 */
package com.ibm.teami.filesystem.ide.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class ImageUtil {
    private ResourceManager resourceManager;
    
    public ImageUtil() {
        resourceManager = new LocalResourceManager(JFaceResources.getResources());
    }
    
    public ImageUtil(Control control) {
        resourceManager = new LocalResourceManager(JFaceResources.getResources(), control);
    }
    
    public Image getImage(ImageDescriptor descriptor) {
        return (Image)resourceManager.get(descriptor);
    }
    
    public void dispose() {
        resourceManager.dispose();
    }
}
