/* Stand-in for the team server file system API: a local share of a repository item. */
package com.ibm.team.filesystem.client;

public interface IShareable {
	Object getAdapter(Class adapter);
}
