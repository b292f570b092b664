/*
 * Callback for receiving ActionUIUpdateEvent notifications.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

public interface IActionUIUpdateListener
{
    public void actionPerformed(ActionUIUpdateEvent event);
}
