/* Stand-in for the team client's connected-project-area registry: the project areas the user has connected to (kept in memory). */
package com.ibm.team.process.rcp.ui.teamnavigator;

import com.ibm.team.process.common.IProjectAreaHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectedProjectAreaRegistry {
	private static final ConnectedProjectAreaRegistry DEFAULT = new ConnectedProjectAreaRegistry();
	private final List<IConnectedProjectAreaRegistryListener> listeners = new CopyOnWriteArrayList<IConnectedProjectAreaRegistryListener>();
	private final List<IProjectAreaHandle> connected = new ArrayList<IProjectAreaHandle>();

	public static ConnectedProjectAreaRegistry getDefault() {
		return DEFAULT;
	}

	public void addListener(IConnectedProjectAreaRegistryListener listener) {
		listeners.add(listener);
	}

	public boolean hasListeners() {
		return !listeners.isEmpty();
	}

	public synchronized List<IProjectAreaHandle> getConnectedProjectAreas() {
		return new ArrayList<IProjectAreaHandle>(connected);
	}

	/** Connects the project area; listeners get an ADDED event with its handle. */
	public void addProjectArea(IProjectAreaHandle handle) {
		synchronized (this) {
			connected.add(handle);
		}
		fire(IConnectedProjectAreaRegistryChangeEvent.ADDED, handle);
	}

	private void fire(final int type, final IProjectAreaHandle handle) {
		IConnectedProjectAreaRegistryChangeEvent event = new IConnectedProjectAreaRegistryChangeEvent() {
			public int getType() {
				return type;
			}

			public IProjectAreaHandle getProjectAreaHandle() {
				return handle;
			}
		};
		for (IConnectedProjectAreaRegistryListener listener : listeners)
			listener.connectedProjectAreaRegistryChanged(event);
	}
}
