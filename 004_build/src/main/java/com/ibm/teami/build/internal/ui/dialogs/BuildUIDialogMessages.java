/*
 * Holds the localized dialog strings: NLS.initializeMessages fills each public static field from
 * the bundle key with the same name, once, when the class is first used.
 */
package com.ibm.teami.build.internal.ui.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Messages
 */
public class BuildUIDialogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.teami.build.internal.ui.dialogs.BuildUIDialogMessages"; //$NON-NLS-1$

	public static String LibraryListEntryDialog_HEADER;
	public static String LibraryListEntryDialog_LIBRARY_NAME_REQUIRED;
	public static String LibraryListEntryDialog_LOAD_LIBRARY_NAME_REQUIRED;
	public static String LibraryListEntryDialog_TARGET_LIBRARY_NAME_REQUIRED;	
	public static String LibraryListEntryDialog_DUPLICATE_ENTRY;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, BuildUIDialogMessages.class);
		new BuildUIDialogMessages();
	}

	private BuildUIDialogMessages() {
	}
}
