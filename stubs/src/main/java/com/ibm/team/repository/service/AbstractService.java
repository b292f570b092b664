/* Stand-in for the team server's base class of server-side services: gives a service the repository services
 * (here: the item service on the repository folder the client is connected to). */
package com.ibm.team.repository.service;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.RepositoryItems;
import com.ibm.team.repository.internal.standin.TeamRepository;

public abstract class AbstractService {
	private TeamRepository repository;

	public void setRepository(TeamRepository repository) {
		this.repository = repository;
	}

	@SuppressWarnings("unchecked")
	protected <T> T getService(Class<T> service) {
		if (service == IRepositoryItemService.class)
			return (T) new IRepositoryItemService() {
				public IItem saveItem(IItem item) throws TeamRepositoryException {
					return RepositoryItems.save(repository, item);
				}

				public IItem fetchItem(IItemHandle handle) throws TeamRepositoryException {
					return RepositoryItems.fetch(repository, handle);
				}

				public void deleteItem(IItemHandle handle) {
					RepositoryItems.delete(repository, handle);
				}

				public IItemHandle[] findItems(IItemType type, String property, Object value) throws TeamRepositoryException {
					return RepositoryItems.find(repository, type, property, value).toArray(new IItemHandle[0]);
				}
			};
		return null;
	}
}
