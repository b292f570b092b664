/*
 * Diff node for a host object. Flags on the ibmiMetadata, checked in a fixed order (program,
 * service program, module), pick its icon and sort category. Its label gets the object type and
 * subtype appended. Its detail text covers only incoming additions.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.client.internal.metadata.ObjectMetadata;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ObjectDiffNode extends AbstractDiffContainerNode
{    
    public ObjectDiffNode(ObjectMetadata scmMetadata, ObjectMetadata ibmMetadata, int changeType)
    {
        super(scmMetadata, ibmMetadata, changeType);
    }

    @Override
    protected ImageDescriptor getBaseImageDescriptor()
    {
        // Casts the inherited field to the ObjectMetadata type that the constructor takes; any
        // object that is not one of the three flagged kinds gets the physical file icon.
        ObjectMetadata ibmiMetadata = (ObjectMetadata) this.ibmiMetadata; 
        if(ibmiMetadata.isProgram())
        {
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/program.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if(ibmiMetadata.isServiceProgram())
        {
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/servicepgm.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if(ibmiMetadata.isModule())
        {
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/module.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        } else
        {
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/physicalfile.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Sort key: 2 for a program, 3 for a service program, 4 for a module, 5 for another physical
     * file, and 0 when there is no host metadata or no flag matches.
     */
    public int getSortedCategory()
    {
        if(ibmiMetadata == null) return 0;
        ObjectMetadata ibmiMetadata = (ObjectMetadata) this.ibmiMetadata; 
        if(ibmiMetadata.isProgram())
        {
            return 2;
        } else if(ibmiMetadata.isServiceProgram())
        {
            return 3;
        } else if(ibmiMetadata.isModule())
        {
            return 4;
        } else if(ibmiMetadata.isOtherPhysicalFile())
        {
        	return 5;
        }
        return 0;
    }

    @Override
    public String getLabel()
    {
        String label = super.getLabel();
        if(ibmiMetadata == null) return label;
        
        // getType and getSubType must be non-null; e.g. label "A", type "X" and subtype "Y" give
        // "A.x.y".
        String type = ((ObjectMetadata)ibmiMetadata).getType().toLowerCase();        
        String subtype = ((ObjectMetadata)ibmiMetadata).getSubType().toLowerCase();
        // An empty subtype drops the second dot and part, e.g. "A.x".
        if(subtype.equals("")) return new StringBuilder(String.valueOf(label)).append(".").append(type).toString(); //$NON-NLS-1$

        return new StringBuilder(String.valueOf(label)).append(".").append(type).append(".").append(subtype).toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected String getDetailHtml()
    {
        StringBuffer detailBuf = new StringBuffer();
        // Every change type other than INCOMING_ADDITION yields an empty string.
        switch (changeType)
        {
            case IDiffNode.INCOMING_ADDITION:
                detailBuf.append(Messages.OBJECT_EXIST_ONLY_IN_HOST_MESSAGE);
                break;
        }
        return detailBuf.toString();
    }
}
