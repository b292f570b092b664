/* Stand-in for the team server client API: the factory that makes a client library for a repository. */
package com.ibm.team.repository.client.util;

public abstract class ClientLibraryFactory {
	public abstract Object createClientLibrary(IClientLibraryContext context);
}
