/* Stand-in for the team client UI enum WORKSPACES_OR_STREAMS: which places a selection dialog lists. */
package com.ibm.team.filesystem.ui;

public enum WORKSPACES_OR_STREAMS {
	WORKSPACES, STREAMS, BOTH
}
