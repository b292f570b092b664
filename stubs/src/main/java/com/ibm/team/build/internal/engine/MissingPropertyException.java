/* Stand-in for the team build engine: a required build property or configuration property is missing. */
package com.ibm.team.build.internal.engine;

public class MissingPropertyException extends Exception {
	private static final long serialVersionUID = 1L;

	public MissingPropertyException(String message) {
		super(message);
	}
}
