package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.ide.ui.util.ImageUtil;

import org.eclipse.swt.graphics.Image;

/**
 * The node of a diff viewer.
 *
 */
public interface IDiffNode extends IDetailSupplier
{
    /**
     * Diff elements can have one of the following change types
     */
    public static final int IGNORE_CHANGE = -1;
    /**
     * Outgoing values describe the SCM side, incoming values the IBM i host side, and CONFLICT
     * means both sides differ.
     */
    public static final int NO_CHANGE = 0;
    public static final int OUTGOING_CHANGE = 1;
    public static final int OUTGOING_ADDITION = 2;
    public static final int OUTGOING_DELETION = 3;
    public static final int INCOMING_CHANGE = 4;
    public static final int INCOMING_ADDITION = 5;
    public static final int INCOMING_DELETION = 6;
    /**
     * Detail switches append nothing for IGNORE_CHANGE or any value outside this range, giving
     * empty detail HTML.
     */
    public static final int CONFLICT = 7;
    
	/**
	 * Get the image for this node
	 * @param imageUtil
	 */
	public abstract Image getImage(ImageUtil imageUtil);

	/**
	 * Get the label for this node
	 */
	public abstract String getLabel();

	/**
	 * Get the tooltip for this node
	 */
	public abstract String getTooltip();
	
	/**
	 * Get the diff type of this node
	 */
	public int getChangeType();
	
	/**
	 * Set the diff type of this node
	 * @param diffType
	 */
	public void setChangeType(int diffType);
	
    /**
     * @return the parent node of this Diff Node
     */
    public IDiffContainerNode getParent();
    
    /**
     * Set the parent node for this Diff Node
     * @param parentNode
     */
    public void setParent(IDiffContainerNode parentNode);
}
