/*
 * Diff node for a save file: an object node with its own icon, a fixed sort category and save-file
 * detail messages. Change and conflict states add attribute markup but, unlike members, no compare
 * link. When there is no host metadata, the label is built from the SCM name with a fixed suffix.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.client.internal.metadata.IBMiSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmSaveFileMetadata;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SaveFileDiffNode extends ObjectDiffNode
{    
    public SaveFileDiffNode(ScmSaveFileMetadata scmMetadata, IBMiSaveFileMetadata ibmiMetadata, int changeType)
    {
        super(scmMetadata, ibmiMetadata, changeType);
    }

    @Override
    public ImageDescriptor getBaseImageDescriptor()
    {
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/savef.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected String getDetailHtml()
    {
        StringBuffer detailBuf = new StringBuffer();
        // Unlisted values such as IGNORE_CHANGE give an empty string, as NO_CHANGE does.
        switch (changeType)
        {
            case IDiffNode.NO_CHANGE:
                break;
            case IDiffNode.OUTGOING_ADDITION:
                detailBuf.append(Messages.SAVF_EXIST_ONLY_IN_SCM_MESSAGE);
                break;
            case IDiffNode.OUTGOING_CHANGE:
                detailBuf.append(Messages.SAVF_CHANGE_IN_SCM_MESSAGE);
                detailBuf.append("&nbsp;&nbsp;").append(Messages.SAVF_CHANGE_DETAIL_MESSAGE); //$NON-NLS-1$
                detailBuf.append(getHtml4ChangedAttributes());
                break;
            // OUTGOING_DELETION and INCOMING_ADDITION both report that the file exists only on the
            // host; OUTGOING_ADDITION and INCOMING_DELETION report that it exists only in SCM.
            case IDiffNode.OUTGOING_DELETION:
                detailBuf.append(Messages.SAVF_EXIST_ONLY_IN_HOST_MESSAGE);
                break;
            case IDiffNode.INCOMING_CHANGE:
                detailBuf.append(Messages.SAVF_CHANGE_IN_HOST_MESSAGE);
                detailBuf.append("&nbsp;&nbsp;").append(Messages.SAVF_CHANGE_DETAIL_MESSAGE); //$NON-NLS-1$
                detailBuf.append(getHtml4ChangedAttributes());
                break;
            case IDiffNode.INCOMING_ADDITION:
                detailBuf.append(Messages.SAVF_EXIST_ONLY_IN_HOST_MESSAGE);
                break;
            case IDiffNode.INCOMING_DELETION:
                detailBuf.append(Messages.SAVF_EXIST_ONLY_IN_SCM_MESSAGE);
                break;
            // Conflict markup is placed between the change note and the attribute markup.
            case IDiffNode.CONFLICT:
                detailBuf.append(Messages.SAVF_CONFLICT_DETAIL_MESSAGE);
                detailBuf.append("&nbsp;&nbsp;").append(Messages.SAVF_CHANGE_DETAIL_MESSAGE); //$NON-NLS-1$
                detailBuf.append(getConflictHtml());
                detailBuf.append(getHtml4ChangedAttributes());
                break;
        }
        return detailBuf.toString();
    }

    @Override
    public int getSortedCategory()
    {
        // The constant 1 sits between the 0 that source files return and the 2 for programs.
        return 1;
    }

    @Override
    public String getLabel()
    {
        // With host metadata, the inherited label adds the lowercased type and subtype; without
        // it, e.g. SCM name "X" gives "X.*file.savf".
        if(ibmiMetadata != null) return super.getLabel();
        return new StringBuilder(String.valueOf(scmMetadata.getName())).append(".*file.savf").toString(); //$NON-NLS-1$
    }
}
