/* Stand-in for the team server client API: the item manager (fetches items from the repository folder). */
package com.ibm.team.repository.client;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

public interface IItemManager {
	int DEFAULT = 0;

	IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException;

	List fetchCompleteItems(List handles, int flags, IProgressMonitor monitor) throws TeamRepositoryException;

	IItem fetchPartialItem(IItemHandle handle, int flags, Collection properties, IProgressMonitor monitor) throws TeamRepositoryException;
}
