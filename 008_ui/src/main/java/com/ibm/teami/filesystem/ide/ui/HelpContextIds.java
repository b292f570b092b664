/*
 * Builds help context identifiers by putting a shared prefix before each topic name, and links one
 * of them to an SWT control through the workbench help system, so that a help request on that
 * control opens the matching topic.
 */
package com.ibm.teami.filesystem.ide.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class HelpContextIds {
	
	private static final String PREFIX =  "com.ibm.team.filesystem.ide.ui."; //$NON-NLS-1$
	
	public static final String COMPAREVIEW_USAGE = PREFIX + "compareview_usage"; //$NON-NLS-1$
	public static final String COMPAREWIZARD_SELECTPROJECT = PREFIX + "comparewizard_selectproject"; //$NON-NLS-1$
	public static final String COMPAREWIZARD_SELECTHOST = PREFIX + "comparewizard_selecthost"; //$NON-NLS-1$
	public static final String IBM_I_CONNECTION_PROP = PREFIX + "ibmiconnectionprop"; //$NON-NLS-1$
	public static final String I_PROJ_TO_LIB_PROP = PREFIX + "iprojtolibprop"; //$NON-NLS-1$
	
	/**
	 * This needs a running workbench, because it goes through PlatformUI.getWorkbench.
	 */
	public static void hookHelpListener(Control control, String contextId) 
	{
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, contextId);
	}
}
