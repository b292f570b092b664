/* Stand-in for the team server client API: one page of query results. */
package com.ibm.team.repository.common.query;

import java.util.List;

import com.ibm.team.repository.common.IItemHandle;

public interface IItemQueryPage {
	IItemHandle[] handlesAsArray();

	List getItemHandles();

	boolean hasNext();
}
