/* Stand-in for the team server source control API: read scope of a new workspace. */
package com.ibm.team.scm.common.dto;

public interface IReadScope {
	IFactory FACTORY = new IFactory() {
		public IReadScope createPublicScope() {
			return new IReadScope() {
			};
		}
	};

	interface IFactory {
		IReadScope createPublicScope();
	}
}
