/* Stand-in for the team server source control API: IChange. */
package com.ibm.team.scm.common;


public interface IChange {
	int ADD = 1;
	int MODIFY = 2;
	int DELETE = 16;

	int kind();

	IVersionableHandle beforeState();

	IVersionableHandle afterState();
}
