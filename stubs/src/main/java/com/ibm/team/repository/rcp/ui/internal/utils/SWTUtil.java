/* Stand-in for the team client's SWT helper: runs a runnable on the display thread while the control lives. */
package com.ibm.team.repository.rcp.ui.internal.utils;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SWTUtil {
	public static void greedyExec(Display display, final Control control, final Runnable runnable) {
		if (display == null || display.isDisposed())
			return;
		Runnable guarded = new Runnable() {
			public void run() {
				if (control == null || !control.isDisposed())
					runnable.run();
			}
		};
		if (display.getThread() == Thread.currentThread())
			guarded.run();
		else
			display.asyncExec(guarded);
	}
}
