/* Stand-in for the team client's hover tooltip support: asks the subclass for the element under the pointer. */
package com.ibm.team.jface.tooltip;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public abstract class TooltipSupport {
	private final Control fControl;
	private Point fPreferredFocusSize;
	private Object fHoverElement;

	public TooltipSupport(final Control control, boolean followMouse, boolean showImmediately) {
		fControl = control;
		control.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent e) {
				fHoverElement = getElement(fControl, e.x, e.y);
			}

			public void mouseExit(MouseEvent e) {
				fHoverElement = null;
			}
		});
	}

	public abstract Object getElement(Control control, int x, int y);

	public void setPreferredFocusSize(Point size) {
		fPreferredFocusSize = size;
	}
}
