/*
 * Loads a repository workspace onto an IBM i system through LoadICmd and turns the result into a
 * status. run first makes sure there is a logged-in repository, logging in with stored credentials
 * when none was passed in. It then hands the constructor arguments to LoadICmd.loadWorkspace.
 * Failures before the load are thrown as FileSystemStatusException with code 1, 2 or 3 from the
 * three factory methods.
 */
package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.Messages;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class LoadIOperation {
	public static final int LOADED_EVERYTHING = 10;
	public static final int MISSING_I_PROJECT_TO_LIBRARY_MAPPINGS = 20;

	/**
	 * These are read only when no repository was passed in, as the server address and the
	 * credentials used to log in.
	 */
	private String uri;
	private String userName;
	private String password;

	private IWorkspaceHandle workspaceHandle;
	private ITeamRepository repository;
	private AS400 as400;
	private boolean clearLibs;
	private AcceptIReport report;
	private PrintWriter writer;
	private Hashtable<String, String> objectLibrariesPerProject;
	private String ccsidMapping;
	private HashMap<String,String> properties;
	
	public LoadIOperation(ITeamRepository repository, IWorkspaceHandle workspaceHandle, AS400 as400, boolean clearLibs, AcceptIReport report, PrintWriter writer, Hashtable<String,String> objectLibrariesPerProject, String ccsidMapping, HashMap<String, String> properties) {
		this.repository = repository;
		this.workspaceHandle = workspaceHandle;
		this.as400 = as400;
		this.clearLibs = clearLibs;
		this.report = report;
		this.writer = writer;
		this.objectLibrariesPerProject = objectLibrariesPerProject;
		this.ccsidMapping = ccsidMapping;
		this.properties = properties;
	}
	
	public IStatus run(final IProgressMonitor monitor) throws FileSystemStatusException {
		// Without a repository, one is looked up by uri and logged in. A missing user name or
		// password is rejected before the platform is started.
		if (repository == null) {
			if (userName == null) {
				throw new IllegalArgumentException(Messages.RepoUtil_1);
			}
			if (password == null) {
				throw new IllegalArgumentException(Messages.RepoUtil_2);
			}
			if (!TeamPlatform.isStarted()) {
				TeamPlatform.startup();
			}
			try {
				repository = TeamPlatform.getTeamRepositoryService().getTeamRepository(uri);
			} catch (IllegalArgumentException e) {
				// A uri that the repository service rejects becomes a status exception with code 1
				// that names the uri.
				throw createIllegalArgumentException(NLS.bind(Messages.RepoUtil_3, uri));
			}
			// The handler answers each login challenge with the stored user name and password,
			// which is how login(null) below gets its credentials.
			repository.registerLoginHandler(new ITeamRepository.ILoginHandler() {
				public ITeamRepository.ILoginHandler.ILoginInfo challenge(ITeamRepository repository) {
					return new ITeamRepository.ILoginHandler.ILoginInfo() {
						public String getPassword() {
							return password;
						}
						public String getUserId() {
							return userName;
						}
					};
				}
			});
			try {
				repository.login(null);
			} catch (TeamRepositoryException e) {
				throw createLoginException(NLS.bind(Messages.StatusHelper_1, new Object[] {uri, userName, e.getLocalizedMessage()}));
			}
		}
		
		// This check also runs when a repository was passed in, so a caller's repository that is
		// not logged in fails with code 3 before any load starts.
		if (!repository.loggedIn()) {
			throw createFailureException(Messages.RepoUtil_4);
		}
			
		// A load without a report loads everything (code 10); projects left without a library
		// mapping (code 202 from loadWorkspace) give code 20 with its message.
		try {
			new LoadICmd(writer,ccsidMapping, properties).loadWorkspace(repository, workspaceHandle, as400, clearLibs, report, objectLibrariesPerProject, monitor);
		} catch (FileSystemStatusException e) {
			// Any other status code from the load is passed on to the caller unchanged.
			if (e.getStatus().getCode() != 202) {
				throw e;
			}
			return new Status(IStatus.ERROR, "com.ibm.teami.filesystem.client", MISSING_I_PROJECT_TO_LIBRARY_MAPPINGS, e.getStatus().getMessage(), e); //$NON-NLS-1$
		}
		return (report == null) ? new Status(IStatus.OK, "com.ibm.teami.filesystem.client", LOADED_EVERYTHING, "", null) : Status.OK_STATUS; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Codes 1, 2 and 3 from these factories tell apart an unknown repository uri, a failed login
	 * and a repository that is not logged in.
	 */
	private FileSystemStatusException createIllegalArgumentException(String message) {
		return new FileSystemStatusException(new Status(IStatus.ERROR, "com.ibm.teami.filesystem.client", 1, message, null));
	}

	private FileSystemStatusException createLoginException(String message) {
		return new FileSystemStatusException(new Status(IStatus.ERROR, "com.ibm.teami.filesystem.client", 2, message, null));
	}
    private FileSystemStatusException createFailureException(String message) {
        return new FileSystemStatusException(new Status(IStatus.ERROR, "com.ibm.teami.filesystem.client", 3, message, null));
    }
}
