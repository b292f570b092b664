package com.ibm.teami.filesystem.ide.ui.compare.views;

/**
 * A node that holds child nodes. A library with no children and NO_CHANGE shows an extra no-change
 * detail line.
 */
public interface IDiffContainerNode extends IDiffNode
{
	/**
	 * Get all children of this node
	 */
    IDiffNode[] getChildren();
    
    /** 
     * Add child
     * @param child
     */
    void addChild(IDiffNode child);
    
    /**
     * Does this node has children
     */
    boolean hasChildren();
    
    /**
     * Remove this child
     * @param child
     */
    void removeChild(IDiffNode child);
    
	/**
	 * Remove all children
	 */
    void removeAllChildren();
}
