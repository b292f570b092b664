package com.ibm.teami.process.definitions.ide.ui.internal;

import org.eclipse.ui.IStartup;

public class EarlyStartup implements IStartup {

	public EarlyStartup() {
		super();
	}

	/**
	 * Empty body: its only effect is that the workbench activates this plug-in at startup in order
	 * to call it.
	 */
	public void earlyStartup() {
	}

}
