/* Stand-in for the team process model class BuildContext: the stack of elements a builder adds to. */
package com.ibm.team.process.internal.common.model;

import java.util.Stack;

public class BuildContext {
	private final AbstractElement root;
	private final Stack<AbstractElement> stack = new Stack<AbstractElement>();

	public BuildContext(AbstractElement root) {
		this.root = root;
		if (root != null)
			stack.push(root);
	}

	public void pushCurrentModelElement(AbstractElement element) {
		stack.push(element);
	}

	public AbstractElement popCurrentModelElement() {
		return stack.pop();
	}

	/** @throws java.util.EmptyStackException when nothing is on the stack */
	public AbstractElement getCurrentModelElement() {
		return stack.peek();
	}

	public AbstractElement getContextRootElement() {
		return root;
	}
}
