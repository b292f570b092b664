/*
 * Callback for being told the base library list changed, with no details passed.
 */
package com.ibm.teami.build.internal.ui;

public interface BaseLibraryListControlListener {
	public static String copyright = "(c) Copyright IBM Corp 2009.";

	public void baseLibraryListModified();

}
