package com.ibm.teami.build.internal.engine;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Job;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.TeamBuildException;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.engine.AbstractPreBuildParticipant;
import com.ibm.team.build.internal.publishing.WorkItemPublisher;
import com.ibm.team.build.internal.scm.BuildWorkspaceDescriptor;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.build.internal.scm.ScmMessages;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.client.IFlowNodeConnection.IComponentOp;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IBaselineHandle;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IBaselineSetHandle;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IFlowNodeHandle;
import com.ibm.team.scm.common.IFlowTable;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;
import com.ibm.team.scm.common.dto.IUpdateReport;
import com.ibm.teami.build.internal.scm.IBMISourceControlUtility;
import com.ibm.teami.filesystem.client.internal.operations.AcceptIReport;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * A Pre-build Participant responsible to cause the Initial Load and/or Change Loading
 * of IBM i sources to the IFS library defined by the File Copy Areas
 */
public class JazzScmPreBuildParticipant extends AbstractPreBuildParticipant {
	
	/*
	 * @see com.ibm.team.build.engine.AbstractPreBuildParticipant#shouldBuild(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public boolean shouldBuild(IProgressMonitor monitor) throws Exception {
		// The comparison with "true" is case-sensitive, so "True" does not enable the check.
		// Without the flag, or without a non-empty workspace UUID, the method falls through and
		// always builds.
		IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.buildOnlyIfChanges");
		if (property != null && property.getValue().equals("true")) {
			property = getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.workspaceUUID"); //$NON-NLS-1$
			if (property != null && property.getValue().length() > 0) {
				BuildWorkspaceDescriptor workspace = new BuildWorkspaceDescriptor(getTeamRepository(), property.getValue(), null);
				RepositoryManager repositoryManager = getRepositoryManager();
	
				getBuildLog().print(NLS.bind(Messages.JazzScmPreBuildParticipant_CHECKING_FOR_CHANGES, workspace.getWorkspace(repositoryManager, monitor).getName()));
				// The build goes ahead only when the sum of accepted and discarded change sets
				// plus component adds and removals is above zero. For example, 2 accepts, 1
				// discard and no component changes gives 3, so the build runs.
				AcceptIReport report = IBMISourceControlUtility.checkForIncoming(repositoryManager, workspace, monitor);
				int changes = report.getAcceptChangeSets().length;
				changes += report.getDiscardChangeSets().length;
				changes += report.getComponentAdds().length;
				changes += report.getComponentRemovals().length;				
				if (changes > 0) {
					getBuildLog().println(NLS.bind(Messages.JazzScmPreBuildParticipant_FOUND_CHANGES, changes));
				}
				else {
					getBuildLog().println(Messages.JazzScmPreBuildParticipant_NO_CHANGES);
				}
				if (changes > 0)
					return true;
				else
					return false;
			}
		}

		return true;
	}

	/*
	 * @see com.ibm.team.build.engine.AbstractPreBuildParticipant#preBuild(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public BuildStatus preBuild(IProgressMonitor monitor) throws Exception {
		// OK is returned when neither configuration element is present, because the participant
		// then does no work.
		BuildStatus returnStat = BuildStatus.OK;

		IBuildResult result = (IBuildResult) getTeamRepository().itemManager().fetchCompleteItem(getBuildRequest().getBuildResult(), 1, monitor);
		ITeamBuildClient buildClient = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);

		// only continue and do SCM work if you have the right extended data on
		// your build definition
		if (getBuildRequest().getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.jazzscm")  != null || //$NON-NLS-1$
				getBuildRequest().getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.autoload") != null) { //$NON-NLS-1$

			// collect various needed data
			String workspaceUuid = getWorkspaceUuid(getBuildRequest().getBuildDefinitionInstance());
			IWorkspace workspace = getWorkspace(workspaceUuid, getTeamRepository(), monitor);

			// Used to keep a copy of the original workspace contents during the accept
			IWorkspaceManager workspaceManagerOriginalContents = SCMPlatform.getWorkspaceManager(getTeamRepository());
			IWorkspaceConnection workspaceOriginalContents = null;
			IWorkspaceConnection workspaceConnectionOriginalContents = null;
			IBaselineSet originalContentsSnapshot = null;
			// create build activity
			String parentActivityId = buildClient.startBuildActivity(result, Messages.JazzScmPreBuildParticipant_PRE_BUILD_ACTIVITY, null, false, monitor);
			try {
				FileSystemCore.startUp();

				// determine if we are to do an accept
				boolean acceptBeforeFetch = getAcceptBeforeFetch(getBuildRequest().getBuildDefinitionInstance());
				// only do accept if we aren't personal build, and if the
				// accept before fetch property is set
				if (!result.isPersonalBuild() && acceptBeforeFetch) {
					printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_ACCEPTING, workspace.getName()));
					buildClient.startBuildActivity(result, Messages.JazzScmPreBuildParticipant_ACTIVITY_ACCEPTING_CHANGES, parentActivityId, true, monitor);

					// The snapshot name is the definition id and the result label joined by an
					// underscore. For example, "myBuild" and "I42" give "myBuild_I42".
					String snapshotName = new StringBuilder(String.valueOf(getBuildRequest().getBuildDefinitionInstance().getBuildDefinitionId()))
						.append("_").append(result.getLabel()).toString(); //$NON-NLS-1$
					// performAccept writes change sets, adds, removals and snapshots into this
					// field, so it must be created before that call.
					acceptReport = new AcceptIReport();
					
					// Fetch the workspace and get a proxy
					IBuildDefinition buildDefinition = (IBuildDefinition)getTeamRepository().itemManager().fetchCompleteItem(result.getBuildDefinition(), 1, null);

					IBuildProperty buildWorkspaceUUID = buildDefinition.getProperty("team.scm.workspaceUUID"); //$NON-NLS-1$
					workspaceConnectionOriginalContents = new BuildWorkspaceDescriptor(getTeamRepository(), buildWorkspaceUUID.getValue(), null)
							.getConnection(getRepositoryManager(), true, monitor);
					
					// Create a baseline set
					IBaselineSetHandle snapshotOriginalContents = workspaceConnectionOriginalContents.createBaselineSet(Collections.EMPTY_LIST, Messages.ORIGINAL_WORKSPACE_CONTENTS_SNAPSHOT_NAME, ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
					originalContentsSnapshot = (IBaselineSet)workspaceConnectionOriginalContents.teamRepository().itemManager().fetchCompleteItem(snapshotOriginalContents, 0, monitor);
					
					 // A temporary workspace is built from the snapshot taken before the accept.
					 // This lets the accept report carry the pre-accept contents through
					 // setOriginalWorkspace. The finally block removes the snapshot and deletes
					 // this workspace.
					 workspaceOriginalContents = workspaceManagerOriginalContents.createWorkspace(getTeamRepository().loggedInContributor(), NLS.bind(Messages.ORIGINAL_WORKSPACE_CONTENTS_NAME, result.getLabel()), Messages.ORIGINAL_WORKSPACE_CONTENTS_DESCRIPTION, monitor);

					 List componentOpsOriginalContents = new java.util.ArrayList();
	                  java.util.Iterator iterator = originalContentsSnapshot.getBaselines().iterator();
	                  while(iterator.hasNext()) 
	                  {
	                      IBaselineHandle baselineHandle = (IBaselineHandle)iterator.next();
	                      IBaseline baseline = (IBaseline)this.getTeamRepository().itemManager().fetchCompleteItem(baselineHandle, 1, monitor);
						  componentOpsOriginalContents.add(workspaceOriginalContents.componentOpFactory().addComponent(baseline.getComponent(), workspaceManagerOriginalContents.getBaselineConnection(baseline, monitor), false));
					}
					workspaceOriginalContents.applyComponentOperations(componentOpsOriginalContents, monitor);
					
					acceptReport.setOriginalWorkspace(workspaceOriginalContents.getResolvedWorkspace());
					
					performAccept(new BuildWorkspaceDescriptor(getTeamRepository(), workspaceUuid, null), snapshotName, result,
							getTeamRepository(), monitor);
					
					// The counts are passed in the order accepted, discarded, added, removed. They
					// fill the message's arguments 0 to 3 in that order.
					Object[] changes = { acceptReport.getAcceptChangeSets().length, acceptReport.getDiscardChangeSets().length,
							acceptReport.getComponentAdds().length, acceptReport.getComponentRemovals().length };
					printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_NUMBER_CHANGES, changes));
				}
				buildClient.startBuildActivity(result, Messages.JazzScmPreBuildParticipant_ACTIVITY_FETCHING, parentActivityId, true, monitor);

				IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.clearDestinationBeforeFetch"); //$NON-NLS-1$
				// Boolean.valueOf ignores case and treats any other text as false.
				boolean clearLibs = property != null && Boolean.valueOf(property.getValue()).booleanValue();

				property = getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.fetchChangesOnly");
				boolean onlyLoadChanges = property != null && Boolean.valueOf(property.getValue()).booleanValue();
				
				// The accept report is only used when loading changes only
				if (!onlyLoadChanges) 
				{
					// A full load passes a null report to updateFileCopyArea.
					acceptReport = null;
				}
				// a changes-only load never clears the libraries
				if(onlyLoadChanges) 
				{
					clearLibs = false;
				}

				AS400 conn = AS400Factory.getInstance().getAS400(); // This is for running commands. 
				
				// check to see if ccsid for job was set.
				IBuildProperty ccsidJobProperty = getBuildRequest().getBuildDefinitionInstance().getProperty("teamp.build.jobCCSID"); //$NON-NLS-1$
				if (ccsidJobProperty == null) {
					ccsidJobProperty = getBuildEngine().getProperty("teamp.build.jobCCSID"); //$NON-NLS-1$
				}
			
				String ccsidJob = null;

				if (ccsidJobProperty != null){
					ccsidJob = ccsidJobProperty.getValue();
				}
				
				if (ccsidJob != null && !ccsidJob.equals("")) {  //$NON-NLS-1$
					CommandCall command = new CommandCall(conn); 
					String changeJobCommandString = "CHGJOB CCSID(" + ccsidJob + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					
					boolean ok = command.run(changeJobCommandString);
					// A failed CHGJOB only logs a warning, and the load continues with the job's
					// current CCSID.
					if (!ok) {
						printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_WARNING_JOB_CCSID_USE, ccsidJob));
					}
				}
				
				// This command call is used only to find the server job, which is logged with the
				// local host name.
				CommandCall tempCmd = new CommandCall(conn);
				Job jvmJob = tempCmd.getServerJob();
				
				String hostName = ""; //$NON-NLS-1$
				// If the local host name cannot be found, the job line is still logged with an
				// empty host name.
				try {
					InetAddress localAddress = InetAddress.getLocalHost();
					hostName = localAddress.getHostName();
				} catch (Exception e) {
					e.printStackTrace();
				} 				
				printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_CMD_JOB, jvmJob.toString(), hostName));
				print(NLS.bind(Messages.QcmdBuildParticipant_CMD_JOB, jvmJob.toString(), hostName));
			
				IStatus stat = Status.OK_STATUS;
				try {
					// check to see if ccsid mappings were set.
					IBuildProperty ccsidProperty = getBuildRequest().getBuildDefinitionInstance().getProperty("teamp.scm.ccsidmappings"); //$NON-NLS-1$
					if (ccsidProperty == null) {
						ccsidProperty = getBuildEngine().getProperty("teamp.scm.ccsidmappings"); //$NON-NLS-1$
					}

					String ccsidMapping = null;

					if (ccsidProperty != null){
						ccsidMapping = ccsidProperty.getValue();
					}
					
					// collect the various build properties and pass them on
					HashMap<String, String> properties = collectProperties(getBuildRequest());
					stat = IBMISourceControlUtility.updateFileCopyArea(getTeamRepository(), workspace, clearLibs, acceptReport, getBuildLog(), null, ccsidMapping , properties, monitor);	

				}
				catch (Exception e) {
					// The failure is written to both the build log and standard output, then
					// rethrown. The finally block still cleans up.
					printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_LOAD_FAILED_ERROR, e.getMessage()));
					// duplicate into NestedOut prtlog file
					print(NLS.bind(Messages.JazzScmPreBuildParticipant_LOAD_FAILED_ERROR, e.getMessage()));
					throw e;
				}

				// determine if we need to stop the build, or if were good to
				// carry on
				if (stat.getCode() == 20) {
					printToBuildLog(Messages.JazzScmPreBuildParticipant_NO_IPROJECTS_TO_LIB_MAPPINGS);
					returnStat = BuildStatus.ERROR;
				} else if (stat.getCode() == 10){
					// Change the QCMD configuration properties of this request's definition instance
					IBuildConfigurationElement qcmd = getBuildRequest().getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.qcmd"); //$NON-NLS-1$
					IConfigurationProperty eachChanged = qcmd == null ? null : qcmd.getConfigurationProperty("com.ibm.teami.build.qcmd.buildEachChangedMember"); //$NON-NLS-1$
					boolean buildForEachMember = eachChanged != null && Boolean.valueOf(eachChanged.getValue()).booleanValue();
					// The flags are changed on this request's build definition instance, so
					// the QCMD participant later in the same build sees build-all.
					if(buildForEachMember) {
						// flip the flops, change each changed member to rebuild all members
						eachChanged.setValue("false"); //$NON-NLS-1$
						qcmd.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers").setValue("true"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				// Now that the fetch has completed, hook the workspace to the
				// build result so that it can be easily inspected.
				addWorkspaceContribution(workspace, result, getTeamRepository(), monitor);

			} finally {
				// Cleanup is guarded step by step, so it only undoes what the accept branch
				// actually created. FileSystemCore.shutDown pairs with the startUp above. The
				// parent activity is completed even when the load fails.
				if(workspaceConnectionOriginalContents != null && originalContentsSnapshot != null) {
					workspaceConnectionOriginalContents.removeBaselineSet(originalContentsSnapshot,monitor);
				}
				if(workspaceManagerOriginalContents != null && workspaceOriginalContents !=null)
				{
					workspaceManagerOriginalContents.deleteWorkspace(workspaceOriginalContents.getResolvedWorkspace(), monitor);
				}
				FileSystemCore.shutDown();
				buildClient.completeBuildActivity(result, parentActivityId, monitor);
			}
		}
		return returnStat;
	}

	private HashMap<String, String> collectProperties(IBuildRequest buildRequest) 
	{
		// collect teamp.build.threads and
		// teamp.build.ignore.description.changes
		HashMap<String, String> properties = new HashMap<String, String>();
		// A missing property leaves its key out of the map rather than mapping it to null.
		IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("teamp.build.threads"); //$NON-NLS-1$
		if (property != null) 
		{
			properties.put("teamp.build.threads", property.getValue()); //$NON-NLS-1$
		}
		
		property = getBuildRequest().getBuildDefinitionInstance().getProperty("teamp.build.ignore.description.changes"); //$NON-NLS-1$
		if (property != null) 
		{
			properties.put("teamp.build.ignore.description.changes", property.getValue()); //$NON-NLS-1$
		}
		// the other load switches LoadICmd reads, when the definition sets them
		for (String key : new String[] {"teamp.build.skip.metadata.writing", "teamp.build.load.property.changes", "teamp.build.load.metadata.changes"}) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			property = getBuildRequest().getBuildDefinitionInstance().getProperty(key);
			if (property != null) {
				properties.put(key, property.getValue());
			}
		}
		return properties;
	}

	/**
	 * Gets the workspace from the repository given its UUID.
	 * 
	 * @param uuid
	 *            the UUID from the build definition instance
	 * @param teamRepository
	 *            the repository to fetch the workspace from
	 * @return the workspace indicated by uuid
	 * @throws TeamRepositoryException
	 *             thrown if anything goes wrong trying to get the resolved
	 *             workspace
	 */
	private IWorkspace getWorkspace(String uuid, ITeamRepository teamRepository, IProgressMonitor monitor)
			throws TeamRepositoryException {
		
		com.ibm.team.repository.common.UUID workspaceUuid = null;
		try {
			// A malformed UUID string is rethrown as a TeamBuildException that names the bad
			// value.
			workspaceUuid = com.ibm.team.repository.common.UUID.valueOf(uuid);
		} catch (IllegalArgumentException exception) {
			throw new TeamBuildException(NLS.bind(Messages.JazzScmPreBuildParticipant_INVALID_WORKSPACE_UUID, uuid), exception);
		}

		// Fetch the workspace
		IItem item = null;
		IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(workspaceUuid, null);
		try {
			// A workspace that does not exist is reported with its UUID rather than as a bare
			// not-found error.
			item = getTeamRepository().itemManager().fetchCompleteItem(workspaceHandle, 1, monitor);
		} catch (ItemNotFoundException exception) {
			throw new TeamBuildException(NLS.bind(Messages.JazzScmPreBuildParticipant_WORKSPACE_NOT_FOUND, uuid), exception);
		}

		// An item that is found but is not a workspace is rejected, and the message names its
		// actual item type.
		if (!(item instanceof IWorkspaceHandle)) {
			throw new TeamBuildException(
					NLS.bind(Messages.JazzScmPreBuildParticipant_NOT_A_WORKSPACE, uuid, item.getItemType().getName()));
		}

		return (IWorkspace) item;

	}

	// Properties to hold the accept or update report
	private AcceptIReport acceptReport = null;
	private IUpdateReport updateReport = null;

    /**
     * Determine the set of components that should be compared and accepted from the source workspace.
     * Only the components of the source workspace which are configured on the source flow node are
     * included. If no components are configured on the source flow node, the returned list is empty.
     * 
     * @param flowTable the flow table to retrieve scope information from
     * @param source the source flow node
     * @param sourceWorkspaceConnection the workspace connection for the source of the accept.
     * @return A modifiable list of components to compare with, and accept from source.
     * @throws TeamRepositoryException
     */
    private static List determineComponents(IFlowTable flowTable,
            IFlowNodeHandle source, IWorkspaceConnection sourceWorkspaceConnection)
            throws TeamRepositoryException {
        // The result is the intersection of the source workspace's components and the node's
        // scopes, matched by item id. Its order follows HashMap iteration, not the source's order.
        // No scopes gives an empty list.
        List componentScopes= new ArrayList();
        
        // Start with all components
        List allComponentsList= sourceWorkspaceConnection.getComponents();
        Map allComponents= new HashMap(allComponentsList.size());
        for (Iterator iterator= allComponentsList.iterator(); iterator.hasNext();) {
            IComponentHandle component= (IComponentHandle)iterator.next();
            allComponents.put(component.getItemId(), component);
        }
        
        // find the ones configured on the node.
        Set toRetain= new HashSet();
        for (Iterator iterator= flowTable.getComponentScopes(source).iterator(); iterator.hasNext();) {
            IComponentHandle component= (IComponentHandle)iterator.next();
            toRetain.add(component.getItemId());
        }

        // Reduce to the components configured on the node
        allComponents.keySet().retainAll(toRetain);
        componentScopes.addAll(allComponents.values());
        
        return componentScopes;
    }
	

	/**
	 * Perform an accept of all incoming change sets using the given snapshot
	 * name.
	 * 
	 * @param workspace
	 *            the workspace to update
	 * @param snapshotName
	 *            the name of the snapshot after accept is complete
	 * @throws TeamRepositoryException
	 */
	private void performAccept(BuildWorkspaceDescriptor workspace, String snapshotName, IBuildResultHandle resultHandle, ITeamRepository teamRepository, IProgressMonitor monitor)
			throws TeamRepositoryException {
		IWorkspaceConnection workspaceConnection = workspace.getConnection(getRepositoryManager(), true, monitor);
        IFlowTable flowTable = workspaceConnection.getFlowTable();
		Iterator acceptSourceIter = flowTable.acceptSources().iterator();
        HashSet<UUID> incomingComponentIds= new HashSet<UUID>(workspaceConnection.getComponents().size());
        List<ITeamRepository> toLogout= new ArrayList<ITeamRepository>();
        IChangeHistorySyncReport report= null;
        ArrayList<IComponentOp> ops= new ArrayList<IComponentOp>();
        ArrayList<IComponentOp> replaceOps= new ArrayList<IComponentOp>();
        try {
        REPOSITORY_LOOP:
            while(acceptSourceIter.hasNext()) {
                IFlowEntry flowEntry= (IFlowEntry)acceptSourceIter.next();
                IFlowNodeHandle source= flowEntry.getFlowNode();
                ITeamRepository sourceRepository;
                String remoteRepositoryURI= flowEntry.getRemoteRepositoryURI();
                if (remoteRepositoryURI == null) {
                    sourceRepository= workspaceConnection.teamRepository();
                } else {
                    // A remote accept source must resolve through the repository manager. When it
                    // does not, the error says whether an earlier login already failed or whether
                    // credentials are missing.
                    sourceRepository= getRepositoryManager().getRepository(remoteRepositoryURI, false);
                    if (sourceRepository == null)
                        if (getRepositoryManager().hasAuthenticationFailure(remoteRepositoryURI))
                            throw new TeamRepositoryException(NLS.bind(ScmMessages.SourceControlUtility_WORKSPACE_FLOW_HAD_PREVIOUS_AUTH_FAILURE, workspaceConnection.getName(), remoteRepositoryURI));
                        else
                            throw new TeamRepositoryException(NLS.bind(ScmMessages.SourceControlUtility_FLOW_WORKSPACE_AUTH_MISSING, workspaceConnection.getName(), remoteRepositoryURI));
                    // Repositories that are logged in here are recorded in toLogout.
                    if (!sourceRepository.loggedIn()) {
                        getRepositoryManager().login(sourceRepository, monitor);
                        toLogout.add(sourceRepository);
                    }
                }
                // Accept sources whose flow node is not a workspace handle produce no compare, no
                // operations and no component ids.
                if (source instanceof IWorkspaceHandle) {
                    IWorkspaceConnection sourceWorkspaceConnection=
                        SCMPlatform.getWorkspaceManager(sourceRepository).getWorkspaceConnection((IWorkspaceHandle)source,
                                monitor);
                    // Make sure that the component list is up to date so we do not operate on stale state.
                    sourceWorkspaceConnection.refresh(monitor);
                    // determine set of components.
                    List componentScopes= determineComponents(flowTable, source, sourceWorkspaceConnection);
                    if (!componentScopes.isEmpty()) {
                        HashSet scopeIds= new HashSet();
                        ArrayList exclusions= new ArrayList();
                        for (Iterator iScopes= componentScopes.iterator(); iScopes.hasNext();) {
                            IComponentHandle component= (IComponentHandle)iScopes.next();
                            scopeIds.add(component.getItemId());
                        }
                        List components= workspaceConnection.getComponents();
                        for (Iterator iWorkspaceComponents= components.iterator(); iWorkspaceComponents.hasNext();) {
                            IComponentHandle component= (IComponentHandle)iWorkspaceComponents.next();
                            if (!scopeIds.contains(component.getItemId())) {
                                exclusions.add(component);
                            }
                        }
                        // Workspace components outside the source's scope are passed as
                        // exclusions, so the comparison covers only the scoped components.
                        report= workspaceConnection.compareTo(sourceWorkspaceConnection, 0, exclusions, monitor);                        
                    } else {
						report= workspaceConnection.compareTo(
								sourceWorkspaceConnection,
								0, java.util.Collections.EMPTY_LIST, monitor);
                        // If no components, remember list of sourceComponents as default reference components
                        componentScopes.addAll(report.remoteComponents());
                    }

                    // process incoming change sets.
                    acceptReport.addAcceptChangeSets(report.incomingChangeSets());
                    for (Iterator iComponentScopes= componentScopes.iterator(); iComponentScopes.hasNext();) {
                        IComponentHandle componentHandle = (IComponentHandle) iComponentScopes.next();
                        // incomingComponentIds is shared by every accept source. If add returns
                        // false, an earlier source already supplied this component, and the accept
                        // aborts. The component's name goes in the message, or an empty name if it
                        // cannot be fetched.
                        if (!incomingComponentIds.add(componentHandle.getItemId())) {
                            String componentName = ""; //$NON-NLS-1$
                            try {
                                IComponent component = (IComponent)workspaceConnection.teamRepository().itemManager().fetchCompleteItem(componentHandle, 0, monitor);
                                componentName = component.getName();
                            }
                            catch (TeamRepositoryException exception) {
                            }
                            
                            throw new TeamRepositoryException(NLS.bind(ScmMessages.SourceControlUtility_MULTIPLE_COMPONENT_ACCEPT_FLOWS, componentName));
                        }
                    }
                    // compute accept operations.
                    for (Iterator iScopes= componentScopes.iterator(); iScopes.hasNext();) {
                        IComponentHandle scopeHandle= (IComponentHandle)iScopes.next();
                        List incomingChanges= report.incomingChangeSets(scopeHandle);
                        List outgoingChanges= report.outgoingChangeSets(scopeHandle);

                        // Only replace components that have incoming or outgoing changes
                        if (incomingChanges.isEmpty() && outgoingChanges.isEmpty()) {
                            continue;
                        }
                        ops.add(workspaceConnection
                                .componentOpFactory()
                                .replaceComponent(scopeHandle,
                                        sourceWorkspaceConnection, true));
                    }
                    // compute adds and removes.
                    for (Iterator iScopes= componentScopes.iterator(); iScopes.hasNext();) {
                        IComponentHandle scopeHandle= (IComponentHandle)iScopes.next();
                        if (!componentExists(scopeHandle, report.localComponents())) {
                        	acceptReport.componentAdd(scopeHandle);
                            ops.add(workspaceConnection.componentOpFactory().addComponent(scopeHandle, false));
                            // The replace for a new component is kept out of ops. Queuing it
                            // together with its own add would replace a component the workspace
                            // does not hold yet.
                            replaceOps.add(workspaceConnection
                                    .componentOpFactory()
                                    .replaceComponent(scopeHandle,
                                            sourceWorkspaceConnection, true));
                            // Added components are taken out of the scope list once their add and
                            // replace operations are queued.
                            iScopes.remove();
                        }
                    }
                }
            }
        // Any workspace component that no accept source supplied is removed. The check is skipped
        // when the flow table has no accept sources, so a workspace without flows keeps all its
        // components.
        if (!flowTable.acceptSources().isEmpty()) {
            // remove the components that no accept source provides.
            List components= workspaceConnection.getComponents();

            for (Iterator iComponents= components.iterator(); iComponents.hasNext();) {
                IComponentHandle componentHandle= (IComponentHandle)iComponents.next();
                if (!incomingComponentIds.contains(componentHandle.getItemId())){
                	acceptReport.componentRemoval(componentHandle);
                    ops.add(workspaceConnection.componentOpFactory().removeComponent(componentHandle, false));
                }
            }
        }
        if (!ops.isEmpty()) {
            updateReport= workspaceConnection.applyComponentOperations(ops, monitor);
            // Save baselines / changeset information in the accept ireport to be return to the client
            acceptReport.setUpdateReport(updateReport);
            
            // Replace operations for newly added components run only after the batch in ops has
            // been applied. A component must already be in the workspace before it can be replaced
            // with the source's configuration. replaceOps is filled only when an add is also
            // queued in ops, so it is never applied on its own.
            workspaceConnection.applyComponentOperations(replaceOps, monitor);
            // The snapshot is taken only after both operation batches, so it records the accepted
            // state. An empty or null name skips the snapshot and the work item publishing.
            if (snapshotName != null && snapshotName.length() > 0) {
                IBaselineSetHandle snapshot = workspaceConnection.createBaselineSet(Collections.EMPTY_LIST, snapshotName, ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
                IBaselineSet baselineSet = (IBaselineSet)workspaceConnection.teamRepository().itemManager().fetchCompleteItem(snapshot, 0, monitor);
                if(baselineSet != null) {
                    addSnapshotContribution(baselineSet, resultHandle, teamRepository, monitor);
                    // Save baselines / changeset information in the accept ireport to be return to the client
                    acceptReport.addSnapshot(baselineSet);
                }
                // Work items are linked only when a comparison ran and a result handle is present.
                if(report != null && resultHandle != null) {
                    // after create a snapshot, handle work item linking
                    WorkItemPublisher workItemPublisher = new WorkItemPublisher();
                    workItemPublisher.publish(resultHandle, acceptReport.getAcceptChangeSets(), teamRepository);
                }
            }
        } else {
            // If no components contained a changed baseline, plus we were told to create a snapshot, then
            // create an empty snapshot.
            if (snapshotName != null && snapshotName.length() > 0) {
              // With no component operations, a named snapshot is still created, so every
              // accepting build records one.
              IBaselineSetHandle snapshot = workspaceConnection.createBaselineSet(Collections.EMPTY_LIST, snapshotName, ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
              IBaselineSet baselineSet = (IBaselineSet)workspaceConnection.teamRepository().itemManager().fetchCompleteItem(snapshot, 0, monitor);
              if(baselineSet !=null) {
                // Save baselines / changeset information in the accept ireport to be return to the client
                acceptReport.addSnapshot(baselineSet);
              }
            }
        }
        } finally {
            for (ITeamRepository repository : toLogout) {
                repository.logout();
            }
        }
    }
    
    /**
     * Components are matched by item id, not by handle identity, so different handle objects for
     * the same component count as equal.
     */
    private static boolean componentExists(IComponentHandle componentHandle, Collection components) {
        for (Iterator iterator= components.iterator(); iterator.hasNext();) {
            IComponentHandle existingComponentHandle= (IComponentHandle)iterator.next();
            if (existingComponentHandle.getItemId().equals(componentHandle.getItemId())){
                return true;
            }
        }
        return false;
    }

	/**
	 * Add a contribution containing the workspace to the AuditTrail for the
	 * build result.
	 * 
	 * @param workspace
	 *            the workspace to hook to the build result
	 * @throws TeamRepositoryException
	 */
	private void addWorkspaceContribution(IWorkspace workspace, IBuildResultHandle resultHandle, ITeamRepository teamRepository, IProgressMonitor monitor)
			throws IllegalArgumentException, TeamRepositoryException {
		IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
		contribution.setExtendedContributionTypeId("buildWorkspace"); //$NON-NLS-1$
		contribution.setImpactsPrimaryResult(false);
		contribution.setLabel(workspace.getName());
		contribution.setExtendedContribution(workspace);

		ITeamBuildClient client = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);
		client.addBuildResultContribution(resultHandle, contribution, monitor);
	}

	/**
	 * Add a contribution containing the snaphot to the AuditTrail for the
	 * build result.
	 * 
	 * @param snapshot
	 *            the snapshot to hook to the build result
	 * @throws TeamRepositoryException
	 */
	private void addSnapshotContribution(IBaselineSet snapshot, IBuildResultHandle resultHandle, ITeamRepository teamRepository, IProgressMonitor monitor)
			throws IllegalArgumentException, TeamRepositoryException {
		IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
		contribution.setExtendedContributionTypeId("buildSnapshot"); //$NON-NLS-1$
		contribution.setImpactsPrimaryResult(false);
		contribution.setLabel(NLS.bind(Messages.JazzScmPreBuildParticipant_SNAPSHOT_LABEL, snapshot.getName()));
		contribution.setExtendedContribution(snapshot);

		ITeamBuildClient client = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);
		client.addBuildResultContribution(resultHandle, contribution, monitor);
	}

    
	// properties
	/**
	 * Gets the workspace UUID from the build definition or null if it is not
	 * present.
	 * 
	 * @param instance
	 *            the build definition instance to get the UUID from
	 * @return workspace UUID string or null if it is not present
	 */
	private String getWorkspaceUuid(IBuildDefinitionInstance instance) {
		IBuildProperty property = instance.getProperty("team.scm.workspaceUUID"); //$NON-NLS-1$
		// An empty property value is treated the same as a missing one and gives null.
		if (property != null && property.getValue().length() > 0) {
			return property.getValue();
		}

		return null;
	}

	private boolean getAcceptBeforeFetch(IBuildDefinitionInstance instance) {
		IBuildProperty property = instance.getProperty("team.scm.acceptBeforeFetch"); //$NON-NLS-1$
		// A missing or empty property means no accept. Otherwise only "true", in any case, enables
		// it.
		if (property != null && property.getValue().length() > 0) {
			return Boolean.valueOf(property.getValue()).booleanValue();
		}

		return false;
	}
	
	/**
	 * Format message to be printed to the build log
	 * 
	 * @param message
	 * @return
	 */
	protected String formatMessage(String message) {
		// The timestamp uses the default time zone. A new formatter is made on each call, so no
		// formatter instance is shared between calls.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
		String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
		return NLS.bind(Messages.JazzScmPreBuildParticipant_LOG_PREFIX, timestamp, message);
	}

	/**
	 * Print a message to the appropriate build log.
	 * 
	 * @param message
	 */
	private void printToBuildLog(String message) {
		getBuildLog().println(formatMessage(message));
	}
	/**
	 * Print a message to the Nested Out prtlog file
	 * 
	 * @param message
	 */
	private void print(String message) {
		// This copy goes to standard output, apart from the build log.
		System.out.println(formatMessage(message));
	}	
}
