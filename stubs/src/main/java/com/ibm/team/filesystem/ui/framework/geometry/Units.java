/* Stand-in for the team client UI class Units: dialog units (1/4 average character width, 1/8 character height) to pixels. */
package com.ibm.team.filesystem.ui.framework.geometry;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Units {
	public static class Scale {
		private final FontMetrics metrics;

		Scale(FontMetrics metrics) {
			this.metrics = metrics;
		}

		public Point multiply(Point dlus) {
			return new Point(Dialog.convertHorizontalDLUsToPixels(metrics, dlus.x), Dialog.convertVerticalDLUsToPixels(metrics, dlus.y));
		}
	}

	public static Scale getDLUToPixels() {
		Shell shell = new Shell(Display.getDefault());
		GC gc = new GC(shell);
		try {
			gc.setFont(shell.getFont());
			return new Scale(gc.getFontMetrics());
		} finally {
			gc.dispose();
			shell.dispose();
		}
	}
}
