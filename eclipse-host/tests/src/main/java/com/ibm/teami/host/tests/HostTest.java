package com.ibm.teami.host.tests;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** One test of the host: opens a screen as a user does, drives it and checks what it shows and saves. */
public abstract class HostTest {
	public abstract void run() throws Exception;

	static void check(boolean condition, String what) {
		if (!condition) {
			throw new AssertionError(what);
		}
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Lets the UI catch up: runs the event loop for the given time. */
	static void settle(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** A screenshot of the whole screen into the folder named by host.screenshots (when set). */
	static void screenshot(String name) {
		String dir = System.getProperty("host.screenshots");
		if (dir == null) {
			return;
		}
		settle(500);
		try {
			new ProcessBuilder("import", "-window", "root", new File(dir, name + ".png").getPath()).inheritIO().start().waitFor();
		} catch (Exception e) {
			System.out.println("[host-test] no screenshot: " + e);
		}
	}

	/** Closes the dialogs a failed test left open. */
	static void closeDialogs() {
		Shell main = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell != main && !shell.isDisposed()) {
				shell.close();
			}
		}
	}
}
