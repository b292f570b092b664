/* Stand-in for the team server client API: LicenseNotGrantedException. */
package com.ibm.team.repository.common;

public class LicenseNotGrantedException extends TeamRepositoryException {
	private static final long serialVersionUID = 1L;

	public LicenseNotGrantedException(String message) {
		super(message);
	}

	public LicenseNotGrantedException(String message, Throwable cause) {
		super(message, cause);
	}
}
