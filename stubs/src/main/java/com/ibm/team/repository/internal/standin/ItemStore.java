/* Stand-in for the team server's item storage: fetches the items of one namespace from the repository folder.
 * Each stand-in part registers its store with TeamRepository.registerStore (in its registerTypes()). */
package com.ibm.team.repository.internal.standin;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

public interface ItemStore {
	IItem fetch(TeamRepository repository, IItemHandle handle) throws TeamRepositoryException;
}
