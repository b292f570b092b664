/*
 * Diff node pairing an SCM library with the host library it maps to. Its label joins both names,
 * and its detail text is HTML built from localized messages. A note saying there is no change is
 * added only for a library that is unchanged and has no children.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmLibraryMetadata;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LibraryDiffNode extends AbstractDiffContainerNode
{
    public LibraryDiffNode(ScmLibraryMetadata scmMetadata, IBMiLibraryMetadata ibmiMetadata, int changeType)
    {
        super(scmMetadata, ibmiMetadata, changeType);
    }

    @Override
    public ImageDescriptor getBaseImageDescriptor()
    {
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/library.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getLabel()
    {
        // Both metadata objects must be non-null; e.g. names A and B give "A  <->  B".
        return scmMetadata.getName() + "  <->  " + ibmiMetadata.getName(); //$NON-NLS-1$
    }

    @Override
    public String getDetailContent()
    {
        // The getCSS4Details output starts the buffer, so the heading and body markup follow it.
        StringBuffer detailBuf = new StringBuffer(getCSS4Details());
        detailBuf.append("<H4>").append(Messages.bind(Messages.DETAIL_MESSAGE, new String[] { scmMetadata.getName() })).append("</H4>\n"); //$NON-NLS-1$ //$NON-NLS-2$
        // The host library name is wrapped in a BOLD_TEXT span before it is bound into the mapping
        // message.
        String detailMessage = Messages.bind(Messages.LIBRARY_MAPPING_DETAIL_MESSAGE, new String[] {
                new StringBuilder().append("<span class=\"BOLD_TEXT\">").append(ibmiMetadata.getName()).append("</span>\n").toString() //$NON-NLS-1$ 
        });
        detailBuf.append(detailMessage);
        // Both conditions must hold: e.g. a library with one changed member has one child, so it
        // gets no note.
        if (getChildren().length == 0 && changeType == IDiffNode.NO_CHANGE)
            detailBuf.append("<p>").append(Messages.LIBRARY_NO_CHANGE_DETAIL_MESSAGE); //$NON-NLS-1$
        return detailBuf.toString();
    }
}
