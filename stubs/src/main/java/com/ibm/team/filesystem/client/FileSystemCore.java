/* Stand-in for the team server file system API: FileSystemCore: content and sharing managers. */
package com.ibm.team.filesystem.client;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.internal.standin.FileContentManager;
import com.ibm.team.scm.internal.standin.SharingManager;

public class FileSystemCore {
	public static void startUp() {
	}

	public static void shutDown() {
	}

	public static IFileContentManager getContentManager(ITeamRepository repository) {
		return new FileContentManager(repository);
	}

	public static ISharingManager getSharingManager() {
		return SharingManager.INSTANCE;
	}
}
