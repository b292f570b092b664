/* Stand-in part of the team client: what the Team Artifacts view lists, read through the team server stand-in. */
package com.ibm.team.rcp.ui.standin;

class RepositoryContents {
	static Object[] categories() {
		return new Object[] {
			new RepositoryView.Category("Repository Workspaces", new Object[0]),
			new RepositoryView.Category("Streams", new Object[0]),
			new RepositoryView.Category("Project Areas", new Object[0]),
			new RepositoryView.Category("Build Definitions", new Object[0]),
		};
	}
}
