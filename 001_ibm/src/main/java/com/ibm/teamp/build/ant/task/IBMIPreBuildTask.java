/*
 * Prepares an IBM i build before it runs, as an Ant task tied to a Jazz build request, build
 * result and build workspace. doExecute first checks shouldBuild, then runs preBuild and
 * scanMetadata inside nested build activities. preBuild copies the untouched build workspace,
 * accepts or compares incoming changes into acceptReport, loads files onto the IBM i and creates
 * target libraries. For generated builds it also writes each project's .ibuild file, a
 * build.properties file and a master.xml to the IFS. The static projNames list holds the
 * dependency chain during the recursive base-library walk. Ant must set the three UUIDs before
 * execution, because most methods resolve repository items from them.
 */
package com.ibm.teamp.build.ant.task;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSFileWriter;
import com.ibm.as400.access.Job;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.team.build.ant.task.AbstractPublisherTask;
import com.ibm.team.build.ant.task.AbstractTeamBuildTask;
import com.ibm.team.build.ant.task.LogPublisherTask;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.TeamBuildException;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IBuildRequestHandle;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.internal.ant.AntMessages;
import com.ibm.team.build.internal.publishing.WorkItemPublisher;
import com.ibm.team.build.internal.scm.BuildWorkspaceDescriptor;
import com.ibm.team.build.internal.scm.RepositoryManager;
import com.ibm.team.build.internal.scm.ScmMessages;
import com.ibm.team.enterprise.scd.common.model.IScanConfiguration;
import com.ibm.team.enterprise.scd.common.model.IScanRequest;
import com.ibm.team.enterprise.scd.common.model.IScanResult;
import com.ibm.team.enterprise.scd.common.model.IScanResultHandle;
import com.ibm.team.enterprise.scd.common.model.ScanState;
import com.ibm.team.enterprise.scd.common.model.ScanStatus;
import com.ibm.team.enterprise.scd.internal.client.IScdClient;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.PermissionDeniedException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.client.IConfiguration;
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
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;
import com.ibm.team.scm.common.dto.IUpdateReport;
import com.ibm.team.scm.common.internal.CurrentFlows;
import com.ibm.team.scm.common.internal.Workspace;
import com.ibm.teami.build.common.IBuildUtility;
import com.ibm.teami.build.internal.generator.IBuildAntGenerator;
import com.ibm.teami.build.internal.scm.IBMISourceControlUtility;
import com.ibm.teami.filesystem.client.internal.operations.AcceptIReport;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IProjectInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Most state is per instance and is filled in during doExecute. The exception is projNames, which
 * is static and so is shared by every instance in the same class loader.
 */
public class IBMIPreBuildTask extends AbstractTeamBuildTask {
    /**
     * Attribute names under which collectAntAttributes hands the three UUIDs to the base task.
     * BUILD_REQUEST_UUID also appears in the message thrown when the request item is not found.
     */
    public static final String WORKSPACE_UUID = "workspaceUUID"; //$NON-NLS-1$
    public static final String BUILD_REQUEST_UUID = "requestUUID"; //$NON-NLS-1$
    public static final String BUILD_RESULT_UUID = "buildResultUUID"; //$NON-NLS-1$
    
    private static final int KILO_BYTE_IN_BYTES = 1024;
    /**
     * 32 * 1024 = 32768 bytes, which is the chunk size used when copying .ibuild content from the
     * repository into the IFS file.
     */
    private static final int BUFFER_SIZE = 32 * KILO_BYTE_IN_BYTES;
    /**
     * Keys built from this prefix, such as "ibuild.sourceLibrary", are written into each project's
     * build.properties. The projectName and circularProjectDependency keys carry no prefix.
     */
    private static final String BUILD_PROPERY_PREFIX = "ibuild";
    private static final String BUILD_PROPERTY_SOURCE_LIBRARY = BUILD_PROPERY_PREFIX + ".sourceLibrary";
    private static final String BUILD_PROPERTY_TARGET_LIBRARY = BUILD_PROPERY_PREFIX + ".targetLibrary";
    private static final String BUILD_PROPERTY_FIX_LIBRARIES = BUILD_PROPERY_PREFIX + ".fixlibl";
    private static final String BUILD_PROPERTY_BASE_LIBRARIES = BUILD_PROPERY_PREFIX + ".baselibl";
    private static final String BUILD_PROPERTY_COMPONENT_UUID = BUILD_PROPERY_PREFIX + ".componentUUID";
    private static final String BUILD_PROPERTY_PROJECT_UUID = BUILD_PROPERY_PREFIX + ".projectUUID";
    private static final String BUILD_PROPERTY_PROJECT_NAME = "projectName";
    private static final String BUILD_PROPERTY_CIRCULAR_PROJECT_DEPENDENCY = "circularProjectDependency";
    /**
     * Attribute names and values read from projectref elements in an .ibuild file.
     * getAppendedBaseLibraries follows only refs whose type is *DEPENDENCY and skips *IMPORT refs.
     */
    private static final String BUILD_SPEC_PROJECTREF_ATTRIBUTE_NAME_TYPE = "type"; //$NON-NLS-1$
    private static final String BUILD_SPEC_PROJECTREF_ATTRIBUTE_VALUE_TYPE_IMPORT = "*IMPORT"; //$NON-NLS-1$
    private static final String BUILD_SPEC_PROJECTREF_ATTRIBUTE_VALUE_TYPE_DEPENDENCY = "*DEPENDENCY"; //$NON-NLS-1$
    private static final String BUILD_SPEC_PROJECTREF_ATTRIBUTE_NAME_PROJECT = "project"; //$NON-NLS-1$
    private static final String BUILD_SPEC_ELEMENT_PROJECTREF = "projectref"; //$NON-NLS-1$

    private String fWorkspaceUUID;
    private String fBuildResultUUID;
	private String fBuildRequestUUID;
    /**
     * preBuild creates this, and performAccept fills it with accepted change sets, component adds
     * and removals, the update report and the snapshot. It is then passed to updateFileCopyArea.
     * The load-all branch sets it to null before that call.
     */
    private AcceptIReport acceptReport = null;
    /**
     * Holds the report from the last non-empty applyComponentOperations call in performAccept. It
     * is also stored in acceptReport.
     */
    private IUpdateReport updateReport = null;
    private RepositoryManager fRepositoryManager;
    /**
     * Holds the chain of project names on the current dependency path. loadBuildSpecifications
     * resets it for each project, getAppendedBaseLibraries pushes and pops entries around each
     * recursion, and circularDependencies reads it to describe a cycle.
     */
    protected static List<String>projNames;
    /**
     * doExecute sets this before calling preBuild, and preBuild starts its accept activity through
     * it. It must therefore be set before preBuild runs.
     */
    private ITeamBuildClient buildClient = null;
    /**
     * Id of the pre-build activity started in doExecute. The accept activity in preBuild is
     * started with this id as its parent so that it nests under it.
     */
    private String parentActivityId = null;
    /**
     * Runs once when the class loads. It starts the team platform only if it is not already
     * running, then registers the build item package and starts the file system core before any
     * task method uses the repository.
     */
    static
    {
        if (!TeamPlatform.isStarted())
        {
            TeamPlatform.startup();
        }
        BuildItemFactory.initializeBuildPackage();
        FileSystemCore.startUp();
    }
    /**
     * Registers the workspace, build result and build request UUID values under their attribute
     * names with the base task.
     */
    protected void collectAntAttributes(final List antAttributes) {
    	antAttributes.add(new UUIDAntAttribute(WORKSPACE_UUID, this.fWorkspaceUUID, false));
    	antAttributes.add(new UUIDAntAttribute(BUILD_RESULT_UUID, this.fBuildResultUUID, false));
    	antAttributes.add(new UUIDAntAttribute(BUILD_REQUEST_UUID, this.fBuildRequestUUID, false));
    }
    
    protected void doExecute() throws Exception{
    	// The repository manager must exist before preBuild, because performAccept and every
    	// BuildWorkspaceDescriptor connection obtain workspace connections and remote repository
    	// logins through it.
    	fRepositoryManager = RepositoryManager.createWith(getTeamRepository());
    	// When a build-order project lacks a library mapping, nothing else happens. No activity is
    	// started, no changes are accepted and no scan is run.
    	boolean shouldBuild = shouldBuild();
        if (shouldBuild){
        	buildClient = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);
            IBuildResult result = this.getBuildResult(getTeamRepository());
        	// The parent activity is started with a null parent id. Its id is kept so that
        	// preBuild can nest its accept activity under it, and it is completed last, after the
        	// scan activity.
        	this.parentActivityId = buildClient.startBuildActivity(result, Messages.JazzScmPreBuildParticipant_PRE_BUILD_ACTIVITY, null, false, null);
        	
            // Need to call preBuild even if nothing changed
            preBuild();
            
            printToBuildLog("Starting to scan metadata...");
        	String scanActivityId = buildClient.startBuildActivity(result, Messages.JazzScmPreBuildParticipant_METADATA_SCAN_ACTIVITY, null, false, null);
            // scanMetadata catches all of its own exceptions, so a failed scan still reaches both
            // completeBuildActivity calls. An exception from preBuild propagates and skips them.
            scanMetadata();
        	buildClient.completeBuildActivity(result, scanActivityId, null);
            printToBuildLog("Metadata scanning is finished.");
        	buildClient.completeBuildActivity(result, this.parentActivityId, null);
        }
    }
    
    /**
     * Finds the build workspace, maps it to a stream through getWorkspaceStream, and queues a
     * build scan request for that stream's scan configuration. It then polls until the scan ends.
     * Every exception, including the one thrown for an ERROR scan status, is caught and printed,
     * so a failed scan never fails the build.
     */
    protected void scanMetadata() {
    	try {
    		IScdClient scdClient = (IScdClient)getTeamRepository().getClientLibrary(IScdClient.class);        

    		ITeamRepository repository = getTeamRepository();

    		// Determine the workspace from the workspaceUUID property
    		IWorkspace workspace = getWorkspace(repository);

    		// And make sure that is really a stream
    		workspace = getWorkspaceStream(workspace, repository);

    		// Scan Stream Metadata if we have a Stream
    		if(workspace != null) {
    			IWorkspaceHandle[] workspaceHandles = new IWorkspaceHandle[1];
    			workspaceHandles[0] = workspace;

                //Prepare and add build scan request to the scan request queue
                boolean forceScan = false;
                // Boolean.valueOf returns true only for "true" in any case and returns false for
                // null. An absent forceMetadataRescan property therefore means an incremental
                // update rather than a full rescan.
                try{
                    Project project = this.getProject();
                    String forceScanStr = project.getProperty("forceMetadataRescan");
                    forceScan = Boolean.valueOf(forceScanStr);
                } catch (Exception forceScanEx) {
                    // do nothing
                }
                if(forceScan){
                    System.out.println("IBMiPreBuildTask.scanMetadata(): Starting to full scan metadata for stream "+workspace.getName());
                } else {
                    System.out.println("IBMiPreBuildTask.scanMetadata(): Starting to update metadata for stream "+workspace.getName());
                }

                IScanConfiguration scanConfiguration = scdClient.getScanConfiguration(workspace);
                IScanRequest scanRequest = scdClient.createBuildScanRequest(scanConfiguration, getBuildResult(getTeamRepository()),forceScan);
                
                // Wait until the scan is completed or cancelled
                IProgressMonitor progressMonitor = new NullProgressMonitor();
                // The scan result is re-fetched every 3000 ms until its state is COMPLETED or
                // CANCELLED. There is no time limit, so the task waits for as long as the scan
                // stays in any other state.
                IScanResultHandle scanResultHandle = scanRequest.getScanResult();
                IScanResult scanResult = ((IScanResult)getTeamRepository().itemManager().fetchCompleteItem(scanResultHandle, 1, progressMonitor));
                boolean finished = scanResult.getState() == ScanState.COMPLETED || scanResult.getState() == ScanState.CANCELLED;
                while(!finished) {
                	Thread.sleep(3000);
                	scanResult = ((IScanResult)getTeamRepository().itemManager().fetchCompleteItem(scanResultHandle, 1, progressMonitor));
                	finished = scanResult.getState() == ScanState.COMPLETED || scanResult.getState() == ScanState.CANCELLED;	
                }
                // Only an ERROR status is treated as failure. A CANCELLED scan with any other
                // status counts as finished normally.
                if(scanResult.getStatus() == ScanStatus.ERROR) {
                	throw new TeamBuildException("Error scanning stream");
                }
                    
                System.out.println("IBMiPreBuildTask.scanMetadata(): Finished metadata scanning for stream "+workspace.getName());

    		} else {
    			System.out.println("IBMiPreBuildTask.scanMetadata(): Error when scanning metadata: stream is NULL");
    		}

    	} catch (Exception e) {
    		System.out.println("IBMiPreBuildTask.scanMetadata():" + NLS.bind(Messages.AntBuildParticipant_ERROR_SCAN_DEPENDENCY_METADATA, e.getMessage()));
    	}
    }
    
    /**
     * Splits the build order on ";;", so "APP;;UTIL" yields APP and UTIL, and then requires a load
     * mapping and a target mapping for each name. The first missing mapping is logged and yields
     * false. An empty order string splits to a single "" entry, which must then be mapped like any
     * other name.
     */
    public boolean shouldBuild() throws Exception{
    	String[] projectBuildOrder=this.getBuildOrder().split(";;"); //$NON-NLS-1$
    	Hashtable<String, String> loadLibrariesPerProject = IBuildUtility.parseNameValuePairFormat(this.getLoadLibrariesPerProject());
        Hashtable<String, String> targetLibrariesPerProject = IBuildUtility.parseNameValuePairFormat(this.getTargetLibrariesPerProject());
        
        // Verify that the load and target libraries are defined in the mapping tables
        for(String project : projectBuildOrder){
        	String loadLibrary = loadLibrariesPerProject.get(project);
        	String targetLibrary = targetLibrariesPerProject.get(project);
        	if(loadLibrary == null || targetLibrary == null){
        		this.getBuildLog().println(formatMessage(Messages.JazzScmPreBuildParticipant_LOAD_TARGET_LIBRARY_MAPPINGS_INCOMPLETE));
        		return false;
        	}
        }
        return true;
    }
    
    /**
     * The preBuild process has to occur no matter if any changes were accepted into the build workspace
     * @throws Exception
     */
    public BuildStatus preBuild() throws Exception{
    	// Stays OK unless updateFileCopyArea reports status code 20. For generated builds, the
    	// result of createMasterScript replaces whatever value this holds at that point.
    	BuildStatus returnStat = BuildStatus.OK;
    	IBuildResult result = getBuildResult(getTeamRepository());
        IBuildDefinitionInstance buildDefinitionInstance = getBuildRequest().getBuildDefinitionInstance();
        IProgressMonitor monitor = new NullProgressMonitor();
    	
		// The whole pre-build runs only when the definition has the jazzscm.iant configuration
		// element. Otherwise OK is returned with nothing done.
		if (buildDefinitionInstance.getConfigurationElement("com.ibm.teami.build.jazzscm.iant") != null) {
			String fetchDestination=null;
			// The load directory is read only for generated Ant builds. A generated build without
			// a load directory property returns ERROR at the next check.
			boolean generatedAnt = getGeneratedBuild(buildDefinitionInstance);
			if (generatedAnt) {
				fetchDestination = getFetchDestination(buildDefinitionInstance);
			}

			// must have a valid uuid
			if (fWorkspaceUUID == null){
				return BuildStatus.OK;
			}

			if (fetchDestination == null && generatedAnt) {
				return BuildStatus.ERROR;
			}

			IWorkspace workspace = getWorkspace(getTeamRepository());
			// These are declared outside the try block so that the finally block can delete the
			// temporary copy workspace and its snapshot even when a later step throws.
			IWorkspaceManager workspaceManagerOriginalContents = SCMPlatform.getWorkspaceManager(getTeamRepository());
			IWorkspaceConnection workspaceOriginalContents = null;
			IWorkspaceConnection workspaceConnectionOriginalContents = null;
			IBaselineSet originalContentsSnapshot = null;
			
			try {

				// Started here and shut down in the finally block, so each preBuild call pairs a
				// startUp with a shutDown.
				FileSystemCore.startUp();
				printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_ACCEPTING, workspace.getName()));

				buildClient.startBuildActivity(result, Messages.JazzScmPreBuildParticipant_ACTIVITY_ACCEPTING_CHANGES, this.parentActivityId, true, null);
				// Built from the definition id and the result label, so definition "nightly" with
				// label "I42" gives the snapshot name "nightly_I42".
				String snapshotName = getBuildRequest().getBuildDefinitionInstance().getBuildDefinitionId() + "_" + result.getLabel();
				acceptReport = new AcceptIReport();
				
				// Copy the unmodified build workspace contents into a temporary workspace
				// before the accept modifies the build workspace.
    			IBuildDefinition buildDefinition = (IBuildDefinition)getTeamRepository().itemManager().fetchCompleteItem(result.getBuildDefinition(), 1, null);
    			IBuildProperty buildWorkspaceUUID = buildDefinition.getProperty("team.scm.workspaceUUID");
				workspaceConnectionOriginalContents = (new BuildWorkspaceDescriptor(getTeamRepository(), buildWorkspaceUUID.getValue(), null)).getConnection(getRepositoryManager(), true, monitor);
				IBaselineSetHandle snapshotOriginalContents = workspaceConnectionOriginalContents.createBaselineSet(Collections.EMPTY_LIST, Messages.ORIGINAL_WORKSPACE_CONTENTS_SNAPSHOT_NAME, ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
                originalContentsSnapshot = (IBaselineSet)workspaceConnectionOriginalContents.teamRepository().itemManager().fetchCompleteItem(snapshotOriginalContents, 0, monitor);
                workspaceOriginalContents = workspaceManagerOriginalContents.createWorkspace(getTeamRepository().loggedInContributor(), NLS.bind(Messages.ORIGINAL_WORKSPACE_CONTENTS_NAME, result.getLabel()), Messages.ORIGINAL_WORKSPACE_CONTENTS_DESCRIPTION, monitor);
        		List componentOpsOriginalContents = new ArrayList();
				for(IBaselineHandle baselineHandle : originalContentsSnapshot.getBaselines()) {
					IBaseline baseline = (IBaseline)getTeamRepository().itemManager().fetchCompleteItem(baselineHandle, 1, monitor);
					componentOpsOriginalContents.add(workspaceOriginalContents.componentOpFactory().addComponent(baseline.getComponent(), workspaceManagerOriginalContents.getBaselineConnection(baseline, monitor), false));
				}
				workspaceOriginalContents.applyComponentOperations(componentOpsOriginalContents, monitor);
				acceptReport.setOriginalWorkspace(workspaceOriginalContents.getResolvedWorkspace());
				
				// get the accepted changes
				// Don't accept changes for personal builds.
				if (!result.isPersonalBuild()) {
			    	// Runs with a snapshot name and the result handle, so it also creates a
			    	// snapshot, attaches it to the result and publishes work items when components
			    	// change. The counts logged next come from the acceptReport it filled.
			    	performAccept(workspace, snapshotName, result, getTeamRepository(), null);
			    	printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_NUMBER_CHANGES,new Object[] { new Integer(acceptReport.getAcceptChangeSets().length), new Integer(acceptReport.getDiscardChangeSets().length), new Integer(acceptReport.getComponentAdds().length), new Integer(acceptReport.getComponentRemovals().length) }));
				}
				

				//Set the job CCSID based on virtual property.
				AS400 conn = AS400Factory.getInstance().getAS400();
				// The optional teamp.build.jobCCSID property, such as "37", becomes the command
				// "CHGJOB CCSID(37)". If the command fails, only a warning is logged and the build
				// continues.
				String jobCCSID = getProject().getProperty("teamp.build.jobCCSID");
				if (jobCCSID!=null && !"".equals(jobCCSID)){
					CommandCall command = new CommandCall(conn);
					String changeJobCommandString = "CHGJOB CCSID(" + jobCCSID +")";
					boolean ok = command.run(changeJobCommandString);
					if (!ok){
						getProject().log(NLS.bind(Messages.JazzScmPreBuildParticipant_WARNING_JOB_CCSID_USE, jobCCSID));
					}
				}
				
				// Log the server job and the local host name
				CommandCall tempCmd = new CommandCall(conn); 
				// Identifies the server job that this connection's commands run in. It is logged
				// together with the local host name to tie the build log to that job.
				Job jvmJob = tempCmd.getServerJob();				
				String hostName = "";
				try{
					InetAddress localAddress = InetAddress.getLocalHost();
					hostName = localAddress.getHostName();
				}
				catch (Exception e){
					throw e;
				}
				printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_CMD_JOB, jvmJob.toString(), hostName)); 
				
				IStatus stat = Status.OK_STATUS;

				try{

					// update prior to building
					boolean loadLatest = getLoadLatest();
					boolean snapshotLoad = getSnapshotLoad();

					if (snapshotLoad){
						printToBuildLog(Messages.LOAD_OPTION_SNAPSHOT);
						String snapshotUuid = getSnapshotUuid(buildDefinitionInstance);
						IBaselineSet previousSnapshot = getSnapshot(snapshotUuid, getTeamRepository(), null);
						IBaselineSet currentSnapshot = null;

						// Personal builds skip the accept, so the current snapshot is created from
						// the build workspace here. Other builds reuse the snapshot that
						// performAccept stored in acceptReport.
						if (result.isPersonalBuild()){
							IWorkspaceConnection workspaceConnection = (new BuildWorkspaceDescriptor(getTeamRepository(), workspace)).getConnection(getRepositoryManager(), true, monitor);
							IBaselineSetHandle snapshot = workspaceConnection.createBaselineSet(Collections.EMPTY_LIST, snapshotName, ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
							currentSnapshot = (IBaselineSet) workspaceConnection.teamRepository().itemManager().fetchCompleteItem(snapshot, 0, monitor);
						}
						else{
							currentSnapshot = acceptReport.getSnapshot();
						}
							
						// Adds the changes between the two snapshots to acceptReport. acceptReport
						// is not reset first, so the counts logged next also include anything the
						// earlier accept recorded.
						processSnapshots(previousSnapshot, currentSnapshot, result, null);
						printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_SNAPSHOT_NUMBER_CHANGES,new Object[] { new Integer(acceptReport.getAcceptChangeSets().length), new Integer(acceptReport.getDiscardChangeSets().length), new Integer(acceptReport.getComponentAdds().length), new Integer(acceptReport.getComponentRemovals().length) }));

					}
					else if (loadLatest){
						printToBuildLog(Messages.LOAD_OPTION_LATEST);
						// For personal builds, the build workspace is copied from a temporary
						// snapshot into a workspace named "WSLATEST" plus the label. An accept
						// flow from the build workspace is then accepted into the copy, so
						// acceptReport records what the build workspace holds beyond its snapshot.
						// Non-personal builds rely on the earlier accept.
						if (result.isPersonalBuild()){
							IWorkspaceConnection workspaceConnection = (new BuildWorkspaceDescriptor(getTeamRepository(), buildWorkspaceUUID.getValue(), null)).getConnection(getRepositoryManager(), true, monitor);
							IBaselineSetHandle snapshot = workspaceConnection.createBaselineSet(Collections.EMPTY_LIST, "Temp Snapshot", ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
		                    IBaselineSet tempSnapshot = (IBaselineSet) workspaceConnection.teamRepository().itemManager().fetchCompleteItem(snapshot, 0, monitor);
		                    IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(getTeamRepository());
		                    IWorkspaceConnection workspaceDuplicateOfBuildWorkspace = workspaceManager.createWorkspace(getTeamRepository().loggedInContributor(), "WSLATEST"+result.getLabel(), "Temporary Workspace Based On Build Workspace", monitor);
		            		List componentOps = new ArrayList();
							for(IBaselineHandle baselineHandle : tempSnapshot.getBaselines()) {
								IBaseline baseline = (IBaseline)getTeamRepository().itemManager().fetchCompleteItem(baselineHandle, 1, monitor);
								componentOps.add(workspaceDuplicateOfBuildWorkspace.componentOpFactory().addComponent(baseline.getComponent(), workspaceManager.getBaselineConnection(baseline, monitor), false));
							}
							workspaceDuplicateOfBuildWorkspace.applyComponentOperations(componentOps, monitor);

							IFlowTable flowTable = workspaceDuplicateOfBuildWorkspace.getFlowTable();
							flowTable = flowTable.getWorkingCopy();
							flowTable.addAcceptFlow(workspace, null, null, null, null);
							workspaceDuplicateOfBuildWorkspace.setFlowTable(flowTable, monitor);
							
					    	performAccept(workspaceDuplicateOfBuildWorkspace.getResolvedWorkspace(), null, null, getTeamRepository(), monitor);

					    	// The duplicate workspace and the temporary snapshot are removed once
					    	// the accept has recorded its changes in acceptReport.
					    	workspaceManager.deleteWorkspace(workspaceDuplicateOfBuildWorkspace.getResolvedWorkspace(), monitor);
							workspaceConnection.removeBaselineSet(tempSnapshot, monitor);
						}
					}
					else{
						printToBuildLog(Messages.LOAD_OPTION_ALL);
						// The load-all option passes a null report to the loader instead of the
						// accumulated change lists.
						acceptReport = null;
					}
	
					String ccsidMapping = getProject().getProperty("teamp.scm.ccsidmappings");
					HashMap<String,String> properties = collectProperties(getProject());
					// The target-library mapping is passed as a parsed table, along with the CCSID
					// mapping text and the selected Ant properties. The status code of the
					// returned IStatus is tested below.
					stat = IBMISourceControlUtility.updateFileCopyArea(getTeamRepository(), workspace, false, acceptReport, null, IBuildUtility.parseNameValuePairFormat(getTargetLibrariesPerProject()), ccsidMapping, properties, null);
				}
				catch (Exception e){
					// See if a build log location was specified
					String logFileLocation = getProject().getProperty("teamp.build.load.log.file.location");
			
					// Upload the log to the build server
					if(logFileLocation != null && !logFileLocation.equals("") && getProject().getProperty("passwordFile") != null){
						// On a load failure, the load log is uploaded to the build result with
						// ERROR status when a log location is set. The Ant properties userId and
						// passwordFile are then needed, so the upload is skipped when no
						// passwordFile is set.
						LogPublisherTask logPublisherTask = new LogPublisherTask();
						// The publisher runs as its own task against the same repository and build
						// result, using the userId and passwordFile Ant properties for its login.
						logPublisherTask.setFilePath(new File(logFileLocation));
						logPublisherTask.setLabel(Messages.LOAD_LOG_FILE_LABEL);
						logPublisherTask.setRepositoryAddress(getTeamRepository().getRepositoryURI());
						logPublisherTask.setUserId(getProject().getProperty("userId"));
						logPublisherTask.setPasswordFile(new File(getProject().getProperty("passwordFile")));
						logPublisherTask.setBuildResultUUID(this.fBuildResultUUID);
						logPublisherTask.setStatus((AbstractPublisherTask.BuildStatusAttribute) AbstractPublisherTask.BuildStatusAttribute.getInstance(AbstractPublisherTask.BuildStatusAttribute.class, "ERROR"));
						logPublisherTask.execute();
					}
					// The exception is rethrown after logging, so the finally block still removes
					// the temporary workspace and snapshot before the failure reaches doExecute.
					printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_LOAD_FAILED_ERROR, e.getMessage()));
					throw e;
				}
				
				// status code 20: no i projects are mapped to libraries
				if (stat.getCode() == 20){
			        printToBuildLog(Messages.JazzScmPreBuildParticipant_NO_IPROJECTS_TO_LIB_MAPPINGS);
					returnStat = BuildStatus.ERROR; 
				}
				
		        // Attaches the build workspace to the build result as a "buildWorkspace"
		        // contribution, so the result links to the workspace that was loaded.
		        addWorkspaceContribution(workspace, result, getTeamRepository(), null);
	        
	            //create all the target libraries if they do not already exist
	            createTargetLibraries(conn);

	            // See if we are to skip the ant spec and specifications generation
	            if(generatedAnt) {
	            	// fetchDestination always ends with "/" because of getFetchDestination, so
	            	// project paths can be appended to it directly.
	            	IFSFile fetchDestinationFile = new IFSFile(conn, fetchDestination);
		            //clear all files from previous build
	            	clearBuildSpecificationsLoadLocation(conn, fetchDestinationFile, null);
		            //load all build specifications to the given load directory
	            	loadBuildSpecifications(conn, fetchDestinationFile, null);
		            //generate the master ant script
	            	returnStat = createMasterScript(conn, fetchDestination, null);
	            }		 
			} finally {
				// Each null check covers a failure that happens before that temporary item was
				// created. The file system core shutdown always runs.
				if(workspaceConnectionOriginalContents != null && originalContentsSnapshot != null)
					workspaceConnectionOriginalContents.removeBaselineSet(originalContentsSnapshot, monitor);
				if(workspaceManagerOriginalContents != null && workspaceOriginalContents != null)
					workspaceManagerOriginalContents.deleteWorkspace(workspaceOriginalContents.getResolvedWorkspace(), monitor);
				FileSystemCore.shutDown();
			}
		}
		return returnStat;
    }
    
    /**
     * Grab and package up any properties that might be needed by the build.
     * 
     * teamp.build.threads
     * teamp.build.ignore.description.changes
     * teamp.build.load.log.file.location
     * teamp.build.tracing
     */
	private HashMap<String,String> collectProperties(Project project) {
		// Copies only the keys that are set in the Ant project. Absent keys are left out of the
		// map rather than stored with null values.
		HashMap<String,String> properties = new HashMap<String,String>();
		
		String property = project.getProperty("teamp.build.threads");
		if(property != null)
			properties.put("teamp.build.threads", property);
		
		property = project.getProperty("teamp.build.ignore.description.changes");
		if(property != null)
			properties.put("teamp.build.ignore.description.changes", property);
		
		property = project.getProperty("teamp.build.load.log.file.location");
		if(property != null)
			properties.put("teamp.build.load.log.file.location", property);
		
		property = project.getProperty("teamp.build.tracing");
		if(property != null)
			properties.put("teamp.build.tracing", property);
		
		// the other load switches LoadICmd reads
		for (String key : new String[] {"teamp.build.skip.metadata.writing", "teamp.build.load.property.changes", "teamp.build.load.metadata.changes"}) {
			property = project.getProperty(key);
			if(property != null)
				properties.put(key, property);
		}
		
		return properties;
	}

	/**
	 * Builds temporary workspaces "WS1"+label from the previous snapshot and "WS2"+label from the
	 * current one, then adds an accept flow from WS2 into WS1. The accept runs with no snapshot
	 * name and no result, so it only records changes in acceptReport, with no snapshot,
	 * contribution or work-item publishing. Both workspaces are deleted afterwards.
	 */
	private void processSnapshots(IBaselineSet previousSnapshot, IBaselineSet currentSnapshot, IBuildResult buildResult, IProgressMonitor monitor) throws TeamRepositoryException {
        IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(getTeamRepository());
        IWorkspaceConnection workspacePreviousSnapshot = workspaceManager.createWorkspace(getTeamRepository().loggedInContributor(), "WS1"+buildResult.getLabel(), "Temporary Workspace Based On Previous Snapshot", monitor);
        IWorkspaceConnection workspaceCurrentSnapshot = workspaceManager.createWorkspace(getTeamRepository().loggedInContributor(), "WS2"+buildResult.getLabel(), "Temporary Workspace Based On Current Snapshot", monitor);
		List componentOps = new ArrayList();
		for(IBaselineHandle baselineHandle : previousSnapshot.getBaselines()) {
			IBaseline baseline = (IBaseline)getTeamRepository().itemManager().fetchCompleteItem(baselineHandle, 1, monitor);
			componentOps.add(workspacePreviousSnapshot.componentOpFactory().addComponent(baseline.getComponent(), workspaceManager.getBaselineConnection(baseline, monitor), false));
		}
		workspacePreviousSnapshot.applyComponentOperations(componentOps, monitor);
		
		componentOps = new ArrayList();
		for(IBaselineHandle baselineHandle : currentSnapshot.getBaselines()) {
			IBaseline baseline = (IBaseline)getTeamRepository().itemManager().fetchCompleteItem(baselineHandle, 1, monitor);
			componentOps.add(workspaceCurrentSnapshot.componentOpFactory().addComponent(baseline.getComponent(), workspaceManager.getBaselineConnection(baseline, monitor), false));
		}
		workspaceCurrentSnapshot.applyComponentOperations(componentOps, monitor);

		IFlowTable flowTable = workspacePreviousSnapshot.getFlowTable();
		flowTable = flowTable.getWorkingCopy();
		flowTable.addAcceptFlow((IWorkspaceHandle) workspaceCurrentSnapshot.getContextHandle(), null, null, null, null);
		
		workspacePreviousSnapshot.setFlowTable(flowTable, monitor);
		
    	performAccept(workspacePreviousSnapshot.getResolvedWorkspace(), null, null, getTeamRepository(), monitor);

    	workspaceManager.deleteWorkspace(workspacePreviousSnapshot.getResolvedWorkspace(), monitor);
    	workspaceManager.deleteWorkspace(workspaceCurrentSnapshot.getResolvedWorkspace(), monitor);
	}
	
	/**
	 * Issues one CRTLIB per mapped target library that does not yet exist, for example "CRTLIB
	 * OBJLIB ASPDEV(*SYSTEM)". A failed creation is logged and does not stop the build. Two
	 * projects mapped to the same library trigger only one creation, because the second existence
	 * check finds it.
	 */
	private void createTargetLibraries(AS400 as400) throws Exception {
    	// Create all of the target libraries
        Hashtable<String, String> table = IBuildUtility.parseNameValuePairFormat(getTargetLibrariesPerProject());
        Set<String> projects = table.keySet();
        for(String project : projects) {
        	String library = table.get(project);
        	boolean libraryExists = FileSystemIUtil.isHostLibraryExist(library,as400);
        	if (!libraryExists){
        		String command = "CRTLIB " + library + " ASPDEV(*SYSTEM)"; 
                printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_RUNNING_CMD, command));
                CommandCall cmd = new CommandCall(as400, command);
        		if (!cmd.run()){
        			printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_TARGET_LIBRARY_CREATION_FAILED, library));
        		}
        	}
        }
	}
    
    /**
     * Deletes the contents of loadDir depth first, emptying each subdirectory before deleting it.
     * loadDir itself is kept. A missing directory means there is nothing to clear.
     */
    private void clearBuildSpecificationsLoadLocation(AS400 conn, IFSFile loadDir, IProgressMonitor monitor) throws Exception {
    	if (loadDir.exists()) {
    		loadDir.setPatternMatching(1);
    		IFSFile[] files = loadDir.listFiles();
    		for (IFSFile child : files) {
    			if(child.isDirectory())
    				clearBuildSpecificationsLoadLocation(conn, child, monitor);
    			child.delete();
    		} 
    	}
    }

    /**
     * First maps every i project name in the workspace to its component configuration. For each
     * project that has an .ibuild file, it copies the file to loadDir/<project>/.ibmi and writes a
     * build.properties file next to it with the project's libraries. After every project has been
     * written, it runs the Ant generator on each copied .ibuild file.
     */
    private void loadBuildSpecifications(AS400 conn, IFSFile loadDir, IProgressMonitor monitor) throws Exception {
    	if (!loadDir.exists()) {
    		boolean createDirSuccess = loadDir.mkdirs();
    		if(!createDirSuccess)
    			throw new Exception();
    	}
    	
    	String loadDirAbsolutePath = loadDir.getAbsolutePath();
    	ITeamRepository repository = getTeamRepository();
    	IWorkspace workspace = getWorkspace(repository);
		IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) workspace.getItemHandle();
    	IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager.getWorkspaceConnection(workspaceHandle, null);
    	FileSystemIUtil util = FileSystemIUtil.getInstance();
    	List<IComponentHandle> componentHandles = workspaceConnection.getComponents();
    	List<IProjectInfo> projectInfos = new ArrayList<IProjectInfo>();
    	Map<String, IConfiguration> configPerProject = new HashMap<String, IConfiguration>();
    	List<IFSFile> filesToGenerate = new ArrayList<IFSFile>();
    	// Iterate through all the components associated with the workspace
		for (IComponentHandle componentHandle : componentHandles) {
			IConfiguration configuration = workspaceConnection.configuration(componentHandle);
			// Get the project information for the projects contained within the component 
			List<IProjectInfo> componentProjectInfos = util.getIProjectsWithInfos(workspaceHandle, componentHandle, repository, false);
			projectInfos.addAll(componentProjectInfos);
			// Create mapping of project names and configurations
			Iterator<IProjectInfo> iter = componentProjectInfos.iterator();
			while(iter.hasNext()){
				IProjectInfo tempInfo = iter.next();
				String projectName = tempInfo.getName();
				configPerProject.put(projectName, configuration);
			}
		}
		// Iterate through all the project information collected managed by the workspace
    	Iterator<IProjectInfo> projectInfosIter = projectInfos.iterator();
    	while(projectInfosIter.hasNext()){
    		IProjectInfo tempInfo = projectInfosIter.next();
    		String projectName = tempInfo.getName();
    		IFolderHandle projectHandle = tempInfo.getFolderHandle();
    		IConfiguration configuration = configPerProject.get(projectName);
    		// Get the .ibuild file from the project
    		IFileItemHandle buildFileHandle = util.getIProjectBuildFile(projectHandle, configuration);
    		// If there is no .ibuild file, then continue on to the next project
    		if(buildFileHandle == null)
    			continue;
    		
    		// Check the load location for a folder named projName/.ibmi/, creating it if necessary
    		String projectMetadataFolderPath = loadDirAbsolutePath + projectName + "/" + ".ibmi";
    		// The .ibmi metadata folder is created with any missing parent directories. If it
    		// cannot be created, an exception with no message is thrown.
    		IFSFile projectMetadataFolder = new IFSFile(conn, projectMetadataFolderPath);
    		if (!projectMetadataFolder.exists()) {
        		boolean createProjectDirSuccess = projectMetadataFolder.mkdirs();
        		if (!createProjectDirSuccess)
        			throw new Exception();
        	}
    		
    		// Check the load location for the build file.  Delete any previous build files if one exists.
    		String buildFileAbsolutePath = projectMetadataFolderPath + "/" + ".ibuild";
    		IFSFile buildFile = new IFSFile(conn, buildFileAbsolutePath);
    		// Failing to delete an old .ibuild file is only logged. createNewFile then returns
    		// false, and that path throws an exception naming the file.
    		if (buildFile.exists() && !buildFile.delete()){
				printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_FAILED_TO_DELETE_PREVIOUS_BUILD_SPECIFICATION, buildFile.getAbsolutePath()));
    		}
    		
    		if (buildFile.createNewFile()){
    			// Transfer the .ibuild file to the specified load location
    			// Make sure build specification file is UTF-8
                buildFile.setCCSID(1208);
    			
    			IFileItem buildFileItem = util.getFileItem(buildFileHandle, configuration);
	    		IFileContent content = buildFileItem.getContent();
	  	        InputStream inputStream = FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(buildFileItem, content, null);  
	        	IFSFileOutputStream outputStream = new IFSFileOutputStream(buildFile);
	
	  	        int bytesRead = 0;
	  	        byte buffer[] = new byte[BUFFER_SIZE];
	  	        // Each read fills at most BUFFER_SIZE bytes, and exactly the count read is
	  	        // written. The loop ends when read returns -1 at end of stream.
	  	        while ((bytesRead = inputStream.read(buffer)) > 0) {
	  	        	outputStream.write(buffer, 0, bytesRead);
	  	        }
	  	      
	  	      // The chain is reset to just this project so that the cycle check in
	  	      // getAppendedBaseLibraries starts from the project being written.
	  	      projNames = new ArrayList<String>();
	  	      projNames.add(projectName);
	  	        // Read the .ibuild file again to collect the base libraries of the referenced projects
	  	        InputStream inputStreamBaseLibraries = FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(buildFileItem, content, null);
		    		// List of base library values
		    		String baseLibraries = getAppendedBaseLibraries(getBaseLibraryList(), projectName, configPerProject, projectInfos, util, inputStreamBaseLibraries, false);

	    		inputStream.close();
	  	        inputStreamBaseLibraries.close();
	        	outputStream.close();
	        	filesToGenerate.add(new IFSFile(conn, buildFileAbsolutePath));
	        	
	        	// Create a build.properties file with properties containing updated base lib info, target lib info, load lib info, etc.
    			String propertiesFileAbsolutePath = projectMetadataFolderPath + "/" + "build.properties";
        		IFSFile propertiesFile = new IFSFile(conn, propertiesFileAbsolutePath);
        		// The result of delete is not checked. If the old file remains, createNewFile
        		// returns false and the else branch throws.
        		if (propertiesFile.exists()) {
        			propertiesFile.delete();
        		}
        		
        		if (propertiesFile.createNewFile()){
        			// This sets the CCSID of the properties file to ISO 8859-1
		    		propertiesFile.setCCSID(819);
		    		
		    		outputStream = new IFSFileOutputStream(propertiesFile);
		    		Properties properties = new Properties();
			        
					// Check if circular project dependencies exist, only setting the property if there are no circular dependencies
		      		// This will be placed at each build.properties so that a warning message can be printed at the build log
		    		String circularDependency = "false";
			        String loadLibrary = getLibraryForProject(getLoadLibrariesPerProject(), projectName);
			        String targetLibrary = getLibraryForProject(getTargetLibrariesPerProject(), projectName);
			        StringTokenizer st = new StringTokenizer(baseLibraries);
			        String baseLibraryList = "";
			        
			        // Drops tokens equal to this project's own load or target library, ignoring
			        // case. For load LODA, target TGTA and base "TGTB LODB QGPL", the result is
			        // "TGTB LODB QGPL ". Reaching the marker stops the loop and keeps only the
			        // tokens before it.
			        while (st.hasMoreTokens()) {
			        	String checkDuplicate = st.nextToken();		
			        	if (checkDuplicate.equalsIgnoreCase("circularDependencyExists")) {
		        			circularDependency = "true";
		        			break;
		        		}
		        		else {
		        			if (checkDuplicate.equalsIgnoreCase(targetLibrary) || checkDuplicate.equalsIgnoreCase(loadLibrary)) {
		        				//Do nothing
		        			}
		        			else {
		        				baseLibraryList = baseLibraryList.concat(checkDuplicate+(new String(new char[]{32}))); //concat the library with a blank space
		        			}
		        		}
		        	}
		        	
		        	// Set the fix libraries.
		        	String fixLibraries = "";
		        	// If the load library is not the same as the target, the load library is added secondary to the target library
		        	// otherwise, the load library is set and the target library will be derived
		        	if (loadLibrary != null && targetLibrary != null && !loadLibrary.equalsIgnoreCase(targetLibrary)) {
		        		// Load "SRCLIB" with target "OBJLIB" gives "SRCLIB OBJLIB". The same
		        		// library for both gives "SRCLIB". A null load library gives null, which
		        		// specifyProperties then leaves out.
		        		fixLibraries = loadLibrary + " " + targetLibrary;
		        	}
		        	else {
		        		fixLibraries = loadLibrary;
		        	}
		    		specifyProperties(properties, loadLibrary, targetLibrary, fixLibraries, baseLibraryList, tempInfo.getComponentHandle().getItemId().getUuidValue(), projectHandle.getItemId().getUuidValue(), projectName, circularDependency);
                        try{
			    		// write the contents in the file
		    		properties.store(outputStream, null);
                        } finally {
                            outputStream.close();
                        }
    		} else {
    			throw new Exception();
    		}
    	
    		} else {
    			throw new Exception(NLS.bind(Messages.JazzScmPreBuildParticipant_FAILED_TO_CREATE_NEW_BUILD_SPECIFICATION_FILE, buildFile.getAbsolutePath()));
    		}
    	}
    	// Run the .ibuild files on the local system through the IBuildAntGenerator to generate the ant script
        for(IFSFile ibuildFile : filesToGenerate) {
        	IBuildAntGenerator generator = new IBuildAntGenerator(ibuildFile, getBuildLog());
        	generator.generate();
        }
    }
    
    /**
     * Sets the values to be added to the specified properties instance
     * @param properties - the {@link Properties} instance to add the properties to
     * @param loadLibrary - the library from which changes are loaded onto the build system
     * @param targetLibrary - the library from which changes are built onto the build system from
     * @param fixLibraries - the libraries used for deriving information such as compiler flags from
     * @param baseLibraries - the libraries associated with the specified project interdependencies
     * @param componentUUID - the UUID of the component associated with the project
     * @param projectUUID - the UUID of the project
     * @param projectName - the name of the project
     * @param circularProjectDependency - if the project has a circular dependency associated with at least one other project
     * in the workspace
     */
	private void specifyProperties(Properties properties, String loadLibrary, String targetLibrary, String fixLibraries, String baseLibraries, String componentUUID, String projectUUID, String projectName, String circularProjectDependency) {
		// Each null value is skipped because Properties, being a Hashtable, rejects null values.
		// The keys set here can be replaced by same-named Ant project properties copied in at the
		// end.
		if(loadLibrary != null)
			properties.setProperty(BUILD_PROPERTY_SOURCE_LIBRARY, loadLibrary);
		if(targetLibrary != null)
			properties.setProperty(BUILD_PROPERTY_TARGET_LIBRARY, targetLibrary);
		if(fixLibraries != null)
			properties.setProperty(BUILD_PROPERTY_FIX_LIBRARIES, fixLibraries);
		if(baseLibraries != null)
			properties.setProperty(BUILD_PROPERTY_BASE_LIBRARIES, baseLibraries);
		if(componentUUID != null)
			properties.setProperty(BUILD_PROPERTY_COMPONENT_UUID, componentUUID);
		if(projectUUID != null)			
			properties.setProperty(BUILD_PROPERTY_PROJECT_UUID, projectUUID);
		if(projectName != null)
			properties.setProperty(BUILD_PROPERTY_PROJECT_NAME, projectName);
		// The circular flag is put into the Ant property table so that it is copied with the rest.
		// Every Ant property then overrides the same key set above, and each value is cast to
		// String.
		Hashtable bdProperties = getProject().getProperties();
		bdProperties.put(BUILD_PROPERTY_CIRCULAR_PROJECT_DEPENDENCY, circularProjectDependency);
		Set<String> e = bdProperties.keySet();
		for(String str : e) {
			String value = (String)bdProperties.get(str);
			properties.setProperty(str, value);
		}
	}

	/**
	 * Retrieves the library specified for a project, from a string containing NameValueParis
	 * @param librariesPerProject - library naming information from the build definition
	 * @param projectName - the name of the project to find the library for
	 * @return library for the specified project, null if none is found
	 */
	private String getLibraryForProject(String librariesPerProject, String projectName){
    	// Re-parses the whole mapping string on every call and returns null when the project has
    	// no entry.
    	return IBuildUtility.parseNameValuePairFormat(librariesPerProject).get(projectName);
	}
	
	/**
	 * Writes master.xml in UTF-8 (CCSID 1208) under fetchDestination, with optional pre- and
	 * post-build ibmicommand calls taken from the iant configuration element. Between them is one
	 * ant call per project that is in the build order, is listed in the projects to build, and
	 * exists in the workspace. For "/ld_U/" and project APP, the antfile is
	 * "/ld_U/APP/.ibmi/build.xml".
	 */
	private BuildStatus createMasterScript(AS400 conn, String fetchDestination, IProgressMonitor monitor) throws Exception{
		BuildStatus status=BuildStatus.OK;
		IFSFile masterScript= new IFSFile(conn, fetchDestination+"master.xml");
		
		if (masterScript.exists()){
			masterScript.delete();
		}
		if (!masterScript.createNewFile()){
			return BuildStatus.ERROR;
		}
		
		masterScript.setCCSID(1208);
		IBuildRequest request=getBuildRequest();
		// This reads the "com.ibm.teami.build.iant" element, which is a different element from the
		// jazzscm.iant element used by the other property getters.
		IBuildConfigurationElement element=request.getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.iant");
		IConfigurationProperty preBuildCommand=element.getConfigurationProperty("teami.preBuildCommand");
		IConfigurationProperty postBuildCommand=element.getConfigurationProperty("teami.postBuildCommand");
		String buildOrder=getBuildOrder();
		String projectsToBuild=getProjectsToBuild();
		
		List<String> projects= getIProjects(monitor);

		BufferedWriter writer=new BufferedWriter(new IFSFileWriter(masterScript));
		writer.write("<project name=\"Master Build\" default=\"default\">");
		writer.newLine();
		writer.write("\t<typedef name=\"AS400Type\" classname=\"com.ibm.iant.types.AS400Type\"/>");
		writer.newLine();
		writer.write("\t<typedef name=\"tasks\" classname=\"com.ibm.iant.types.build.IBMITasks\"/>");
		writer.newLine();
		writer.newLine();
		writer.write("\t<taskdef name=\"iBuildSpecTargetTask\" classname=\"com.ibm.iant.taskdefs.build.IBMIBuildTask\"/>");
		writer.newLine();
		writer.write("\t<taskdef name=\"ibmicommand\" classname=\"com.ibm.iant.taskdefs.build.IBMICommandTask\"/>");
		writer.newLine();
		writer.write("\t<taskdef name=\"itag\" classname=\"com.ibm.iant.taskdefs.build.IBMITagTask\"/>");
		writer.newLine();
		writer.write("\t<taskdef name=\"isetup\" classname=\"com.ibm.iant.taskdefs.build.IBMIBuildSetupTask\"/>");
		writer.newLine();
		writer.write("\t<taskdef name=\"iteardown\" classname=\"com.ibm.iant.taskdefs.build.IBMIBuildCompleteTask\"/>");
		writer.newLine();
		writer.write("\t<taskdef name=\"ibuild\" classname=\"com.ibm.iant.taskdefs.build.IBMIGenericBuildTask\"/>");

		writer.newLine();
		writer.newLine();
		writer.write("\t<AS400Type systemname=\"\" userid=\"\" userpassword=\"\" id=\"SystemInstance\"/>");
		writer.newLine();
		writer.newLine();
		writer.write("\t<target name=\"default\">");
		writer.newLine();
		// The command text is escaped so that quotes or ampersands in it cannot break the
		// commandString attribute.
		if (preBuildCommand.getValue()!=null && !preBuildCommand.getValue().equals("")){
			writer.write("\t\t<ibmicommand commandString=\""+escapeXmlAttribute(preBuildCommand.getValue())+"\" systemref=\"SystemInstance\"/>");
			writer.newLine();
		}
		

		String[] order=buildOrder.split(";;");
		// When validation fails, no ant calls are written. The file is still completed with the
		// pre- and post-build commands, and ERROR is returned.
		status = validateOrderMapping(projects, order);
		if (status!=BuildStatus.ERROR){
			// The calls follow the build-order sequence, so each project's script runs in the
			// order set in the definition.
			for (String project:order){
				if(shouldBuildProject(projectsToBuild, project) && containsProjectInList(project,projects.toArray(new String[projects.size()]))){
					String antFile = fetchDestination + project + "/" + ".ibmi" + "/" + "build.xml";
					String dir = fetchDestination + project + "/" + ".ibmi";
					writer.write("\t\t<ant antfile=\""+antFile+"\" dir=\""+dir+"\" inheritrefs=\"true\" inheritall=\"false\"/>");
					writer.newLine();
				}
			}
		}
		
		writer.newLine();
		if (postBuildCommand.getValue()!=null && !postBuildCommand.getValue().equals("")){
			writer.write("\t\t<ibmicommand commandString=\""+escapeXmlAttribute(postBuildCommand.getValue())+"\" systemref=\"SystemInstance\"/>");
			writer.newLine();
		}
		writer.write("\t</target>");
		writer.newLine();
		writer.write("</project>");
		try{
			// A ConnectionDroppedException while closing the IFS writer is logged and ignored. Any
			// other exception from close propagates.
			writer.close();
		}
        catch (ConnectionDroppedException e) {
            printToBuildLog("Ignoring ConnectionDroppedException until Toolbox is updated with JTOpen 8.7+.");
            e.printStackTrace();
        }
		return status;
	}
	
	/**
	 * Escapes a value for use inside a double-quoted XML attribute
	 */
	private String escapeXmlAttribute(String value){
		// & is replaced first so the entities added afterwards are not escaped again. For example,
		// a"b&c becomes a&quot;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Every project found in the workspace must appear in the build order, while extra order
	 * entries are allowed. The size check fails fast: projects [A,B,C] against order [A,B] return
	 * ERROR before the per-project loop runs.
	 */
	private BuildStatus validateOrderMapping(List<String> projects, String[] order){
		if (projects.size()>order.length){
			
			this.getBuildLog().println(formatMessage(Messages.JazzScmPreBuildParticipant_BUILD_DEFINITION_MISSING_PROJECT_LIBRARY_INFORMATION));
			return BuildStatus.ERROR;
		}
		
		for(String project:projects){
			if (!containsProjectInList(project, order)){
				this.getBuildLog().println(formatMessage(Messages.JazzScmPreBuildParticipant_BUILD_DEFINITION_MISSING_PROJECT_LIBRARY_INFORMATION));
				return BuildStatus.ERROR;
			}
		}
		
		return BuildStatus.OK;
	}

	
	/**
	 * Uses an exact, case-sensitive match and stops at the first hit.
	 */
	private boolean containsProjectInList(String project, String[] projects){
		boolean found=false;
		for (int i=0; i<projects.length && !found; i++){
			if (project.equals(projects[i])){
				found=true;
			}
		}
		return found;
	}
	
	/**
	 * Splits the ";;" list on every call and matches names exactly. "A;;B" matches A or B but not
	 * a.
	 */
	private boolean shouldBuildProject(String needBuildString, String project){
		String[] needBuild = needBuildString.split(";;");
		for (int i=0; i<needBuild.length; i++){
			if (needBuild[i].equals(project)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false when the property is absent or empty. Otherwise parseBoolean returns true only
	 * for "true" in any case.
	 */
	private boolean getGeneratedBuild(IBuildDefinitionInstance instance) {
		IBuildProperty property = instance.getProperty("com.ibm.teami.build.ant.generated");
		if (property != null && property.getValue().length() > 0)
		return Boolean.parseBoolean(property.getValue());
		return false;
	}
	
	/**
	 * Resolves a workspace from an explicit UUID string. A malformed UUID, a missing item and an
	 * item of another type each throw a TeamBuildException with its own message.
	 */
	private IWorkspace getWorkspace(String uuid, ITeamRepository teamRepository,
			IProgressMonitor monitor) throws TeamRepositoryException {
		UUID uuidValue=null;
		try {
			uuidValue = UUID.valueOf(uuid);
		} catch (IllegalArgumentException exception) {
			throw new TeamBuildException(NLS.bind(
					Messages.JazzScmPreBuildParticipant_INVALID_WORKSPACE_UUID,
					uuid), exception);
		}
		
		IItem item = null;
		IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE
				.createItemHandle(uuidValue, null);
		try {
			item = getTeamRepository().itemManager().fetchCompleteItem(
					workspaceHandle, 1, monitor);
		} catch (ItemNotFoundException exception) {
			throw new TeamBuildException(NLS.bind(
					Messages.JazzScmPreBuildParticipant_WORKSPACE_NOT_FOUND,
					uuid), exception);
		}
		if (!(item instanceof IWorkspaceHandle)) {
			throw new TeamBuildException(
					NLS.bind(
							Messages.JazzScmPreBuildParticipant_NOT_A_WORKSPACE,
							uuid, item.getItemType().getName())); //$NON-NLS-1$
		}

		return (IWorkspace) item;

	}
	
	/**
	 * Follows the same steps as the UUID-based workspace lookup, but for a snapshot (baseline
	 * set): the UUID is parsed, the item is fetched, and each failure has its own
	 * TeamBuildException message.
	 */
	private IBaselineSet getSnapshot(String uuid, ITeamRepository teamRepository,
			IProgressMonitor monitor) throws TeamRepositoryException {
		UUID snapshotUUID=null;
		try {
			snapshotUUID = UUID.valueOf(uuid);
		} catch (IllegalArgumentException exception) {
			throw new TeamBuildException(NLS.bind(
					Messages.JazzScmPreBuildParticipant_INVALID_SNAPSHOT_UUID,
					uuid), exception);
		}

		IItem item = null;
		IBaselineSetHandle baselineSetHandle = (IBaselineSetHandle) IBaselineSet.ITEM_TYPE
				.createItemHandle(snapshotUUID, null);
		try {
			item = getTeamRepository().itemManager().fetchCompleteItem(
					baselineSetHandle, 1, monitor);
		} catch (ItemNotFoundException exception) {
			throw new TeamBuildException(NLS.bind(
					Messages.JazzScmPreBuildParticipant_SNAPSHOT_NOT_FOUND,
					uuid), exception);
		}
		if (!(item instanceof IBaselineSetHandle)) {
			throw new TeamBuildException(
					NLS.bind(
							Messages.JazzScmPreBuildParticipant_NOT_A_SNAPSHOT,
							uuid, item.getItemType().getName())); //$NON-NLS-1$
		}

		return (IBaselineSet) item;
	}

	/**
	 * Returns the source workspace's components that the flow is scoped to, matched by item id.
	 * When the flow has no component scopes, the list is empty, and performAccept then treats
	 * every remote component as in scope.
	 */
	private static List determineComponents(IFlowTable flowTable, IFlowNodeHandle source, IWorkspaceConnection sourceWorkspaceConnection) throws TeamRepositoryException {
        List componentScopes = new ArrayList();
        Map allComponents = new HashMap(sourceWorkspaceConnection.getComponents().size());
        for (Iterator iter = sourceWorkspaceConnection.getComponents().iterator(); iter.hasNext();) {
            IComponentHandle component = (IComponentHandle) iter.next();
            allComponents.put(component.getItemId(), component);
        }

        //get the components scoped to the flow and remove any components
        //from allComponents not scoped to this flow
        Set toRetain = new HashSet();
        for (Iterator i = flowTable.getComponentScopes(source).iterator(); i.hasNext();) {
            IComponentHandle component = (IComponentHandle) i.next();
            toRetain.add(component.getItemId());
        }
        allComponents.keySet().retainAll(toRetain);
        componentScopes.addAll(allComponents.values());

        return componentScopes;
    }
	
    /**
     * Walks each accept source of the workspace's flow table, compares the workspace with it, and
     * records incoming change sets in acceptReport. It queues replace operations for changed
     * components, add operations for components the workspace lacks, and remove operations for
     * components that no source supplies. It then applies them, and when snapshotName is given it
     * creates and records a snapshot.
     */
    private void performAccept(IWorkspace workspace, String snapshotName, IBuildResultHandle resultHandle, ITeamRepository teamRepository, IProgressMonitor monitor) throws TeamRepositoryException {
        IWorkspaceConnection workspaceConnection = (new BuildWorkspaceDescriptor(getTeamRepository(), workspace)).getConnection(getRepositoryManager(), true, monitor);
        IFlowTable flowTable = workspaceConnection.getFlowTable();
        Iterator acceptSourceIter = flowTable.acceptSources().iterator();
        // Collects component ids across all accept sources. A component that arrives from two
        // sources fails the whole accept.
        HashSet incomingComponentIds = new HashSet(workspaceConnection.getComponents().size());
        // Remote repositories logged in by this method are kept here so that the finally block
        // logs them out again, even when the accept throws.
        List toLogout = new ArrayList();
        try {
        IChangeHistorySyncReport report = null;
        ArrayList ops = new ArrayList();
        ArrayList replaceOps = new ArrayList();
		while (acceptSourceIter.hasNext()) {
            IFlowEntry flowEntry = (IFlowEntry) acceptSourceIter.next();
            IFlowNodeHandle source = flowEntry.getFlowNode();
            String remoteRepositoryURI = flowEntry.getRemoteRepositoryURI();
            ITeamRepository sourceRepository;
            // A null remote URI means the source lives in the same repository as the workspace. A
            // remote source needs a repository already known to the repository manager.
            if (remoteRepositoryURI == null) {
                sourceRepository = workspaceConnection.teamRepository();
            } else {
                sourceRepository = getRepositoryManager().getRepository(remoteRepositoryURI, false);
                if (sourceRepository == null) {
                    // check for authentication failure in order to generate correct exception
                    if (getRepositoryManager().hasAuthenticationFailure(remoteRepositoryURI))
                        throw new TeamRepositoryException(NLS.bind(ScmMessages.SourceControlUtility_WORKSPACE_FLOW_HAD_PREVIOUS_AUTH_FAILURE, workspaceConnection.getName(), remoteRepositoryURI));
                    else
                        throw new TeamRepositoryException(NLS.bind(ScmMessages.SourceControlUtility_FLOW_WORKSPACE_AUTH_MISSING, workspaceConnection.getName(), remoteRepositoryURI));
                }
                if (!sourceRepository.loggedIn()) {
                    getRepositoryManager().login(sourceRepository, monitor);
                    toLogout.add(sourceRepository);
                }
            }
            // Only workspace or stream sources are compared. For any other flow node nothing is
            // recorded, so its components count as not incoming when removals are decided below.
            if (source instanceof IWorkspaceHandle) {
                IWorkspaceConnection sourceWorkspaceConnection = SCMPlatform.getWorkspaceManager(sourceRepository).getWorkspaceConnection((IWorkspaceHandle) source, monitor);
                sourceWorkspaceConnection.refresh(monitor);
        		List componentScopes = determineComponents(flowTable, source, sourceWorkspaceConnection);
        		if(!componentScopes.isEmpty()) {
        			// Exclude the workspace components that are not scoped to the flow
            		HashSet helper = new HashSet();
            		List exclusions = new ArrayList();
    		        for (Iterator iComponents=componentScopes.iterator(); iComponents.hasNext();) {
    		            IComponentHandle component = (IComponentHandle) iComponents.next();
    		            helper.add(component.getItemId());
    		        }
    		        for (Iterator iComponents=workspaceConnection.getComponents().iterator(); iComponents.hasNext();) {
    		            IComponentHandle component = (IComponentHandle) iComponents.next();
    		            if(!helper.contains(component.getItemId()))
    		            	exclusions.add(component);
    		        }
        			// Local components outside the flow's scope are excluded, so the comparison
        			// covers only the scoped components.
        			report = workspaceConnection.compareTo(sourceWorkspaceConnection, 0, exclusions, monitor);
        		} else {
        			report = workspaceConnection.compareTo(sourceWorkspaceConnection, 0, Collections.EMPTY_LIST, monitor);
        			// With no explicit scope, every component in the source counts as in scope.
        			componentScopes.addAll(report.remoteComponents());
        		}
            	acceptReport.addAcceptChangeSets(report.incomingChangeSets());
        		
                for(Iterator iComponentScopes=componentScopes.iterator(); iComponentScopes.hasNext();) {
                    IComponentHandle componentHandle = (IComponentHandle)iComponentScopes.next();
                    // HashSet.add returns false for an id that is already present. The component
                    // name is looked up only for the message, and an empty name is used if the
                    // lookup fails.
                    if(!incomingComponentIds.add(componentHandle.getItemId())) {
                    	// The component already flows in from another accept source
                    	String componentName = "";
                    	try {
	                       	IComponent component = (IComponent)
	                    		workspaceConnection.teamRepository().itemManager().fetchCompleteItem(componentHandle, 0, monitor);
	                       	componentName = component.getName();
                    	}
                    	catch(TeamRepositoryException toss) {/* do nothing */}
                    	
 			           throw new TeamRepositoryException(NLS.bind(ScmMessages.SourceControlUtility_MULTIPLE_COMPONENT_ACCEPT_FLOWS, componentName));		        
                    }
                }
               
        		for(Iterator iComponentScopes=componentScopes.iterator(); iComponentScopes.hasNext();) {
        			IComponentHandle componentHandle = (IComponentHandle)iComponentScopes.next();
        			List incomingChanges = report.incomingChangeSets(componentHandle);
        			List outgoingChanges = report.outgoingChangeSets(componentHandle);
        			
        			// A replace is queued whenever the component has incoming or outgoing change
        			// sets. A component with no change sets in either direction is left alone.
        			if(!(incomingChanges.isEmpty() && outgoingChanges.isEmpty()))
        				ops.add(workspaceConnection.componentOpFactory().replaceComponent(componentHandle, sourceWorkspaceConnection, true));
        		}
                        	
                for (Iterator iComponents=componentScopes.iterator(); iComponents.hasNext();) {
                    IComponentHandle componentHandle = (IComponentHandle) iComponents.next();
                    // A component that the workspace lacks is added without content, and its
                    // replace is deferred to replaceOps, which run after the adds so the component
                    // exists first. Removing it from componentScopes has no effect on later steps,
                    // because this is the last pass over the list.
                    if(!componentExists(componentHandle, report.localComponents())) {
                    	acceptReport.componentAdd(componentHandle);
                        ops.add(workspaceConnection.componentOpFactory().addComponent(componentHandle, false));
                        replaceOps.add(workspaceConnection.componentOpFactory().replaceComponent(componentHandle, sourceWorkspaceConnection, true));
                        iComponents.remove();
                    }
                }
        	}
        }
        // Removals happen only when at least one accept source exists. A workspace with no accept
        // flows keeps all of its components.
        if(!flowTable.acceptSources().isEmpty()) {
            List components = workspaceConnection.getComponents();
            for (Iterator iComponents=components.iterator(); iComponents.hasNext();) {
                IComponentHandle componentHandle = (IComponentHandle) iComponents.next();
                if(!incomingComponentIds.contains(componentHandle.getItemId())) {
                	acceptReport.componentRemoval(componentHandle);
                	ops.add(workspaceConnection.componentOpFactory().removeComponent(componentHandle, false));
                }
            }
        }    
        if(!ops.isEmpty()) {
        	// The adds, removals and replaces run first, and the deferred replaces for newly added
        	// components run second.
        	updateReport = workspaceConnection.applyComponentOperations(ops, monitor);
        	acceptReport.setUpdateReport(updateReport);
        	workspaceConnection.applyComponentOperations(replaceOps, monitor);
        	// The snapshot, the result contribution and work-item publishing all need a snapshot
        	// name. Publishing also needs a compare report and a result handle, so
        	// processSnapshots, which passes null for both, never publishes.
        	if(snapshotName != null && snapshotName.length() > 0) {
        		IBaselineSetHandle snapshot = workspaceConnection.createBaselineSet(Collections.EMPTY_LIST, snapshotName, ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
        		IBaselineSet baselineSet = (IBaselineSet)workspaceConnection.teamRepository().itemManager().fetchCompleteItem(snapshot, 0, monitor);
        		if(baselineSet != null) {
        			addSnapshotContribution(baselineSet, resultHandle, teamRepository, monitor);
        			acceptReport.addSnapshot(baselineSet);
        		}
        		if(report != null) {
        			if (resultHandle != null) {
        				WorkItemPublisher workItemPublisher = new WorkItemPublisher();
                        workItemPublisher.publish(resultHandle, acceptReport.getAcceptChangeSets(), teamRepository);
        			}
        		}
        	}
        }
        else {
        	// With no component changes, the snapshot is still created and stored in acceptReport,
        	// but no contribution is added to the result.
        	if(snapshotName != null && snapshotName.length() > 0) {
        		IBaselineSetHandle snapshot = workspaceConnection.createBaselineSet(Collections.EMPTY_LIST, snapshotName, ScmMessages.SourceControlUtility_SNAPSHOT_CREATED_BY_BUILD, true, monitor);
        		IBaselineSet baselineSet = (IBaselineSet)workspaceConnection.teamRepository().itemManager().fetchCompleteItem(snapshot, 0, monitor);
        		if(baselineSet != null) {
        			acceptReport.addSnapshot(baselineSet);
        		}
        	}
        }
        } finally {
            // Runs even when an exception is thrown, so no remote login made above is left open.
            for (Iterator iRepositories = toLogout.iterator(); iRepositories.hasNext();) {
                ((ITeamRepository) iRepositories.next()).logout();
            }
        }
    }

    /**
     * Compares item ids one by one and returns on the first match.
     */
    static private boolean componentExists(IComponentHandle componentHandle, Collection components) {
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            IComponentHandle existingComponentHandle = (IComponentHandle)iter.next();
            if(existingComponentHandle.getItemId().equals(componentHandle.getItemId()))
                return true;
        }
        return false;
    }

    private void addWorkspaceContribution(IWorkspace workspace, IBuildResultHandle resultHandle, ITeamRepository teamRepository, IProgressMonitor monitor) throws IllegalArgumentException, TeamRepositoryException {
    	// Marked as not affecting the primary result, so this contribution only links the
    	// workspace to the build result.
    	IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
    	contribution.setExtendedContributionTypeId("buildWorkspace"); //$NON-NLS-1$
    	contribution.setImpactsPrimaryResult(false);
    	contribution.setLabel(workspace.getName());
    	contribution.setExtendedContribution(workspace);
    	ITeamBuildClient client = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);
    	client.addBuildResultContribution(resultHandle, contribution, monitor);
    }
     
    private void addSnapshotContribution(IBaselineSet snapshot, IBuildResultHandle resultHandle, ITeamRepository teamRepository, IProgressMonitor monitor) throws IllegalArgumentException, TeamRepositoryException {
    	// Same as the workspace contribution, but of type "buildSnapshot", labelled with the
    	// snapshot's name.
    	IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
    	contribution.setExtendedContributionTypeId("buildSnapshot"); //$NON-NLS-1$
    	contribution.setImpactsPrimaryResult(false);
    	contribution.setLabel(NLS.bind(Messages.JazzScmPreBuildParticipant_SNAPSHOT_LABEL, snapshot.getName()));
    	contribution.setExtendedContribution(snapshot);
    	ITeamBuildClient client = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);
    	client.addBuildResultContribution(resultHandle, contribution, monitor);
    }
    
    /**
     * Methods to retrieve the parameter values
     */
    private String getWorkspaceUuid() {
    	// Returns the raw attribute value, which may be null.
    	return this.fWorkspaceUUID;
    }

    private String getSnapshotUuid(IBuildDefinitionInstance instance) {
    	// Returns null when the property is absent or empty.
    	IBuildProperty property = instance.getProperty("teami.scm.snapshotUUID");
    	if(property != null && property.getValue().length() > 0)
    		return property.getValue();
    	return null;
    }
        
    /**
     * The load directory gets the workspace UUID appended, backslashes become slashes, and a
     * trailing "/" is added. "C:\ld\build" with UUID U becomes "C:/ld/build_U/". An absent or
     * empty property returns null, which preBuild turns into ERROR for generated builds.
     */
    private String getFetchDestination(IBuildDefinitionInstance instance) throws IOException, Exception {
    	IBuildProperty property = instance.getProperty("com.ibm.teami.build.ant.generated.loadDirectory");
    	if(property != null && property.getValue().length() > 0) {
    		String fetchDestination = convertToPlatformSeparator(property.getValue()+"_"+getWorkspaceUuid());
    		if(!fetchDestination.endsWith("/")) {
    			fetchDestination = fetchDestination+"/";
    		}
    		return fetchDestination;
    	}
    	return null;
     }
    	
	/**
	 * The definition instance's property takes priority over the configuration element's value.
	 * When neither is present, the result is false.
	 */
	private boolean getLoadAll() throws TeamRepositoryException {
		IBuildProperty buildProperty = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.loadAll");
		if(buildProperty == null) {
			IConfigurationProperty property = getJazzScmIAntElement().getConfigurationProperty("teami.scm.loadAll");
			if(property != null && property.getValue().length() > 0)
				return Boolean.valueOf(property.getValue());
			return false;
		}
		return Boolean.valueOf(buildProperty.getValue());
	}

	/**
	 * Resolved like getLoadAll: the instance property wins, the configuration element is the
	 * fallback, and false is the default. Boolean.valueOf accepts "true" in any case.
	 */
	private boolean getLoadLatest() throws TeamRepositoryException {
		IBuildProperty buildProperty = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.loadLatest");
		if(buildProperty == null) {
			IConfigurationProperty property = getJazzScmIAntElement().getConfigurationProperty("teami.scm.loadLatest");
			if(property != null && property.getValue().length() > 0)
				return Boolean.valueOf(property.getValue());
			return false;
		}
		return Boolean.valueOf(buildProperty.getValue());
	}

	/**
	 * Resolved the same way as getLoadLatest, using the teami.scm.loadSnapshot key.
	 */
	private boolean getSnapshotLoad() throws TeamRepositoryException {
		IBuildProperty buildProperty = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.loadSnapshot");
		if(buildProperty == null) {
	        IConfigurationProperty property = getJazzScmIAntElement().getConfigurationProperty("teami.scm.loadSnapshot");
			if(property != null && property.getValue().length() > 0)
				return Boolean.valueOf(property.getValue());
			return false;
		}
		return Boolean.valueOf(buildProperty.getValue());
	}
	
    // Normalizes all separators to forward slashes
    private String convertToPlatformSeparator(String input){
    	// Null input returns null. Otherwise every backslash becomes a forward slash, so "a\b/c"
    	// becomes "a/b/c".
    	String converted=null;
    	if (input!=null){
    		converted=input.replace("/", "/");
    		converted=converted.replace("\\", "/");
    	}
    	return converted;
	}
	
	/**
	 * Formats messages for the build log
	 * @param message
	 */
	private String formatMessage(String message) {
		// A new formatter is made on each call and stamps local time as yyyy-MM-dd HH:mm:ss. The
		// timestamp and the message are bound into the log prefix message.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
		return NLS.bind(Messages.JazzScmPreBuildParticipant_LOG_PREFIX, timestamp, message);
	}

	/**
	 * Prints values to the RTC build log
	 * @param message
	 */
	private void printToBuildLog(String message) {
        // Use System.out only so that the log is not cut up into separate sections
        System.out.println(formatMessage(message));
	}
	/**
	 * Each call wraps System.out in a new auto-flushing writer, so its lines appear in order with
	 * printToBuildLog output. Closing the writer would also close System.out.
	 */
	protected PrintWriter getBuildLog(){
    	PrintWriter logWriter = new PrintWriter(System.out, true);
    	return logWriter;
    }
	/**
	 * Prints values to the RTC build log
	 * @param message
	 */
	private void print(String message) {
        // Use System.out only so that the log is not cut up into separate sections
        System.out.println(formatMessage(message));
	}
	/**
	 * Gets the appended base library list for a given project, containing the original
	 * base library list plus the libraries of the projects it depends on.
	 * @param baseLibraries - original library paths associated with the project
	 * @param projName
	 * @param configPerProject
	 * @param projectInfos
	 * @param util
	 * @param inputStream
	 * @param isDependentProject
	 * @return the appended base library list, or "circularDependencyExists" if a circular project reference is found
	 * @throws Exception
	 */
	private String getAppendedBaseLibraries(String baseLibraries, String projName, Map<String, IConfiguration> configPerProject,
			List<IProjectInfo> projectInfos, FileSystemIUtil util, InputStream inputStream, boolean isDependentProject)
			throws Exception {
		// First check to see if there is a dependent project reference, if true, then projectName is dependent on the former
		for (int i = 0; i < projNames.size(); i++) {
			// Detects a cycle: a dependent call for a project already on the chain gets back the
			// marker instead of a library list. With chain [A,B] and a revisit of A, the warning
			// reads "A depends on B; B depends on A". The top-level call never triggers this,
			// because isDependentProject is false there.
			if (projName.equalsIgnoreCase(projNames.get(i)) && isDependentProject) {
				String dependencyTree = circularDependencies(projName);
				// Print warning to build log
				this.getBuildLog().println(formatMessage(NLS.bind(Messages.JazzScmPreBuildParticipant_INVALID_PROJECT_REFERENCES_EXIST, dependencyTree)));
				String circularProjectRefs = "circularDependencyExists";
				return circularProjectRefs;
			}
		}
		// Parse the build file using DOM
		try {
			// External entities and external DTDs are disabled, so parsing the .ibuild file reads
			// only its own content.
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(inputStream);
			// If an xml projectref tag is found, check if the type is *DEPENDENCY
			// if so, parse the base libraries for the child and add
			NodeList tags = doc.getElementsByTagName(BUILD_SPEC_ELEMENT_PROJECTREF);
			for (int j = 0; j < tags.getLength(); j++) {
				if (tags.item(j) instanceof Element) {
					Element elem = (Element) tags.item(j);
					if (!elem.getAttribute(BUILD_SPEC_PROJECTREF_ATTRIBUTE_NAME_TYPE).equals(BUILD_SPEC_PROJECTREF_ATTRIBUTE_VALUE_TYPE_IMPORT)) {
						if (elem.getAttribute(BUILD_SPEC_PROJECTREF_ATTRIBUTE_NAME_TYPE).equals(BUILD_SPEC_PROJECTREF_ATTRIBUTE_VALUE_TYPE_DEPENDENCY)) {
							String projectName = elem.getAttribute(BUILD_SPEC_PROJECTREF_ATTRIBUTE_NAME_PROJECT);
							Iterator<IProjectInfo> iter = projectInfos.iterator();
							while (iter.hasNext()) {
								IProjectInfo tempInfo = iter.next();
								String projectNameFromInfo = tempInfo.getName();
								// Project names in a ref are matched case-insensitively. For a
								// match with no .ibuild file, the ref is skipped.
								if (projectName.equalsIgnoreCase(projectNameFromInfo)) {
									IFolderHandle projectHandle = tempInfo.getFolderHandle();
									IConfiguration configuration = configPerProject.get(projectNameFromInfo);
									IFileItemHandle buildFileHandle = util.getIProjectBuildFile(projectHandle, configuration);
									if (buildFileHandle == null)
										continue;
									IFileItem buildFileItem = util.getFileItem(buildFileHandle, configuration);
									IFileContent content = buildFileItem.getContent();
									InputStream newInputStream = FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(buildFileItem, content, null);
									// Only dependent calls push their own name, because the
									// top-level project is already placed on the chain by
									// loadBuildSpecifications. The entry is popped after the
									// recursive call, so the chain always matches the current
									// path.
									if (isDependentProject) {
										projNames.add(projName);
									}
									baseLibraries = getAppendedBaseLibraries(baseLibraries, projectName, configPerProject, projectInfos, util, newInputStream, true);
									if (isDependentProject) {
										projNames.remove(projNames.size() - 1);
									}
									newInputStream.close();
								}
							}
						}
					}
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXParseException spe) {
			spe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		}
		

		
		// Every project reached as a dependency needs both a load and a target mapping, because
		// both are dereferenced here. Its libraries are put in front of the list unless already
		// present. Target TB, load LB and base "QGPL" give "TB LB QGPL", and the load library is
		// left out when it equals the target.
		if (isDependentProject) { // only done once the full list of base libraries is done being made
			String loadLibrary = getLibraryForProject(getLoadLibrariesPerProject(), projName);
	        String targetLibrary = getLibraryForProject(getTargetLibrariesPerProject(), projName);
	        boolean loadLibraryAlreadyExists = false;
	        boolean targetLibraryAlreadyExists = false;
	        String projectDependentLibraries = "";
	        
	        StringTokenizer st = new StringTokenizer(baseLibraries);
	        while (st.hasMoreTokens()) {
	        	String checkDuplicate = st.nextToken();
	        	if (targetLibrary.equalsIgnoreCase(checkDuplicate)) {
	        		targetLibraryAlreadyExists = true;
	        	}
	        	if (loadLibrary.equalsIgnoreCase(checkDuplicate)) {
	        		loadLibraryAlreadyExists = true;
	        	}
	        }
	        if (targetLibraryAlreadyExists) {
	        	//Do nothing
	        }
	        else {
	        	projectDependentLibraries = projectDependentLibraries.concat(targetLibrary+(new String(new char[]{32}))); //concat the library with a blank space
	        }
	        if (loadLibraryAlreadyExists || (targetLibrary.equalsIgnoreCase(loadLibrary))) {
	        	//Do nothing
	        }
	        else {
	        	projectDependentLibraries = projectDependentLibraries.concat(loadLibrary+(new String(new char[]{32})));
	        }
	        baseLibraries = projectDependentLibraries.concat(baseLibraries);
		}
		
		return baseLibraries;
		
	}

	/**
	 * Joins neighbouring chain entries with " depends on " and closes the cycle back to projName.
	 * It needs a non-empty chain, which holds whenever the cycle check matched an entry.
	 */
	private String circularDependencies(String projName) {
		String circularDependencies = "";
		for (int i = 0; i < projNames.size()-1; i++) {
			circularDependencies = circularDependencies.concat(projNames.get(i)+" depends on "+projNames.get(i+1)+"; ");
		}
		circularDependencies = circularDependencies.concat(projNames.get(projNames.size()-1)+" depends on "+projName);
		return circularDependencies;
	}
	
	protected IBuildConfigurationElement getJazzScmIAntElement() throws TeamRepositoryException {
		// Returns null when the definition lacks this element. The property getters below then
		// fail on their fallback lookup.
		return getBuildRequest().getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.jazzscm.iant");
	}
	
	/**
	 * The build definition instance's property takes priority. Without it, the configuration
	 * element's property value is used, and that property must exist because its value is read
	 * directly.
	 */
	protected String getBuildOrder() throws TeamRepositoryException {
		IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.projectBuildOrder");
		if(property == null) {
			return getJazzScmIAntElement().getConfigurationProperty("teami.scm.projectBuildOrder").getValue();
		}
		return property.getValue();
	}
	
	protected String getProjectsToBuild() throws TeamRepositoryException {
		// Returns the ";;"-separated list that shouldBuildProject splits, resolved the same way as
		// getBuildOrder.
		IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.buildProjects");
		if(property == null) {
			return getJazzScmIAntElement().getConfigurationProperty("teami.scm.buildProjects").getValue();
		}
		return property.getValue();
	}
	
	protected String getLoadLibrariesPerProject() throws TeamRepositoryException {
		// The value is the name-value text that IBuildUtility.parseNameValuePairFormat turns into
		// a project-to-load-library table.
		IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.projectLoadDirectory");
		if(property == null) {
			return getJazzScmIAntElement().getConfigurationProperty("teami.scm.projectLoadDirectory").getValue();
		}
		return property.getValue();
	}
	
    protected String getTargetLibrariesPerProject() throws TeamRepositoryException {
		// The value is parsed the same way into a project-to-target-library table, used by the
		// checks, the library creation and build.properties.
		IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.projectTargetDirectory");
    	if(property == null) {
    		return getJazzScmIAntElement().getConfigurationProperty("teami.scm.projectTargetDirectory").getValue();
    	}
    	return property.getValue();
	}
    
	protected String getBaseLibraryList() throws TeamRepositoryException {
		// Returns the starting base library list, which getAppendedBaseLibraries extends with
		// dependency libraries.
		IBuildProperty property = getBuildRequest().getBuildDefinitionInstance().getProperty("teami.scm.baseLibraries");
    	if(property == null) {
    		return getJazzScmIAntElement().getConfigurationProperty("teami.scm.baseLibraries").getValue();
    	}
    	return property.getValue();
	}

	/**
	 * Collects the name of every i project in the workspace. An empty list is returned when the
	 * handle or the repository is null, or when no projects are found.
	 */
	protected List<String> getIProjects(IProgressMonitor monitor) throws TeamRepositoryException{
        ArrayList projectNames = new ArrayList();
        

        IWorkspace workspace = getWorkspace(getTeamRepository());
        ITeamRepository repository = getTeamRepository();
        IWorkspaceHandle handle = (IWorkspaceHandle) workspace.getItemHandle();
        if(handle==null || repository==null){
        	return projectNames;
        }
        List<IProjectInfo> allProjects = FileSystemIUtil.getInstance().getIProjectsWithInfos(handle, repository, false);
        if (allProjects ==null || allProjects.size()==0){
        	return projectNames;
        }
        
        Iterator<IProjectInfo> iter = allProjects.iterator();
        
        while(iter.hasNext()){
        	IProjectInfo projInfo = iter.next();
        	projectNames.add(projInfo.getName());
        }	   


		return projectNames;
	}
    /**
     * Ant calls these setters for the workspaceUUID, requestUUID and buildResultUUID attributes
     * before the task executes.
     */
    public void setWorkspaceUUID(String workspaceUUID) {
        this.fWorkspaceUUID = workspaceUUID;
    }

    public void setRequestUUID(String buildRequestUUID) {
        this.fBuildRequestUUID = buildRequestUUID;
    }

    public void setBuildResultUUID(String buildResultUUID) {
        this.fBuildResultUUID = buildResultUUID;
    }

    /**
     * Obtains the workspace associated with the parameter <code>workspaceUUID</code>
     */
    protected IWorkspace getWorkspace(ITeamRepository teamRepository) throws TeamRepositoryException {
        // Returns null when no workspace UUID was set. A malformed UUID, a missing item and an
        // item of another type each throw a TeamBuildException.
        IWorkspace workspace = null;
        UUID workspaceUuid = null;
        if (this.fWorkspaceUUID != null) {
            try {
                workspaceUuid = UUID.valueOf(this.fWorkspaceUUID);
            } catch (IllegalArgumentException exception) {
                throw new TeamBuildException(NLS.bind(Messages.JazzScmPreBuildParticipant_INVALID_WORKSPACE_UUID, this.fWorkspaceUUID), exception);
            }
            IItem item = null;
            IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(workspaceUuid, null);
            try {
                item = getTeamRepository().itemManager().fetchCompleteItem(workspaceHandle, 1, getProgressMonitor());
            } catch (ItemNotFoundException exception) {
                throw new TeamBuildException(NLS.bind(Messages.JazzScmPreBuildParticipant_WORKSPACE_NOT_FOUND, this.fWorkspaceUUID), exception);
            }
            if (!(item instanceof IWorkspace)) {
                throw new TeamBuildException(NLS.bind(Messages.JazzScmPreBuildParticipant_NOT_A_WORKSPACE, this.fWorkspaceUUID, item.getItemType().getName())); //$NON-NLS-1$
            }
            workspace = (IWorkspace) item;
        }
        return workspace;
    }
    
    /**
     * A stream is returned unchanged. A repository workspace is followed through its default
     * accept flow, which is read from the internal Workspace class, to its target. The target is
     * returned only if it is a stream, and null in every other case.
     */
    protected IWorkspace getWorkspaceStream(IWorkspace workspace, ITeamRepository repo) throws TeamRepositoryException {
    	if(workspace.isStream()) {
    		// If already a stream then return
    		return workspace;
    	}
    	
		IWorkspace stream = null;
    
    	Workspace ws = (Workspace)workspace;
		CurrentFlows flows = ws.getCurrentFlows();
		if(flows != null) {
			UUID defaultFlow = flows.getDefaultAcceptFlow();
			if(defaultFlow != null) {
		        IWorkspaceHandle flowTargetHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(defaultFlow, null);
				if (flowTargetHandle != null) {
			        IWorkspace flowTarget = (IWorkspace)repo.itemManager().fetchCompleteItem(flowTargetHandle, 0, new NullProgressMonitor());
					if(flowTarget.isStream()) {
						stream = flowTarget;
					} 
				}
			}
		}

		// Return the associated stream
		return stream;
	}
    
    /**
     * Returns null when no request UUID was set. A malformed UUID throws IllegalArgumentException
     * from UUID.valueOf, and a missing request throws an Ant BuildException.
     */
    private IBuildRequest getBuildRequest() throws TeamRepositoryException {
		IBuildRequest buildRequest = null;
		if (fBuildRequestUUID != null) {
			IBuildRequestHandle buildRequestHandle = (IBuildRequestHandle) IBuildRequest.ITEM_TYPE.createItemHandle(UUID.valueOf(fBuildRequestUUID), null);
			try {
			    buildRequest = (IBuildRequest) getTeamRepository().itemManager().fetchCompleteItem(buildRequestHandle, 1, getProgressMonitor());
			} catch (ItemNotFoundException e) {
				throw new BuildException(NLS.bind(AntMessages._ITEM_WITH_ID_NOT_FOUND, BUILD_REQUEST_UUID, this.fBuildRequestUUID), e);
			}
		}
		return buildRequest;
    }

    /**
     * A malformed or null UUID, a missing result and a result the user cannot read all produce
     * null instead of an exception.
     */
    private IBuildResult getBuildResult(ITeamRepository teamRepository) throws IllegalArgumentException, TeamRepositoryException {
        IBuildResult buildResult = null;
        try {
            UUID buildResultUuid = UUID.valueOf(this.fBuildResultUUID);
            IBuildResultHandle buildResultHandle = (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(buildResultUuid, null);
            buildResult = (IBuildResult) teamRepository.itemManager().fetchCompleteItem(buildResultHandle, 1, null);
        } catch (IllegalArgumentException e) {
            // an invalid build result UUID yields null
        } catch (ItemNotFoundException e) {
            // a missing build result yields null
        } catch (PermissionDeniedException e) {
            // an inaccessible build result yields null
        }
        return buildResult;
    }
    
    /**
     * Null until doExecute has created the manager.
     */
    protected RepositoryManager getRepositoryManager() {
        return this.fRepositoryManager;
    }


}
