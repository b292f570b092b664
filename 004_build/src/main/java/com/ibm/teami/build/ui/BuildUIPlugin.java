package com.ibm.teami.build.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the IBM i build UI plug-in. It gives the sections and dialogs its preference
 * store and dialog settings.
 */
public class BuildUIPlugin extends AbstractUIPlugin {

	private static BuildUIPlugin plugin;

	public BuildUIPlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static BuildUIPlugin getDefault() {
		return plugin;
	}
}
