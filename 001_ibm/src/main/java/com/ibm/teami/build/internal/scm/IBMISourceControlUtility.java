/*
 * Loads a build workspace into a file copy area on IBM i and converts the generic SCM accept
 * reports into AcceptIReport objects with fully fetched baselines. The static initializer starts
 * the Team platform when the class loads if it is not yet running, so the public static methods
 * can rely on it. updateFileCopyArea runs a LoadIOperation and rethrows its
 * FileSystemStatusException with the messages of the whole status tree appended. checkForIncoming
 * and acceptAllIncoming delegate to SourceControlUtility, then pass the result through
 * reportToIReport.
 */
package com.ibm.teami.build.internal.scm;

import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.team.build.internal.scm.AcceptReport;
import com.ibm.team.build.internal.scm.BuildWorkspaceDescriptor;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.build.internal.scm.SourceControlUtility;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IBaselineHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.operations.AcceptIReport;
import com.ibm.teami.filesystem.client.internal.operations.LoadIOperation;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Utility class that contains miscellaneous functions related to source control.
 */
public class IBMISourceControlUtility {

	// Initialize the internal Team SCM platform
	static {
		// The guard skips startup when the platform was already started elsewhere in the process.
		if (!TeamPlatform.isStarted()) {
			TeamPlatform.startup();
			new IBMISourceControlUtility();
		}
	}

	private IBMISourceControlUtility() {
		// Static utility class, constructor is private to prevent instantiation.
	}

	public static IStatus updateFileCopyArea(final ITeamRepository repository,
			final IWorkspaceHandle workspaceHandle, final boolean clearLibs,
			final AcceptIReport report, final PrintWriter writer,
			final Hashtable<String, String> objectLibrariesPerProject,
			final String ccsidMapping, final HashMap<String, String> properties,
			final IProgressMonitor monitor) throws TeamRepositoryException,
			FileSystemStatusException {
		
		IStatus status = Status.OK_STATUS;
		// The AS400 system comes from the shared AS400Factory instance, not from the caller.
		LoadIOperation loadOp = new LoadIOperation(repository, workspaceHandle, AS400Factory.getInstance().getAS400(),clearLibs, report, writer, objectLibrariesPerProject, ccsidMapping, properties);
		try {
			status = loadOp.run(monitor);
			return status;
		} catch (FileSystemStatusException exception) {
			// Append the messages of the status and all its children to the exception message
			throw new FileSystemStatusException(exception.getStatus()) {
				private static final long serialVersionUID = 1L;

				@Override
				public String getMessage() {
					StringBuffer messages = new StringBuffer(super.getMessage());
					messages.append(System.getProperty("line.separator")); //$NON-NLS-1$
					// The root status itself is passed in, so its own message is appended after
					// the base message before any child messages.
					getChildStatusMessages(new IStatus[] { exception.getStatus() }, messages);
					return messages.toString();
				}
			};
		}
	}

	/**
	 * Walks depth-first, pre-order: each status message is followed by a line separator, then its
	 * children are visited. For a root with children A and B, where A has child A1, the order is
	 * root, A, A1, B.
	 */
	private static void getChildStatusMessages(IStatus[] children, StringBuffer messages) {
		String newLine = System.getProperty("line.separator"); //$NON-NLS-1$
		for (IStatus status : children) {
			messages.append(status.getMessage());
			messages.append(newLine);
			getChildStatusMessages(status.getChildren(), messages);
		}
	}

	public static AcceptIReport checkForIncoming(RepositoryManager manager,
			BuildWorkspaceDescriptor workspace, IProgressMonitor monitor)
			throws TeamRepositoryException {
		// The generic report is produced first and then converted, so the result carries the same
		// change sets, baselines and snapshot.
		AcceptReport report = SourceControlUtility.checkForIncoming(manager, workspace, monitor);
		return reportToIReport(report, manager, workspace, monitor);
	}

	public static AcceptIReport acceptAllIncoming(RepositoryManager manager,
			BuildWorkspaceDescriptor workspace, String snapshotName, IProgressMonitor monitor)
			throws TeamRepositoryException {

		AcceptReport report = SourceControlUtility.acceptAllIncoming(manager, workspace, snapshotName, monitor);
		return reportToIReport(report, manager, workspace, monitor);

	}

	/**
	 * Change sets, discard change sets and the snapshot are copied directly. Baselines arrive only
	 * as handles, so each one is fetched as a complete item, one repository fetch per handle.
	 */
	private static AcceptIReport reportToIReport(AcceptReport report, RepositoryManager manager,
			BuildWorkspaceDescriptor workspace, IProgressMonitor monitor) throws TeamRepositoryException {

		AcceptIReport iReport = new AcceptIReport();
		iReport.addAcceptChangeSets(Arrays.asList(report.getAcceptChangeSets()));
		IBaselineHandle [] ibh = report.getComponentBaselines();
		IWorkspaceConnection connection = workspace
				.getConnection(manager, false, monitor);
		for (IBaselineHandle bh : ibh) {
			// The cast assumes that every fetched item behind a baseline handle is an IBaseline.
			IBaseline baselineOfComponent = (IBaseline) connection
					.teamRepository().itemManager()
					.fetchCompleteItem(bh, 0, monitor);
			iReport.addComponentBaseline(baselineOfComponent);
		}
		iReport.addDiscardChangeSets(Arrays.asList(report.getDiscardChangeSets()));
		iReport.addSnapshot(report.getSnapshot());
		return iReport;
	}

}
