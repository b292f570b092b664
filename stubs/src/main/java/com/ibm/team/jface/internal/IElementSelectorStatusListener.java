/* Stand-in for the team client's listener of a FilteringElementSelector's search state. */
package com.ibm.team.jface.internal;

import org.eclipse.core.runtime.CoreException;

public interface IElementSelectorStatusListener {
	void reset();

	void started(String label);

	void progress(String message, double worked, int total);

	void stopped();

	void error(CoreException e);
}
