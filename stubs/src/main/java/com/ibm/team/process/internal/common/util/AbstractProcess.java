/* Stand-in for the team process class AbstractProcess: holds the default role every user has in a process area. */
package com.ibm.team.process.internal.common.util;

import com.ibm.team.process.common.IRole;

public abstract class AbstractProcess {

	/** A role with the given id (as the process specification names it). */
	public static class Role implements IRole {
		private final String id;

		public Role(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	public static IRole fgDefaultRole = new Role("default"); //$NON-NLS-1$
}
