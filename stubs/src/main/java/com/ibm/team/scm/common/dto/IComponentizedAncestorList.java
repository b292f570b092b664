/* Stand-in for the team server source control API: IComponentizedAncestorList. */
package com.ibm.team.scm.common.dto;

import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;

public interface IComponentizedAncestorList {
	IComponentHandle getComponent();

	java.util.Map<UUID, IAncestorReport> getAncestorReports();
}
