/*
 * Diff node for a single source member, which is a leaf in the tree. It lowercases only the
 * extension of the inherited label. It turns the change type into HTML detail: one-sided states
 * name the side where the member exists, while change and conflict states add a change note, a
 * link to the compare editor and markup for changed attributes.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmMemberMetadata;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MemberDiffNode extends AbstractDiffNode
{    
    /**
     * Variant that also passes the names of differing attributes to the base; the other
     * constructor omits them.
     */
    public MemberDiffNode(ScmMemberMetadata jazzMember, IBMiMemberMetadata ibmiMember, int changeType, String[] diffAttributes)
    {
        super(jazzMember, ibmiMember, changeType, diffAttributes);
    }

    public MemberDiffNode(ScmMemberMetadata jazzMember, IBMiMemberMetadata ibmiMember, int changeType)
    {
        super(jazzMember, ibmiMember, changeType);
    }

    @Override
    public ImageDescriptor getBaseImageDescriptor()
    {
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/member.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    @Override
    public String getLabel() 
    {
        String label = super.getLabel();
    	// Only text from the last dot onward changes: e.g. "A.B.TXT" becomes "A.B.txt". With no
    	// dot, the label is returned as is.
    	int lastIndex = label.lastIndexOf('.');
    	if(lastIndex == -1) return label;
        return label.substring(0, lastIndex) + label.substring(lastIndex).toLowerCase(); // Only the extension is lowercased
    }

    @Override
    protected String getDetailHtml()
    {
        StringBuffer detailBuf = new StringBuffer();
        // Values outside the listed cases, such as IGNORE_CHANGE, match no case and give an empty
        // string, just as NO_CHANGE does.
        switch (changeType)
        {
            case IDiffNode.NO_CHANGE:
                break;
            case IDiffNode.OUTGOING_ADDITION:
                detailBuf.append(Messages.MEMBER_EXIST_ONLY_IN_SCM_MESSAGE);
                break;
            case IDiffNode.OUTGOING_CHANGE:
                detailBuf.append(Messages.MEMBER_CHANGE_IN_SCM_MESSAGE);
                detailBuf.append("&nbsp;&nbsp;").append(Messages.MEMBER_CHANGE_DETAIL_MESSAGE); //$NON-NLS-1$
                // Binds an action reference naming the plug-in and OpenCompareEditorAction into
                // the message, so the detail text can offer to open the compare editor.
                detailBuf.append("<p>").append(Messages.bind(Messages.CLICK_TO_COMPARE_CONTENT, new String[]{"action:com.ibm.teamp.filesystem.ide.ui:com.ibm.teami.filesystem.ide.ui.compare.actions.OpenCompareEditorAction"})); //$NON-NLS-1$
                detailBuf.append(getHtml4ChangedAttributes());
                break;
            // OUTGOING_DELETION and INCOMING_ADDITION both mean the member exists only on the
            // host; OUTGOING_ADDITION and INCOMING_DELETION both mean it exists only in SCM.
            case IDiffNode.OUTGOING_DELETION:
                detailBuf.append(Messages.MEMBER_EXIST_ONLY_IN_HOST_MESSAGE);
                break;
            case IDiffNode.INCOMING_CHANGE:
                detailBuf.append(Messages.MEMBER_CHANGE_IN_HOST_MESSAGE);
                detailBuf.append("&nbsp;&nbsp;").append(Messages.MEMBER_CHANGE_DETAIL_MESSAGE); //$NON-NLS-1$
                detailBuf.append("<p>").append(Messages.bind(Messages.CLICK_TO_COMPARE_CONTENT, new String[]{"action:com.ibm.teamp.filesystem.ide.ui:com.ibm.teami.filesystem.ide.ui.compare.actions.OpenCompareEditorAction"})); //$NON-NLS-1$
                detailBuf.append(getHtml4ChangedAttributes());
                break;
            case IDiffNode.INCOMING_ADDITION:
                detailBuf.append(Messages.MEMBER_EXIST_ONLY_IN_HOST_MESSAGE);
                break;
            case IDiffNode.INCOMING_DELETION:
                detailBuf.append(Messages.MEMBER_EXIST_ONLY_IN_SCM_MESSAGE);
                break;
            case IDiffNode.CONFLICT:
                detailBuf.append(Messages.MEMBER_CONFLICT_DETAIL_MESSAGE);
                detailBuf.append("&nbsp;&nbsp;").append(Messages.MEMBER_CHANGE_DETAIL_MESSAGE); //$NON-NLS-1$
                // For conflicts the conflict markup comes before the compare link; change cases
                // have no conflict part.
                detailBuf.append(getConflictHtml());
                detailBuf.append("<p>").append(Messages.bind(Messages.CLICK_TO_COMPARE_CONTENT, new String[]{"action:com.ibm.teamp.filesystem.ide.ui:com.ibm.teami.filesystem.ide.ui.compare.actions.OpenCompareEditorAction"})); //$NON-NLS-1$
                detailBuf.append(getHtml4ChangedAttributes());
                break;
        }
        return detailBuf.toString();
    }
}
