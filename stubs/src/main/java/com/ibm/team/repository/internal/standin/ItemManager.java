/* Stand-in for the team server item manager: fetches items through the item store of their namespace. */
package com.ibm.team.repository.internal.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;

public class ItemManager implements IItemManager {
	private final TeamRepository repository;

	ItemManager(TeamRepository repository) {
		this.repository = repository;
	}

	/**
	 * Flags and the monitor are ignored and nothing is cached, unlike the real item manager, which
	 * may answer DEFAULT fetches from its cache.
	 */
	public IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException {
		repository.checkLoggedIn();
		if (handle == null)
			throw new IllegalArgumentException("handle is null");
		String ns = handle.getItemType().getNamespaceURI();
		ItemStore store = TeamRepository.store(ns);
		if (store == null)
			store = RepositoryItems.EMF_STORE;
		IItem item = store.fetch(repository, handle);
		if (item == null)
			throw new ItemNotFoundException("Item not found: " + handle.getItemType().getName() + " " + handle.getItemId());
		return item;
	}

	public List fetchCompleteItems(List handles, int flags, IProgressMonitor monitor) throws TeamRepositoryException {
		List<IItem> result = new ArrayList<IItem>();
		for (Object h : handles) {
			IItem item;
			try {
				item = fetchCompleteItem((IItemHandle) h, flags, monitor);
			} catch (ItemNotFoundException e) {
				item = null;
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * The properties list is ignored and the whole item is returned.
	 */
	public IItem fetchPartialItem(IItemHandle handle, int flags, Collection properties, IProgressMonitor monitor) throws TeamRepositoryException {
		return fetchCompleteItem(handle, flags, monitor);
	}
}
