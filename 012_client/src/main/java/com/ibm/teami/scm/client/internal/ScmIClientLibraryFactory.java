/*
 * Builds the IBM i SCM client library, giving each new instance the context passed in.
 */
package com.ibm.teami.scm.client.internal;

import com.ibm.team.repository.client.util.ClientLibraryFactory;
import com.ibm.team.repository.client.util.IClientLibraryContext;

public class ScmIClientLibraryFactory extends ClientLibraryFactory
{
	public Object createClientLibrary(IClientLibraryContext context) {
		// Each call returns a new library bound to that context; this factory keeps no instance.
		return new ScmIClientLibrary(context);
	}

}
