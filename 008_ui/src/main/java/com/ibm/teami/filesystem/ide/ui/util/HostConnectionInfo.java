package com.ibm.teami.filesystem.ide.ui.util;

/**
 * A host the user compared against, with the user ID used for it.
 */
public class HostConnectionInfo {
	private String hostname;
	private String userId;

	public HostConnectionInfo(String hostname, String userId) {
		this.hostname = hostname;
		this.userId = userId;
	}

	public String getHostname() {
		return hostname;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
