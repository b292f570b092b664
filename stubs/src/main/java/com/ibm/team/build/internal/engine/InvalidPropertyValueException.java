/* Stand-in for the team build engine: a build or configuration property has a value that cannot be used. */
package com.ibm.team.build.internal.engine;

import org.eclipse.osgi.util.NLS;

public class InvalidPropertyValueException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidPropertyValueException(String message) {
		super(message);
	}

	public InvalidPropertyValueException(String property, String value, String definitionId) {
		super(NLS.bind(Messages.InvalidPropertyValueException_MESSAGE, new Object[] { property, value, definitionId }));
	}
}
