package com.ibm.teami.filesystem.ide.ui.hosttests;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives the host's screens as a user does. A check runs its steps in a worker thread while the UI thread keeps
 * its event loop (and the modal dialogs' loops) going; each step touches widgets through syncExec.
 */
public class Ui {
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps of one check; from the UI thread it pumps events until they end. Returns pass/fail. */
	public static boolean check(String name, Steps steps) {
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread worker = new Thread(() -> {
			try {
				steps.run();
			} catch (Throwable t) {
				failure.set(t);
				closeDialogs();
			}
		}, name);
		worker.start();
		Display display = Display.getCurrent();
		while (worker.isAlive()) {
			if (display == null) {
				join(worker);
			} else if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
		if (failure.get() != null) {
			System.out.println("[compare-ui] " + name + " FAILED: " + failure.get());
			failure.get().printStackTrace(System.out);
			return false;
		}
		System.out.println("[compare-ui] " + name + " passed");
		return true;
	}

	private static void join(Thread t) {
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static Display display() {
		return Display.getDefault();
	}

	public static <T> T sync(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		display().syncExec(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	public static void run(Runnable r) {
		display().syncExec(r);
	}

	/** Starts something that may block in a modal loop (opening a dialog, running an action). */
	public static void start(Runnable r) {
		display().asyncExec(r);
	}

	public static void expect(boolean condition, String what) {
		if (!condition) {
			throw new AssertionError(what);
		}
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			pause(100);
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The visible shell whose title starts with the text. */
	public static Shell shell(String titleStart) {
		Shell[] found = new Shell[1];
		waitFor("shell " + titleStart, () -> {
			found[0] = sync(() -> {
				for (Shell s : display().getShells()) {
					if (!s.isDisposed() && s.isVisible() && s.getText().startsWith(titleStart)) {
						return s;
					}
				}
				return null;
			});
			return found[0] != null;
		});
		return found[0];
	}

	public static void waitClosed(Shell shell) {
		waitFor("shell closed", () -> sync(() -> shell.isDisposed()));
	}

	/** The first widget of the type under the composite, in creation order, whose text (without '&') is the label (any text when null). */
	public static <T extends Control> T find(Composite parent, Class<T> type, String label) {
		return sync(() -> findIn(parent, type, label));
	}

	private static <T extends Control> T findIn(Composite parent, Class<T> type, String label) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && c.isVisible() && (label == null || label.equals(textOf(c)))) {
				return type.cast(c);
			}
			if (c instanceof Composite) {
				T t = findIn((Composite) c, type, label);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static String textOf(Widget w) {
		String t = w instanceof Button ? ((Button) w).getText() : w instanceof MenuItem ? ((MenuItem) w).getText() : ""; //$NON-NLS-1$
		return t.replace("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Presses a button (a check box flips); the press may open a modal dialog, so it is not waited for. */
	public static void click(Button b) {
		start(() -> {
			if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				b.setSelection(!b.getSelection());
			}
			b.notifyListeners(SWT.Selection, new Event());
		});
		pause(300);
	}

	public static void click(Shell shell, String label) {
		Button b = find(shell, Button.class, label);
		expect(b != null, "button " + label);
		waitFor("button " + label + " enabled", () -> sync(() -> b.isEnabled()));
		click(b);
	}

	public static void type(Text text, String value) {
		run(() -> text.setText(value));
	}

	/** Shows a menu (so its contributions are filled in) and selects the item with the label. */
	public static void selectMenuItem(Menu menu, String label) {
		MenuItem item = sync(() -> {
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem i : menu.getItems()) {
				if (label.equals(textOf(i))) {
					return i;
				}
			}
			return null;
		});
		expect(item != null, "menu item " + label);
		start(() -> {
			menu.notifyListeners(SWT.Hide, new Event());
			if ((item.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				item.setSelection(!item.getSelection());
			}
			item.notifyListeners(SWT.Selection, new Event());
		});
		pause(300);
	}

	/** A screenshot of the screen into the folder named by host.screenshots (when set). */
	public static void screenshot(String name) {
		String dir = System.getProperty("host.screenshots"); //$NON-NLS-1$
		if (dir == null) {
			return;
		}
		pause(700);
		try {
			new ProcessBuilder("import", "-window", "root", new File(dir, name + ".png").getPath()).inheritIO().start().waitFor(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch (Exception e) {
			System.out.println("[compare-ui] no screenshot: " + e); //$NON-NLS-1$
		}
	}

	static void closeDialogs() {
		run(() -> {
			for (Shell s : display().getShells()) {
				if (s.getParent() != null && !s.isDisposed()) {
					s.close();
				}
			}
		});
	}
}
