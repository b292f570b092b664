/* Stand-in for the team client interface IConnectedProjectAreaRegistryListener: told when the user connects to or disconnects from a project area. */
package com.ibm.team.process.rcp.ui.teamnavigator;

public interface IConnectedProjectAreaRegistryListener {
	void connectedProjectAreaRegistryChanged(IConnectedProjectAreaRegistryChangeEvent event);
}
