/*
 * Contract for nodes that supply detail text for display.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

public interface IDetailSupplier
{
	/**
	 * Get detailed information
	 */
    public String getDetailContent();
}
