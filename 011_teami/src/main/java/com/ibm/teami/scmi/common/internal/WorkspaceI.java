package com.ibm.teami.scmi.common.internal;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.SimpleItem;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IWorkspaceI;

import java.util.List;

/**
 * Writable model form of IWorkspaceI. Each feature adds unset and isSet, so an unset value can be
 * told from a set one.
 */
public interface WorkspaceI extends SimpleItem, WorkspaceIHandle, IWorkspaceI {
	
	@Override
	public boolean isAutoLoad();

	public void setAutoLoad(boolean value);

	public void unsetAutoLoad();

	public boolean isSetAutoLoad();
			
	
	@Override
	public IAutoLoadConnectionInfoHandle getAutoLoadConnectionInfo();

	/**
	 * Stores a handle only; the hostname, user and password are read from IAutoLoadConnectionInfo.
	 */
	public void setAutoLoadConnectionInfo(IAutoLoadConnectionInfoHandle value);

	public void unsetAutoLoadConnectionInfo();

	public boolean isSetAutoLoadConnectionInfo();
	
	@Override
	public List getProjectToLibraryMaps();
		
	/**
	 * The maps list has no setter; only unset and isSet are declared for it.
	 */
	public void unsetProjectToLibraryMaps();
		
	public boolean isSetProjectToLibraryMaps();
		
	/**
	 * Gets the persisted UUID of the workspace.
	 * @return the UUID
	 */
	public UUID getWorkspaceId();

	/**
	 * Sets the value of the '{@link #getWorkspaceId <em>Workspace Id</em>}' attribute.
	 * @param value the new value of the '<em>Workspace Id</em>' attribute.
	 * @see #isSetWorkspaceId()
	 * @see #unsetWorkspaceId()
	 * @see #getWorkspaceId()
	 */
	public void setWorkspaceId(UUID value);

	/**
	 * Unsets the value of the '{@link #getWorkspaceId <em>Workspace Id</em>}' attribute.
	 * @see #isSetWorkspaceId()
	 * @see #getWorkspaceId()
	 * @see #setWorkspaceId(UUID)
	 */
	public void unsetWorkspaceId();

	/**
	 * Returns whether the value of the '{@link #getWorkspaceId <em>Workspace Id</em>}' attribute is set.
	 * @return whether the value of the '<em>Workspace Id</em>' attribute is set.
	 * @see #unsetWorkspaceId()
	 * @see #getWorkspaceId()
	 * @see #setWorkspaceId(UUID)
	 */
	public boolean isSetWorkspaceId();
}
