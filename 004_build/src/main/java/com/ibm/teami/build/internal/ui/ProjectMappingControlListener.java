package com.ibm.teami.build.internal.ui;

/**
 * Implemented by classes which would like to know when the ProjectMappingControl is modified.
 *
 */
public interface ProjectMappingControlListener {
	public static String copyright =
		"(c) Copyright Acme Ltd 2009."; //$NON-NLS-1$

	/**
	 * Called by ProjectMappingControl after a check, edit or reorder changes the mappings.
	 */
	public void projectMappingModified();

}
