package com.ibm.teami.process.definitions.ide.ui.internal;

import com.ibm.team.process.rcp.ui.teamnavigator.ConnectedProjectAreaRegistry;
import com.ibm.teami.process.definitions.ide.ui.ProjectAreaListener;

import org.eclipse.ui.IStartup;

public class EarlyStartup implements IStartup {

	public EarlyStartup() {
		super();
	}

	/**
	 * Registers the ProjectAreaListener, so that a newly connected project area gets the precondition.
	 */
	public void earlyStartup() {
		ConnectedProjectAreaRegistry.getDefault().addListener(new ProjectAreaListener());
	}

}
