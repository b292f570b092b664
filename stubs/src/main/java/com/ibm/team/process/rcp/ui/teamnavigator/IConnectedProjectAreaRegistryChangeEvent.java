/* Stand-in for the team client interface IConnectedProjectAreaRegistryChangeEvent: a change of the connected project areas. */
package com.ibm.team.process.rcp.ui.teamnavigator;

import com.ibm.team.process.common.IProjectAreaHandle;

public interface IConnectedProjectAreaRegistryChangeEvent {
	/** Event types of this stand-in: a project area was disconnected, or newly connected. */
	int REMOVED = 2;
	int ADDED = 3;

	int getType();

	IProjectAreaHandle getProjectAreaHandle();
}
