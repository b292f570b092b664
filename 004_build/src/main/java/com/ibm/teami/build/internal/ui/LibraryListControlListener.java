package com.ibm.teami.build.internal.ui;

/**
 * Implemented by classes which would like to know when the LibraryListControl is modified.
 *
 */
public interface LibraryListControlListener {

	/**
	 * Called after the library list shown by the control changes.
	 */
	public void libraryListModified();

}
