/*
 * Keeps an ordered list of child diff nodes under a container node, which makes a tree of compared
 * items. Adding a child also sets the child's parent link to this container, and removing a child
 * clears that link, so getParent can walk back up the tree. The two filter methods scan only the
 * direct children, in the order they were added. Each one copies the children whose change type is
 * in its own set of codes into a new array.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.client.internal.metadata.IMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDiffContainerNode extends AbstractDiffNode implements IDiffContainerNode {

	/**
	 * List of child DiffNode
	 * Never is null
	 */
	protected List<IDiffNode> children = new ArrayList<IDiffNode>();
	
	public AbstractDiffContainerNode(IMetadata scmMetadata, IMetadata ibmiMetadata, int changeType) {
		super(scmMetadata, ibmiMetadata, changeType);
	}

	/**
	 * Appends the child at the end of the list. The list accepts duplicates, so adding the same
	 * node twice stores it twice.
	 */
	public void addChild(IDiffNode child) {
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Returns a new array, so a caller that changes it does not change the children list. With no
	 * children it returns an empty array, never null.
	 */
	public IDiffNode[] getChildren() {
		IDiffNode[] temp = new IDiffNode[children.size()];
		return (IDiffNode[])children.toArray(temp);
	}
	
	public boolean hasChildren() {
		if (children.size() > 0) return true;
		return false;
	}
	
	/**
	 * The list remove drops only the first equal entry. The parent link is set to null even when
	 * the node was not in this container.
	 */
	public void removeChild(IDiffNode child) {
		if (child == null) return;
		children.remove(child);
		child.setParent(null);
	}
	
	public void removeAllChildren() {
		children.clear();
	}

	/**
	 * Keeps direct children whose change type is 1, 2 or 3, in list order. For example, children
	 * with types 2, 5 and 1 give an array of the first and third.
	 */
	public IDiffNode[] getAllOutgoingChangeChildren() {
		List<IDiffNode> result = new ArrayList<IDiffNode>(children.size());
		Iterator<IDiffNode> iterator = children.iterator();
		while (iterator.hasNext()) {
			IDiffNode next = iterator.next();
			if (next.getChangeType() == 2){
				result.add(next);
			} else if (next.getChangeType() == 1) {
				result.add(next);
			} else if (next.getChangeType() == 3) {
				result.add(next);
			}
		}

		return result.toArray(new IDiffNode[result.size()]);
		
	}

	/**
	 * Keeps direct children whose change type is 4, 5 or 6. A child with type -1, 0 or 7 appears
	 * in neither filter.
	 */
	public IDiffNode[] getAllIncomingChangeChildren() {
		List<IDiffNode> result = new ArrayList<IDiffNode>(children.size());
		Iterator<IDiffNode> iterator = children.iterator();
		while (iterator.hasNext()) {
			IDiffNode next = iterator.next();
			if (next.getChangeType() == 5){
				result.add(next);
			} else if (next.getChangeType() == 4) {
				result.add(next);
			} else if (next.getChangeType() == 6) {
				result.add(next);
			} 
		}

		return result.toArray(new IDiffNode[result.size()]);
	}



}
