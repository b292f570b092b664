/*
 * Checks a deliver operation for Eclipse projects that have the iSeries nature but still use the
 * old properties model. It loads the delivered change sets, maps each added item back to local
 * shareables and their projects, and tests each project once. When any such project turns up, one
 * problem is reported under the deliver-legacy-project identifier, with the project list as its
 * problem object. The detail provider factory keys on that identifier, and the detail provider and
 * resolution delegate cast the problem object back to a list of projects.
 */
package com.ibm.teami.process.definitions.ide.ui;

import com.ibm.etools.iseries.projects.core.IBMiProjectUtil;
import com.ibm.team.filesystem.client.FileSystemClientException;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.IShareable;
import com.ibm.team.filesystem.client.ISharingManager;
import com.ibm.team.process.common.IProcessConfigurationElement;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.advice.AdvisableOperation;
import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.common.advice.IAdvisorInfoCollector;
import com.ibm.team.process.common.advice.runtime.IOperationAdvisor;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IChange;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.process.DeliverOperationData;
import com.ibm.teami.process.definitions.ide.ui.nls.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class ProhibitLegacyProjectsAdvisor implements IOperationAdvisor {

  public static final String ID = "com.ibm.teami.process.definitions.ide.ui.ProhibitLegacyProjectsAdvisor"; //$NON-NLS-1$
  /**
   * Identifier of the reported problem; the detail provider factory compares advisor info
   * identifiers against it to choose the legacy-project detail view.
   */
  public static final String ID_DELIVER_LEGACY_PROJECT_PROBLEM =
      "com.ibm.hung.process.client.deliverLegacyProjectProblem"; //$NON-NLS-1$

  @Override
  public void run(AdvisableOperation operation, IProcessConfigurationElement advisorConfiguration,
      IAdvisorInfoCollector collector, IProgressMonitor monitor) throws TeamRepositoryException {

    List<IProject> legacyProjects = new ArrayList<IProject>();
    // Projects already tested, so a project reached through several added items or change sets is
    // checked only once, whether or not it proved legacy.
    List<IProject> processedProjects = new ArrayList<IProject>();

    IProjectAreaHandle projectArea = operation.getProcessArea().getProjectArea();
    ITeamRepository repository = (ITeamRepository) projectArea.getOrigin();
    // The cast requires deliver operation data; the source workspace is the one being delivered
    // from.
    DeliverOperationData data = (DeliverOperationData) operation.getOperationData();
    IWorkspace workspace = data.getSourceWorkspace();
    IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repository);

    IWorkspaceConnection workspaceConnection = manager.getWorkspaceConnection(workspace, monitor);
    // The change set handles from the deliver data are fetched as full items so that their
    // component and change list can be read.
    List<IChangeSet> changeSets = repository.itemManager().fetchCompleteItems(data.getChangeSetHandles(), 0, monitor);
    try {
      for (IChangeSet changeSet : changeSets) {
        IComponentHandle componentHandle = changeSet.getComponent();
        workspaceConnection.configuration(componentHandle);
        List<IChange> changes = changeSet.changes();
        for (IChange change : changes) {
          // only look at added items
          if (change.kind() == IChange.ADD) {

            ISharingManager sharingManager = FileSystemCore.getSharingManager();

            // Finds the local shareables for the item's after state in the source workspace and
            // component; each added change claims 100 ticks of the caller's monitor.
            Collection<IShareable> shareables =
                sharingManager.findShareables(workspace, componentHandle, change.afterState(), new SubProgressMonitor(monitor, 100));

            for (IShareable shareable : shareables) {
              if (shareable != null) {
                // Check for legacy projects
                IResource resource = (IResource) shareable.getAdapter(IResource.class);
                // Shareables that do not adapt to a workspace resource are skipped, since no
                // project can be derived from them.
                if (resource != null) {
                  IProject project = resource.getProject();
                  if (!processedProjects.contains(project)) {
                    processedProjects.add(project);
                    if (!legacyProjects.contains(project)) {
                      // A project counts as legacy only if both checks pass: it has the iSeries
                      // nature and it is still on the old properties model.
                      if (IBMiProjectUtil.hasISeriesNature(project) && IBMiProjectUtil.isUsingOldPropertiesModel(project)) {
                        legacyProjects.add(project);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

      // One problem covers all legacy projects; when none are found, nothing is added to the
      // collector.
      if (legacyProjects.size() > 0) {
        IAdvisorInfo problem = collector.createProblemInfo(Messages.DeliverLegacyProjectsProblem_Summary,
            Messages.DeliverLegacyProjectsProblem_Description, ID_DELIVER_LEGACY_PROJECT_PROBLEM);
        problem.setProblemObject(legacyProjects);
        collector.addInfo(problem);
      }

    } catch (FileSystemClientException e) {
      e.printStackTrace();
    }
  }

}
