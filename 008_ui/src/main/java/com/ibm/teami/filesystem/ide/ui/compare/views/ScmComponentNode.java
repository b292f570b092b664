/*
 * Diff node for an SCM component. It carries only SCM metadata and the change type IGNORE_CHANGE.
 * Its label is the component name, and its icon comes from the supplied ImageUtil.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.client.internal.metadata.IMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmComponentMetadata;
import com.ibm.teami.filesystem.ide.ui.util.ImageUtil;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Diff node for an SCM component
 */
public class ScmComponentNode extends AbstractDiffContainerNode
{    
    public ScmComponentNode(ScmComponentMetadata metadata)
    {
        // There is no host counterpart, so the host side is null and the change type is ignored.
        super(metadata, null, IDiffNode.IGNORE_CHANGE);
    }
    
    @Override
    public ImageDescriptor getBaseImageDescriptor()
    {
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/component.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Final and always null, so subclasses cannot attach host metadata.
     */
    @Override
    public final IMetadata getIBMiMetadata()
    {
        return null;
    }
    
    public Image getImage(CompareConfiguration config, ImageUtil imageUtil)
    {
    	// A null ImageUtil gives no image instead of throwing; config is not used.
    	if (imageUtil != null)
    		return imageUtil.getImage(getBaseImageDescriptor());
    	
    	return null;
    }

    @Override
    public final String getLabel()
    {
        // Final; the label depends only on the SCM metadata, which must be non-null.
        return scmMetadata.getName(); 
    }
}
