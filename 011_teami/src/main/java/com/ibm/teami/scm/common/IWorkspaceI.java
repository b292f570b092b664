/*
 * Read-only view of the extension record attached to one workspace: the base workspace it extends,
 * the auto-load flag, a handle to the connection details, and a list of project-to-library maps.
 * Its item type and property-name constants are resolved from the ScmiPackage model metadata under
 * the com.ibm.teami.scm namespace.
 */
package com.ibm.teami.scm.common;

import com.ibm.team.repository.common.IItemType;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scmi.common.internal.ScmiPackage;

import java.util.List;

public interface IWorkspaceI extends IWorkspaceIHandle
{
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType(ScmiPackage.eINSTANCE.getWorkspaceI().getName(), "com.ibm.teami.scm");

	public static final String WORKSPACE_PROPERTY						= ScmiPackage.eINSTANCE.getWorkspaceI_WorkspaceId().getName();
	public static final String AUTOLOAD_PROPERTY						= ScmiPackage.eINSTANCE.getWorkspaceI_AutoLoad().getName();	
	public static final String AUTOLOAD_CONNECTION_PROPERTY				= ScmiPackage.eINSTANCE.getWorkspaceI_AutoLoadConnectionInfo().getName();
	public static final String PROJECT_TO_LIBRARY_MAPS_PROPERTY			= ScmiPackage.eINSTANCE.getWorkspaceI_ProjectToLibraryMaps().getName();
	
	public IWorkspaceHandle getWorkspace();
		
	public boolean isAutoLoad();
	
	public IAutoLoadConnectionInfoHandle getAutoLoadConnectionInfo();
	
	public List getProjectToLibraryMaps();
		
}
