/* Stand-in for the team build engine: a bad engine command line. */
package com.ibm.team.build.internal.engine;

public class IllegalCommandLineException extends Exception {
	private static final long serialVersionUID = 1L;

	public IllegalCommandLineException(String message) {
		super(message);
	}
}
