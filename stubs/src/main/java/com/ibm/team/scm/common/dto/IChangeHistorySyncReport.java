/* Stand-in for the team server source control API: IChangeHistorySyncReport. */
package com.ibm.team.scm.common.dto;

import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;

public interface IChangeHistorySyncReport {
	java.util.List incomingChangeSets();

	java.util.List incomingChangeSets(IComponentHandle component);

	java.util.List outgoingChangeSets();

	java.util.List outgoingChangeSets(IComponentHandle component);

	java.util.List remoteComponents();

	java.util.List localComponents();
}
