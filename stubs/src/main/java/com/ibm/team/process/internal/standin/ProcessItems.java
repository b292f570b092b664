/* Stand-in for the team server's process component: registers the project area item type, its item store (process/) and the client library IProcessItemService. */
package com.ibm.team.process.internal.standin;

import com.ibm.team.process.client.IProcessItemService;
import com.ibm.team.process.internal.client.ProcessItemService;
import com.ibm.team.process.internal.client.ProjectArea;
import com.ibm.team.process.internal.client.ProjectAreaHandle;
import com.ibm.team.process.internal.service.ProcessStore;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.ItemStore;
import com.ibm.team.repository.internal.standin.ItemTypes;
import com.ibm.team.repository.internal.standin.TeamRepository;

public class ProcessItems {

	public static void registerTypes() {
		ItemTypes.register("ProjectArea", "com.ibm.team.process", ProjectAreaHandle::new, ProjectArea::new); //$NON-NLS-1$ //$NON-NLS-2$
		TeamRepository.registerStore("com.ibm.team.process", new ItemStore() { //$NON-NLS-1$
			public IItem fetch(TeamRepository repository, IItemHandle handle) throws TeamRepositoryException {
				for (String name : ProcessStore.forURI(repository.getRepositoryURI()).projectAreaNames())
					if (ProjectArea.idOf(name).equals(handle.getItemId()))
						return ProcessItemService.fetch(repository, name);
				return null;
			}
		});
		TeamRepository.registerClientLibrary(IProcessItemService.class, ProcessItemService::new);
	}
}
