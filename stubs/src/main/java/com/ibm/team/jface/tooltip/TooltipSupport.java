/* Stand-in for the team client's hover tooltip support: a plain stand-in that shows no tooltip. */
package com.ibm.team.jface.tooltip;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public abstract class TooltipSupport {
	public TooltipSupport(final Control control, boolean followMouse, boolean showImmediately) {
	}

	public abstract Object getElement(Control control, int x, int y);

	public void setPreferredFocusSize(Point size) {
	}
}
