/* Stand-in for the team client's UI context: the shell and workbench page a part runs in. */
package com.ibm.team.repository.rcp.ui.utils;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UIContext {
	private final Object fPart;
	private final Shell fShell;
	private final IWorkbenchPage fPage;

	private UIContext(Object part, Shell shell, IWorkbenchPage page) {
		fPart = part;
		fShell = shell;
		fPage = page;
	}

	public static UIContext createPartContext(Object part) {
		IWorkbenchPage page = null;
		Shell shell = Display.getDefault().getActiveShell();
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				page = window.getActivePage();
				if (shell == null)
					shell = window.getShell();
			}
		}
		return new UIContext(part, shell, page);
	}

	public Object getPart() {
		return fPart;
	}

	public Shell getShell() {
		return fShell;
	}

	public IWorkbenchPage getPage() {
		return fPage;
	}
}
