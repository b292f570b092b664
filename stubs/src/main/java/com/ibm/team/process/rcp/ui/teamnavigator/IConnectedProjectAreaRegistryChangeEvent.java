/* Stand-in for the team client interface IConnectedProjectAreaRegistryChangeEvent: a change of the connected project areas. */
package com.ibm.team.process.rcp.ui.teamnavigator;

import com.ibm.team.process.common.IProjectAreaHandle;

public interface IConnectedProjectAreaRegistryChangeEvent {
	/** Event type of this stand-in: a project area was newly connected. */
	int ADDED = 3;

	int getType();

	IProjectAreaHandle getProjectAreaHandle();
}
