/* Stand-in for the team server file system API: FileSystemCore: content and sharing managers. */
package com.ibm.team.filesystem.client;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.internal.standin.FileContentManager;
import com.ibm.team.scm.internal.standin.SharingManager;

public class FileSystemCore {
	private static boolean started;

	public static void startUp() {
		started = true;
	}

	public static void shutDown() {
		started = false;
	}

	public static IFileContentManager getContentManager(ITeamRepository repository) {
		return new FileContentManager(repository);
	}

	public static ISharingManager getSharingManager() {
		return SharingManager.INSTANCE;
	}
}
