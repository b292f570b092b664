/*
 * Runs a configured IBM i CL command as a team build step, either once, once per source member and
 * object in the build workspace, or once per item that changed since the last build that did not
 * end in error. build() checks the configuration first, then on one AS400 connection adds
 * libraries, sets the current library, and runs pre-build, main and post-build commands. Each step
 * runs only while the status is still OK. The per-item paths find members through workspace folder
 * trees and project-to-library mappings, fill placeholders in the command with generateCommand,
 * and run each result through executeCommand. The changed path also tracks what it has already
 * built in three UUID lists so that an item reached twice is built once.
 */
package com.ibm.teami.build.internal.engine;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.ProgramCall;
import com.ibm.etools.iseries.util.AS400Factory;
import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.common.model.query.IBaseBuildResultQueryModel;
import com.ibm.team.build.engine.AbstractBuildParticipant;
import com.ibm.team.build.internal.engine.InvalidPropertyValueException;
import com.ibm.team.build.internal.engine.MissingPropertyException;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.repository.common.query.ast.IPredicate;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.ComponentNotInWorkspaceException;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IBaselineHandle;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IBaselineSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IItemUpdateReport;
import com.ibm.team.scm.common.dto.IUpdateReport;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Build participant whose build() returns OK or ERROR, depending on whether every configured
 * command reported success.
 */
public class QcmdBuildParticipant extends AbstractBuildParticipant {
	
	/**
	 * Values put in place of the &A placeholder: SRC for source members and SAVF for save files;
	 * FILE is the object type given to save files.
	 */
	private static final String SRC = "SRC";
	private static final String SAVF = "SAVF";
	private static final String FILE = "*FILE";
	/**
	 * Item ids of members already built in the current changed-items run, including save files, so
	 * a member reached from its own change, its properties file and its folder runs once.
	 */
	private Vector<UUID> builtMembers;
	/**
	 * Item ids of .OAR object files already built in the current changed-items run.
	 */
	private Vector<UUID> builtObjects;
	/**
	 * Item ids of source folders whose members have all been built in the current changed-items
	 * run; a folder is added only after every member succeeded.
	 */
	private Vector<UUID> builtSrcpfs;

    public QcmdBuildParticipant() {
        super();
    }

    /**
     * Status starts at OK and turns to ERROR at the first failing step, which also skips all later
     * steps. Exceptions from the connection or repository propagate, while the finally block still
     * closes the command service and the parent activity.
     */
    public BuildStatus build(IProgressMonitor monitor) throws Exception {
    	BuildStatus status = BuildStatus.OK;
    	
    	// Throws before any IBM i connection is opened if the main command property is missing or
    	// empty.
    	validateProperties(getBuildRequest());
    	
        // Every command in this build goes through this single connection object, including the
        // library-list and current-library changes.
        AS400 conn = AS400Factory.getInstance().getAS400();
        
        // This command call exists only to look up its server job, so the job and local host name
        // can be written to the logs.
        CommandCall tempCmd = new CommandCall(conn);
        Job jvmJob = tempCmd.getServerJob();
        
        // If the local host name cannot be resolved, the stack trace is printed and the name stays
        // empty; the build goes on.
        String hostName = "";
        try {
	    	InetAddress localAddress = InetAddress.getLocalHost();
	    	hostName = localAddress.getHostName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		printToBuildLog(
					NLS.bind(
							Messages.QcmdBuildParticipant_CMD_JOB,
							jvmJob.toString(), 
							hostName));
		print(
					NLS.bind(
							Messages.QcmdBuildParticipant_CMD_JOB,
							jvmJob.toString(), 
							hostName));

        // The complete build result is needed because the activities below are attached to it.
        IBuildResult result = (IBuildResult) getTeamRepository().itemManager().
             fetchCompleteItem(getBuildRequest().getBuildResult(), 1, monitor);
        
        ITeamBuildClient buildClient = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);

        // Parent activity; each step below opens a child of it, and the finally block completes
        // it.
        String parentActivityId = buildClient.startBuildActivity(result,
        	Messages.QcmdBuildParticipant_BUILD_ACTIVITY, null, false, monitor);

		try{

	        boolean passed = false;
	        
	        // The server job of a program call on the same connection is the job whose
	        // inquiry-message reply is changed and later set back.
	        ProgramCall pgm = new ProgramCall(conn);
	        Job job = pgm.getServerJob();
	        // The previous reply setting is kept so that it can be written back after the steps
	        // run.
	        String prvInqMsgRplyValue = (String)job.getValue(Job.INQUIRY_MESSAGE_REPLY);
	        // *DFT makes the job answer inquiry messages with their default reply.
	        job.setValue(Job.INQUIRY_MESSAGE_REPLY, "*DFT");
	        job.commitChanges();
	        
	        // add libraries to library list
	        if (status == BuildStatus.OK) {
	        	// The library list property holds entries separated by '?'; only the text before
	        	// each entry's first '*' after the first character is kept as the library name.
	        	String liblist = getQcmdProperty(getBuildRequest(), "com.ibm.teami.build.qcmd.librarylist");
	        	if (liblist.length() > 0) {
	                StringTokenizer st = new StringTokenizer(liblist, String.valueOf('?'));
	                List<String> libs = new ArrayList<String>();
	                while(st.hasMoreTokens()) {
	                	String lib = st.nextToken();
	                	// Example: "LIBA*X?LIBB*Y" yields the tokens "LIBA*X" and "LIBB*Y", and
	                	// cutting at '*' gives LIBA and LIBB.
	                	lib = lib.substring(0, lib.indexOf('*', 1));
	                	libs.add(lib);
	                }
	             // add each library to the library list from bottom to top
	             for (int i = libs.size() - 1; i >= 0; i--) {
	                // Libraries are added last to first, each at *FIRST, so the list ends in the
	                // configured order: for LIBA, LIBB, LIBB is added first and LIBA then goes
	                // above it.
	                passed = executeCommand(conn, "ADDLIBLE LIB(" + libs.get(i) + ") POSITION(*FIRST)");
	                if (!passed) {
						printToBuildLog(
									NLS.bind(
											Messages.QcmdBuildParticipant_ADDLIBLE_FAILED,
											libs.get(i),
											"*FIRST"));
						status = BuildStatus.ERROR;
	                	// The first library that fails stops the loop, and the status change skips
	                	// every later step.
	                	break;
	                }
	             }
	        	}
	        }
	        
	        // set up current library
	        if (status == BuildStatus.OK) {
	           // An absent or empty property skips this step, because getQcmdProperty returns ""
	           // for a missing property.
	           String curlib = getQcmdProperty(getBuildRequest(), "com.ibm.teami.build.qcmd.currentlibrary");
	           if (curlib.length() > 0) {
	        	   passed = executeCommand(conn, "CHGCURLIB CURLIB(" + curlib + ")");
	        	   if (!passed) {
					  printToBuildLog(
								NLS.bind(
										Messages.QcmdBuildParticipant_CHGCURLIB_FAILED,
										curlib
							));
	        		  status = BuildStatus.ERROR;
	        	   }
	           }
	        }

	        // pre-build command
	        if (status == BuildStatus.OK) {
	           // The pre-build command is optional; when present it runs in its own child
	           // activity, and a failure stops the main command from running.
	           String cmd = getQcmdProperty(getBuildRequest(), "com.ibm.teami.build.qcmd.prebuild");
	           if (cmd.length() > 0) {
	    	        buildClient.startBuildActivity(result, Messages.QcmdBuildParticipant_ACTIVITY_PREBUILD_COMMAND,
	    	        	parentActivityId, true, monitor);
		           passed = executeCommand(conn, cmd);
		           if (!passed) {
						printToBuildLog(
									NLS.bind(
	 												Messages.QcmdBuildParticipant_PREBUILD_FAILED,
	 												cmd
									));
		        	  status = BuildStatus.ERROR;
		           }
	           }
	        }

	        // build (call the execute command method)
	        if (status == BuildStatus.OK) {
	           buildClient.startBuildActivity(result, Messages.QcmdBuildParticipant_ACTIVITY_BUILD_COMMAND,
       	        	parentActivityId, true, monitor);
        	
	           // The main command is read again here; validateProperties already made sure it
	           // exists and is not empty.
	           String cmd = doGetQcmdCommand(getBuildRequest());
	           
	           // The build-all setting is checked first, so when both settings are true, every
	           // member is built and the changed-only mode is not used.
	           if (isRepeatBuildOnAllCommand(getBuildRequest())) {
	        	   
	        	   printToBuildLog(Messages.QcmdBuildParticipant_BUILD_ALL);
	        	   
	        	   // In this mode the command is a template, and its placeholders are filled once
	        	   // per member or object before it runs.
	        	   passed = executeCommandOnAll(conn, cmd, monitor);
	           }
	           else if (isRepeatBuildOnChangedCommand(getBuildRequest())) {
		        	   
		        	   printToBuildLog(Messages.QcmdBuildParticipant_BUILD_CHANGED);
		        	   
		        	   passed = executeCommandOnChanged(conn, cmd, monitor);
	           }
	           else {
		           // With neither repeat setting, the command runs once as written, with no
		           // placeholder substitution.
		           passed = executeCommand(conn, cmd);
	           }

	           // The failure message shows the template command, not the substituted command that
	           // failed; that command's own messages are already in the log.
	           if (!passed) {
					printToBuildLog(
								NLS.bind(
										Messages.QcmdBuildParticipant_QCMD_FAILED,
										cmd
						));
        	  status = BuildStatus.ERROR;
	           }
	        }

	        // post-build command
	        if (status == BuildStatus.OK) {
	           // The post-build command runs only when every earlier step passed.
	           String cmd = getQcmdProperty(getBuildRequest(), "com.ibm.teami.build.qcmd.postbuild");
	           if (cmd.length() > 0) {
	    	        buildClient.startBuildActivity(result, Messages.QcmdBuildParticipant_ACTIVITY_POSTBUILD_COMMAND,
	    	        	parentActivityId, true, monitor);
		           passed = executeCommand(conn, cmd);
		           if (!passed) {
						printToBuildLog(
									NLS.bind(
	 												Messages.QcmdBuildParticipant_POSTBUILD_FAILED,
	 												cmd
									));
		        	  status = BuildStatus.ERROR;
		           }
	           }
	        }
	        
	        // The saved inquiry-reply value is written back and committed, just as the *DFT change
	        // was committed before the steps.
	        job.setValue(Job.INQUIRY_MESSAGE_REPLY, prvInqMsgRplyValue);
	        job.commitChanges();
		} finally{
            // The command service is disconnected and the parent activity completed even when a
            // step threw.
            conn.disconnectService(AS400.COMMAND);
            buildClient.completeBuildActivity(result, parentActivityId, monitor);

		}
        return status;
    }
    
    /**
     * Logs the command to both the build log and standard output, runs it, and copies every
     * message the system returned to both outputs. It returns the run's success flag, so a command
     * that fails while returning messages still returns false.
     */
    private boolean executeCommand(AS400 conn, String cmd) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
        // A new CommandCall on the shared connection is made for each command.
        CommandCall call = new CommandCall(conn);
        printToBuildLog(
        		NLS.bind(
        				Messages.QcmdBuildParticipant_RUNNING_CMD,
        				cmd
		));
		print(
				NLS.bind(
						Messages.QcmdBuildParticipant_RUNNING_CMD,
						cmd
		));
        boolean passed = call.run(cmd);
        AS400Message[] messageList = call.getMessageList();
        for (AS400Message msg : messageList) {
		     printToBuildLog(msg.getText());
		     print(msg.getText());
		}
    	return passed;
    }
    
    /**
     * Builds every mapped project in the build workspace: for each component it lists the IBM i
     * projects, fetches their project-to-library mappings, and hands each mapped folder and
     * library to buildProject. It stops and returns false at the first failed lookup or command.
     */
    private boolean executeCommandOnAll(AS400 conn, String cmd, IProgressMonitor monitor) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException, TeamRepositoryException {

		// The build workspace connection is set up lazily from the build definition; any failure
		// there ends this mode with false.
		try {
			initBuildWsConn();
		} catch (Exception e) {
			e.printStackTrace(getBuildLog());
			return false;
		}

    	// get components
    	IScmIClientLibrary clientLibrary = (IScmIClientLibrary)getTeamRepository().getClientLibrary(IScmIClientLibrary.class);
    	IWorkspaceIHandle workspaceIHandle = null;
    	try {
			workspaceIHandle = clientLibrary.getWorkspaceI(buildWsHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
    	List<IComponentHandle> componentHandles = null;
    	try {
			// An error while listing components is logged only, and the list then counts as empty.
			componentHandles = buildWsConn.getComponents();
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			// won't stop build
		}

    	// if no components found
    	if (componentHandles == null || componentHandles.isEmpty()) {
    		printToBuildLog(Messages.QcmdBuildParticipant_NO_COMPONENTS_IN_WORKSPACE);
    		// A workspace with no components is a successful build with nothing run.
    		return true;
    	}

    	// for each component
    	for (IComponentHandle coHandle : componentHandles) {
    		
    		List<IFolderHandle> projectHandles = null;
    		try {
    			projectHandles = FileSystemIUtil.getInstance().getIProjects(buildWsHandle, coHandle, getTeamRepository(), null);
			} catch (TeamRepositoryException e) {
				e.printStackTrace(getBuildLog());
				return false;
			}
    		
    		// if no projects found
	    	if (projectHandles == null || projectHandles.isEmpty() ) {
	    		// A component without IBM i projects is skipped instead of failing the build.
	    		continue;
	    	}
	    	
	    	// get library mappings
	    	List<IProjectToLibraryMapHandle> mappingHandles = null;
	    	try {
	    		mappingHandles = clientLibrary.getProjectToLibraryMappings(workspaceIHandle, projectHandles, null);
	    	} catch (TeamRepositoryException e) {
	    		e.printStackTrace(getBuildLog());
	    		return false;
	    	}
	    	
	    	// A component that has projects but no library mappings fails the build, since members
	    	// cannot be given a library.
	    	if (mappingHandles == null || mappingHandles.isEmpty()) {
	    		printToBuildLog(Messages.JazzScmPreBuildParticipant_NO_IPROJECTS_TO_LIB_MAPPINGS);
	    		return false;
	    	}
	    	
	    	// for each mapping
	    	for (IProjectToLibraryMapHandle mapHandle : mappingHandles) {
	    		
		    	IProjectToLibraryMap temp = null;
		    	try {
		    		// The full mapping item supplies the project folder and the library name that
		    		// is used for every member under it.
		    		temp = (IProjectToLibraryMap)getTeamRepository().itemManager().fetchCompleteItem(mapHandle, 1, null);
		    	} catch (TeamRepositoryException e) {
		    		e.printStackTrace(getBuildLog());
		    		return false;
		    	}

		    	// for the project in folder associated with this mapping,
		    	// build all files with library = library name 
		    	if (!buildProject(getTeamRepository(), buildWsHandle, buildWsConn, coHandle, temp.getFolder(), temp.getLibrary(), conn, cmd)) {
		    		return false;
		    	}
	    	}
    	}

    	return true;
    }
    
    /**
     * Walks one project folder. Each child folder is treated as a source file, and every file in
     * it is built as a member of that source file in libSelector. Files directly inside the
     * project are built as objects when they end in .OAR and as save files otherwise. Returns
     * false at the first failed fetch or command.
     */
    private boolean buildProject(ITeamRepository repo, IWorkspaceHandle wsHandle, IWorkspaceConnection wsConn, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libSelector, AS400 conn, String cmd) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException, ItemNotFoundException, ComponentNotInWorkspaceException, TeamRepositoryException {
    	
		Map<String, IVersionableHandle> folders = null;
		try {
			// Children are keyed by name; only the direct children of the project folder are
			// listed here.
			folders = findAllChildrenEntry(wsConn.configuration(coHandle), iPrjHandle);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		for (String folderName : folders.keySet()) {
			IFileItem file = null;
			
			IVersionableHandle folderHandle = folders.get(folderName);
			// A child that is a folder and not a file item counts as a source physical file; its
			// name becomes the &F value.
			if (folderHandle != null &&
				folderHandle instanceof IFolderHandle  &&
				!(folderHandle instanceof IFileItemHandle)) {
				
				Map<String, IVersionableHandle> files = null;

				try {
					files = findAllChildrenEntry(wsConn.configuration(coHandle), (IFolderHandle)folderHandle);
				} catch (TeamRepositoryException e) {
					e.printStackTrace(getBuildLog());
					return false;
				}
				
				for (String name : files.keySet()) {

					IVersionableHandle fileHandle = files.get(name);
					if (fileHandle != null && fileHandle instanceof IFileItemHandle) {
						file = null;
						try {
							file = (IFileItem)wsConn.configuration(coHandle).fetchCompleteItem((IFileItemHandle)fileHandle, null);
						} catch (TeamRepositoryException e) {
							e.printStackTrace(getBuildLog());
							return false;
						}
							
						// Ignore all .properties files and .project files on Build All
						if (ignoreFileOnBuildAll(file.getName())) {
							continue;
						}
						// Folder containing file
						IFolderHandle parentFolderHandle = file.getParent();
						// The parent is fetched again to get its name for &F, even though it is
						// the folder being walked.
						IFolder parentFolder = null;
						try {
							parentFolder = (IFolder)wsConn.configuration(coHandle).fetchCompleteItem(parentFolderHandle, null);
						} catch (TeamRepositoryException e) {
							e.printStackTrace(getBuildLog());
							return false;
						}
						
						// Example: "HELLO.RPGLE" in folder QRPGLESRC with library MYLIB gives
						// &L=MYLIB, &F=QRPGLESRC, &N=HELLO, &T=RPGLE, &A=SRC.
						String memberName = getMemberName(file.getName());
						String memberType = getMemberType(file.getName());
						
						String substitutedCommand = generateCommand(cmd, libSelector, parentFolder.getName(), memberName, memberType, SRC);
						if (!executeCommand(conn, substitutedCommand)) return false;
					}
				}
			} else if (folderHandle != null && folderHandle instanceof IFileItemHandle) {
				file = null;
				// A file directly under the project is fetched without a try block, so a
				// repository error here propagates to build().
				file = (IFileItem)wsConn.configuration(coHandle).fetchCompleteItem(folderHandle, null);
				// Ignore all .properties files and .project files on Build All
				if (ignoreFileOnBuildAll(file.getName())) {
					printToBuildLog(
 							NLS.bind(
 									Messages.QcmdBuildParticipant_IGNORE_CHANGES,
 									file.getName()
 					));
					continue;
				}
				// The .OAR test ignores case; every other file at this level that is not ignored
				// goes to buildSav.
				if (file.getName().toUpperCase().endsWith(".OAR")) {
    				if (!buildObject(conn, cmd, wsHandle, wsConn, coHandle, file)) return false;
    			} else {
    				if (!buildSav(conn, cmd, wsHandle, wsConn, coHandle, file)) return false;
    			}
			}
		}
		return true;
    }
    

    /**
     * True for any name that ends in "properties", with or without a dot before it, or in
     * ".project"; the test is case-sensitive.
     */
    private boolean ignoreFileOnBuildAll(String name) {
    	if (    name.endsWith("properties") ||
    			name.endsWith(".project")) {
    		return true;
    	}
    	return false;
    }

    /**
     * Returns the text before the first dot, or the whole name when there is no dot: "HELLO.RPGLE"
     * gives "HELLO", and "A.B.C" gives "A".
     */
    private String getMemberName(String name) {
    	int index = name.indexOf('.');
    	if (index == -1) return name;
    	return name.substring(0, index);
    }

    /**
     * Returns everything after the first dot in upper case, or "" when there is no dot:
     * "hello.rpgle" gives "RPGLE", and "A.b.c" gives "B.C".
     */
    private String getMemberType(String name) {
    	int index = name.indexOf('.');
    	if (index == -1) return "";
    	return name.substring(index + 1).toUpperCase();
    }
    
    /**
     * Builds only what changed between this build's snapshot and the snapshot of the nearest
     * earlier build that did not end in error. It loads each snapshot into a temporary workspace,
     * compares the two, and sends each changed item to the builder for its kind. Returns true when
     * nothing changed, and false at the first failed lookup or command.
     */
    private boolean executeCommandOnChanged(AS400 conn, String cmd, IProgressMonitor monitor) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException, TeamRepositoryException {
    	
    	// The lists that prevent repeat builds start empty on every run, so items are only
    	// deduplicated within this build.
    	builtMembers = new Vector<>();
    	builtObjects = new Vector<>();
    	builtSrcpfs = new Vector<>();
    	
    	ITeamBuildClient client = (ITeamBuildClient) getTeamRepository().getClientLibrary(ITeamBuildClient.class);

    	// get the current snapshot
		IBuildResult currentResult = (IBuildResult) getTeamRepository().itemManager().fetchCompleteItem(
	                getBuildRequest().getBuildResult(),
	                1, monitor);
    	
        // The snapshot of this build is read from its first "buildSnapshot" contribution.
        IBuildResultContribution[] currentContributions = client.getBuildResultContributions(currentResult, "buildSnapshot", monitor);
        // With no contribution the handle is null, and the build fails below because there is
        // nothing to compare.
        IBaselineSetHandle fCurrentBuildSnapshotHandle = getSnapshot(currentContributions, monitor);
        
        if (fCurrentBuildSnapshotHandle == null) {
        	printToBuildLog(Messages.QcmdBuildParticipant_NO_CURRENT_SNAPSHOT);
    		return false;
    	}
        
        // get the snapshot of the last build that did not end in error
        IBaselineSetHandle fPreviousSnapshotHandle = fetchPreviousBuildSnapshotHandle(currentResult, monitor);

        // if there is no previous snapshot (must be the first build, so build all)
        if (fPreviousSnapshotHandle == null) {
        	// No earlier snapshot is found when there is no earlier build that did not end in
        	// error and has one, and then every member is built.
        	printToBuildLog(Messages.QcmdBuildParticipant_NO_PREVIOUS_SNAPSHOT);
        	return executeCommandOnAll(conn, cmd, monitor);
        }

        // The order of this list matters: the fetched items come back in the same order, so index
        // 0 is the current snapshot and index 1 the previous one.
        List<IBaselineSetHandle> snapshotHandles = new ArrayList<>();
        snapshotHandles.add(fCurrentBuildSnapshotHandle);
        snapshotHandles.add(fPreviousSnapshotHandle);

        List<IBaselineSet> items = getTeamRepository().itemManager().fetchCompleteItems(snapshotHandles, 0, monitor);
        IBaselineSet fCurrentBuildSnapshot = items.get(0);
        IBaselineSet fPreviousBuildSnapshot = items.get(1);

        IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(getTeamRepository());
        // Two temporary workspaces, named from the build label, are filled from the current and
        // previous snapshots so their configurations can be compared.
        IWorkspaceConnection ws1 = workspaceManager.createWorkspace(getTeamRepository().loggedInContributor(), "WS1" + currentResult.getLabel(), "Temporary Workspace Containing First Snapshot", monitor);
        IWorkspaceConnection ws2 = workspaceManager.createWorkspace(getTeamRepository().loggedInContributor(), "WS2" + currentResult.getLabel(), "Temporary Workspace Containing Second Snapshot", monitor);

        List componentOps = new ArrayList<>();

        // Every baseline of the snapshot is fetched so that its component can be added to the
        // workspace at that baseline.
        for (IBaselineHandle bh1 : fCurrentBuildSnapshot.getBaselines()) {
        	IBaseline bl = (IBaseline) getTeamRepository().itemManager().fetchCompleteItem(bh1, 1, null);
        	componentOps.add(ws1.componentOpFactory().addComponent(bl.getComponent(), workspaceManager.getBaselineConnection(bl, null), false));
        }

        // Modify the workspace configuration
        ws1.applyComponentOperations(componentOps, null);

        // The same steps are repeated for the previous snapshot in the second workspace.
        List componentOps2 = new ArrayList<>();

        for (IBaselineHandle bh2 : fPreviousBuildSnapshot.getBaselines()) {
        	IBaseline bl = (IBaseline) getTeamRepository().itemManager().fetchCompleteItem(bh2, 1, null);
        	componentOps2.add(ws2.componentOpFactory().addComponent(bl.getComponent(), workspaceManager.getBaselineConnection(bl, null), false));
        }

        // Modify the workspace configuration
        ws2.applyComponentOperations(componentOps2, null);

        // The previous configuration is compared to the current one, so each report's new state
        // belongs to this build.
        IUpdateReport ur = ws2.compareConfigurations(ws1, null, monitor);
        // The temporary workspaces are deleted as soon as the report exists; files are later
        // fetched from the build workspace.
        workspaceManager.deleteWorkspace(ws1.getResolvedWorkspace(), monitor);
        workspaceManager.deleteWorkspace(ws2.getResolvedWorkspace(), monitor);
        
        Collection<IItemUpdateReport> updates = ur.updates();
        
        if (updates.size() == 0) {
            printToBuildLog(Messages.QcmdBuildParticipant_NO_CHANGES_BETWEEN_SNAPSHOTS);
        	return true;
        }

        printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_CHANGES_FOUND, Integer.valueOf(updates.size())));
        
        // Changed items are fetched through the build workspace connection, so it is set up before
        // the loop.
        try {
			initBuildWsConn();
		} catch (Exception e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
        
        for (IItemUpdateReport update : updates) {
           IVersionableHandle item = update.item();

           IComponentHandle component = update.getComponent();

           // An item with no new state was deleted, and there is nothing left to build.
           if (update.getNewCurrentState() == null) {
        	   printToBuildLog(Messages.QcmdBuildParticipant_DELETED_ITEM_NOT_BUILT);
        	   continue;
           }
           
           // File names decide the builder, and the order of checks matters: a name like
           // "X.savf.properties" must be ignored before the general ".properties" branch would
           // catch it.
           if (item instanceof IFileItemHandle) {
    			IFileItem file = null;
    			
    			// The file is fetched from the build workspace in the component given by the
    			// report, so its name and parent match this build.
    			file = (IFileItem)buildWsConn.configuration(component).fetchCompleteItem(item, null);
    			
    			if (file.getName().endsWith(".project")) {
    				printToBuildLog(
 							NLS.bind(
 									Messages.QcmdBuildParticipant_IGNORE_CHANGES,
 									file.getName()
 					));
    				continue;
    			}
    			// Properties files that belong to save files are ignored; changes to the save file
    			// itself come through the .SAVF branch.
    			if (file.getName().toLowerCase().endsWith(".savf.properties")) {
    				printToBuildLog(
 							NLS.bind(
 									Messages.QcmdBuildParticipant_IGNORE_CHANGES,
 									file.getName()
 					));
    				continue;    				
    			}
    			// .OAR objects are deduplicated by their own list, and an id is added only after
    			// the object built.
    			if (file.getName().toUpperCase().endsWith(".OAR")) {
					if (builtObjects.contains(item.getItemId())) {
	    				printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_ALREADY_BUILT, file.getName()));
						continue;
					}
    				boolean passed = buildObject(conn, cmd, buildWsHandle, buildWsConn, component, file);
        			if (!passed) {
    					return false;
                	}
        			builtObjects.add(item.getItemId());
    			} else if (file.getName().toUpperCase().endsWith(".SAVF")) {
					// Save files share builtMembers with source members.
					if (builtMembers.contains(item.getItemId())) {
						printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_ALREADY_BUILT, file.getName()));
						continue;
					}
    				boolean passed = buildSav(conn, cmd, buildWsHandle, buildWsConn, component, file);
        			if (!passed) {
    					return false;
                	}
        			builtMembers.add(item.getItemId());
    			} else if (file.getName().toLowerCase().equals(".properties")) {
    				// Folder containing file
    				IFolderHandle parentFolderHandle = file.getParent();
    				// A file named exactly ".properties" describes a whole source folder unless it
    				// is in a folder named .ibmi (any case), which is ignored.
    				IFolder parentFolder = null;
    				try {
    					parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
    				} catch (TeamRepositoryException e) {
    					e.printStackTrace(getBuildLog());
    					return false;
    				}
    				// When its parent is not .ibmi, a ".properties" change rebuilds every member
    				// of the matching source folder through buildAllSrcPFMembers.
    				if (parentFolder.getName().toLowerCase().equals(".ibmi")) {
        				printToBuildLog(
     							NLS.bind(
     									Messages.QcmdBuildParticipant_IGNORE_CHANGES,
     									file.getName()
     					));
    					continue;
    				}
    				// The properties-file version of buildAllSrcPFMembers looks up the source
    				// folder and its project and then calls the folder version.
    				boolean passed = buildAllSrcPFMembers(conn, cmd, buildWsHandle, buildWsConn, file, component);
        			if (!passed) {
    					return false;
                	}
    		    } else if (file.getName().toLowerCase().endsWith(".properties")) {
            		// BUILD A MEMBER FROM ITS PROPERTIES FILE (.ibmi/propertiesfilename.properties)
    				if (!buildMemberFromProperties(conn, cmd, file, component)) return false;
    			} else {
					// Any other file is a source member, and its parent folder is the source
					// physical file.
					if (builtMembers.contains(item.getItemId())) {
						printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_ALREADY_BUILT, file.getName()));
						continue;
					}
	    			// Folder containing file
					IFolderHandle parentFolderHandle = file.getParent();
					IFolder parentFolder = null;
					try {
						parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
					} catch (TeamRepositoryException e) {
						e.printStackTrace(getBuildLog());
						return false;
					}
					// Project folder containing folder
					IFolderHandle projectFolderHandle = parentFolder.getParent();
					IScmIClientLibrary clientLibrary = (IScmIClientLibrary)getTeamRepository().getClientLibrary(IScmIClientLibrary.class);
					// Example: MYPRJ/QRPGLESRC/HELLO.RPGLE gives the library mapped to MYPRJ, with
					// &F=QRPGLESRC, &N=HELLO and &T=RPGLE.
					String lib = clientLibrary.getLibrary(buildWsHandle, projectFolderHandle, null);
					String srcfile = parentFolder.getName();
					String mbr = getMemberName(file.getName());
					String type = getMemberType(file.getName());
					String substitutedCommand = generateCommand(cmd, lib, srcfile, mbr, type, SRC);
					if (!executeCommand(conn, substitutedCommand)) return false;
					// A member is recorded only after its command succeeds; a failure has already
					// returned false.
					builtMembers.add(item.getItemId());
    			}
           } else if (item instanceof IFolderHandle) {
        	   // A changed folder is taken as a source physical file whose members all need
        	   // rebuilding.
        	   IFolder folder = null;
        	   folder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(item, null);
        	   // if the folder was added to the workspace
        	   // (as opposed to when a file was added), ignore
        	   if (update.getPreviousState() == null) {
				   // A folder that is new in this build has no previous state and is skipped here;
				   // its files appear as their own updates.
				   printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_IGNORE_CHANGES,
							folder.getName()));
				   continue;
        	   }
	    	   // Folder containing folder
           	   IFolderHandle parentFolderHandle = folder.getParent();
           	   // if this folder is under a child ".ibmi" folder, ignore
        	   IFolder parentFolder = null;
        	   try {
					parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
				} catch (TeamRepositoryException e) {
					e.printStackTrace(getBuildLog());
					return false;
				}
        	   // Here the .ibmi test is case-sensitive, unlike the check on ".properties" files
        	   // above.
        	   if (parentFolder.getName().equals(".ibmi")) {
    				printToBuildLog(NLS.bind(
    					Messages.QcmdBuildParticipant_IGNORE_CHANGES,
   						".ibmi/"+folder.getName()));
        		   continue;
        	   }
    		   // The folder's parent is passed as the project folder, so the members get the
    		   // library mapped to that parent.
    		   if (!buildAllSrcPFMembers(conn, cmd, buildWsHandle, buildWsConn, (IFolderHandle)item, component, folder, parentFolderHandle)) {
    			   return false;
    		   }
           }
        }
    	return true;
    }
    
    /**
     * Builds one save file. The library comes from the file's parent folder, and the file name
     * before its first dot is used for &N and &F. The type is *FILE and the attribute is SAVF.
     */
    private boolean buildSav(AS400 conn, String cmd, IWorkspaceHandle buildWorkspaceHandle, IWorkspaceConnection buildWsConn, IComponentHandle component, IFileItem file) throws TeamRepositoryException, AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
		IScmIClientLibrary clientLibrary = (IScmIClientLibrary)getTeamRepository().getClientLibrary(IScmIClientLibrary.class);

		String lib = clientLibrary.getLibrary(buildWorkspaceHandle, file.getParent(), null);
		String mbr = getMemberName(file.getName());
		// Example: "BACKUP.SAVF" in a folder mapped to MYLIB gives &L=MYLIB, &F=BACKUP, &N=BACKUP,
		// &T=*FILE, &S=FILE and &A=SAVF.
		String type = FILE;
		String srcfile = mbr;
		
		String substitutedCommand = generateCommand(cmd, lib, srcfile, mbr, type, SAVF);

		return executeCommand(conn, substitutedCommand);
    }

    /**
     * Builds one object described by a file name of the form NAME.TYPE.OAR or
     * NAME.TYPE.SUBTYPE.OAR, using the library of the folder that contains it and an empty &F.
     */
    private boolean buildObject(AS400 conn, String cmd, IWorkspaceHandle buildWorkspaceHandle, IWorkspaceConnection buildWsConn, IComponentHandle component, IFileItem file) throws TeamRepositoryException, AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
		IScmIClientLibrary clientLibrary = (IScmIClientLibrary)getTeamRepository().getClientLibrary(IScmIClientLibrary.class);

		String lib = clientLibrary.getLibrary(buildWorkspaceHandle, file.getParent(), null);
		String srcfile = "";

		String name;
		String type;
		String subtype;
		// The name is split on every dot. Example: "HELLO.PGM.OAR" gives name HELLO, type *PGM and
		// an empty subtype, and "HELLO.PGM.RPGLE.OAR" also sets subtype RPGLE.
		String[] parts = file.getName().split("\\.");
		// if there's no subtype
		if (parts.length == 3) {
			name = parts[0];
			type = "*" + parts[1];
			subtype = "";
		}
		// if there's a subtype
		else if (parts.length == 4) {
			name = parts[0];
			type = "*" + parts[1];
			subtype = parts[2];
		}
		else return false;

		// The subtype goes into the &A placeholder. Any other count of dot-separated parts returns
		// false above, which fails the build.
		String substitutedCommand = generateCommand(cmd, lib, srcfile, name, type, subtype);

		return executeCommand(conn, substitutedCommand);
    }

    /**
     * Rebuilds the one member described by a changed properties file. If the file is
     * P3/P2/P1/NAME.TYPE.properties, the member is file NAME.TYPE inside P3/P1: the folder in P3
     * with the same name as P1. It is skipped if it was already built in this run.
     */
    private boolean buildMemberFromProperties(AS400 conn, String cmd, IFileItem file, IComponentHandle component) throws TeamRepositoryException, AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
		// The file's immediate parent only supplies the source folder name; the folder itself is
		// looked up two levels higher.
		IFolderHandle parentFolderHandle = file.getParent();
		IFolder parentFolder = null;
		try {
			parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		String srcpfName = parentFolder.getName();
		// Project folder containing ".ibmi" folder
		parentFolderHandle = parentFolder.getParent();
		try {
			parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		// Folder containing project folder
		parentFolderHandle = parentFolder.getParent();
		// P3 is fetched as well, although only its handle is used below, for the child listing and
		// the library lookup.
		try {
			parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		Map<String, IVersionableHandle> folders = null;
		IFolder srcpfFolder = null;
		try {
			folders = findAllChildrenEntry(buildWsConn.configuration(component), parentFolderHandle);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		// The source folder is found by name among P3's children, and there it is the sibling of
		// P2.
		IVersionableHandle srcpfFolderHandle = folders.get(srcpfName);
		Map<String, IVersionableHandle> files = null;
		IFileItem mbr = null;
		try {
			srcpfFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(srcpfFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		try {
			files = findAllChildrenEntry(buildWsConn.configuration(component), (IFolderHandle)srcpfFolderHandle);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		String fileName = file.getName();
		// Example: "HELLO.RPGLE.properties" gives the member file name "HELLO.RPGLE".
		String mbrName = fileName.substring(0, fileName.indexOf(".properties"));
		IVersionableHandle mbrHandle = files.get(mbrName);
		try {
			mbr = (IFileItem)buildWsConn.configuration(component).fetchCompleteItem(mbrHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		// The duplicate check uses the member's id, not the properties file's, so a change to the
		// member itself and to its properties builds it once.
		if (builtMembers.contains(mbrHandle.getItemId())) {
			printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_ALREADY_BUILT, mbr.getName()));
			return true;
		}
		// Project folder containing folder
		IScmIClientLibrary clientLibrary = (IScmIClientLibrary)getTeamRepository().getClientLibrary(IScmIClientLibrary.class);
		// The library is mapped from P3, the folder whose children include the source folder.
		String lib = clientLibrary.getLibrary(buildWsHandle, parentFolderHandle, null);
		String srcfile = srcpfFolder.getName();
		String mbrname = getMemberName(mbr.getName());
		String type = getMemberType(mbr.getName());
		String substitutedCommand = generateCommand(cmd, lib, srcfile, mbrname, type, SRC);
		boolean passed = executeCommand(conn, substitutedCommand);
		// The member is recorded only when the command succeeds.
		if (passed) builtMembers.add(mbrHandle.getItemId());
		return passed;
    }
    /**
     * Given a ".properties" file in P3/P2/P1, finds the folder in P3 named like P1 and rebuilds
     * all of its members with the library mapped to P3.
     */
    private boolean buildAllSrcPFMembers(AS400 conn, String cmd, IWorkspaceHandle buildWorkspaceHandle, IWorkspaceConnection buildWsConn, IFileItem propertiesFile, IComponentHandle component) throws TeamRepositoryException, AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
		// Folder containing properties file
		IFolderHandle parentFolderHandle = propertiesFile.getParent();
		IFolder parentFolder = null;
		try {
			parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		// Only the name of the properties file's folder is kept; the folder it is matched to is
		// found two levels up.
		String srcpfName = parentFolder.getName();
		// Project folder containing ".ibmi" folder
		parentFolderHandle = parentFolder.getParent();
		try {
			parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		// Folder containing project folder
		parentFolderHandle = parentFolder.getParent();
		// P3 is fetched below, and only its handle is used afterwards.
		Map<String, IVersionableHandle> folders = null;
		IFolder srcpfFolder = null;
		try {
			parentFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(parentFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		try {
			folders = findAllChildrenEntry(buildWsConn.configuration(component), parentFolderHandle);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		// The source folder is looked up by name among P3's children.
		IVersionableHandle srcpfFolderHandle = folders.get(srcpfName);
		try {
			srcpfFolder = (IFolder)buildWsConn.configuration(component).fetchCompleteItem(srcpfFolderHandle, null);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
  		// P3's handle goes in as the project folder that decides the library.
  		return buildAllSrcPFMembers(conn, cmd, buildWorkspaceHandle, buildWsConn, (IFolderHandle)srcpfFolderHandle, component, srcpfFolder, parentFolderHandle);
    }

    /**
     * Runs the command for every member file in one source folder. It skips .properties files and
     * members already built, and records the folder as done only when every member passed, so a
     * failed folder is not marked and the run stops at once.
     */
    private boolean buildAllSrcPFMembers(AS400 conn, String cmd, IWorkspaceHandle buildWorkspaceHandle, IWorkspaceConnection buildWsConn, IFolderHandle srcpfFolderHandle, IComponentHandle component, IFolder srcpfFolder, IFolderHandle projectFolderHandle) throws TeamRepositoryException, AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
		// A folder that already passed in this run is not walked again, even when several changes
		// point at it.
		if (builtSrcpfs.contains(srcpfFolderHandle.getItemId())) {
			printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_ALREADY_BUILT, srcpfFolder.getName()));
			return true;
		}
		Map<String, IVersionableHandle> files = null;
		printToBuildLog(
 							NLS.bind(
 									Messages.QcmdBuildParticipant_BUILD_MEMBERS_OF_SRCPF,
 									srcpfFolder.getName()
 					));
		try {
			files = findAllChildrenEntry(buildWsConn.configuration(component), srcpfFolderHandle);
		} catch (TeamRepositoryException e) {
			e.printStackTrace(getBuildLog());
			return false;
		}
		// Only file children are built; subfolders inside the source folder are passed over.
		for (String name : files.keySet()) {
			IVersionableHandle fileHandle = files.get(name);
			if (fileHandle != null && fileHandle instanceof IFileItemHandle) {
				IFileItem file = null;
				try {
					file = (IFileItem)buildWsConn.configuration(component).fetchCompleteItem((IFileItemHandle)fileHandle, null);
				} catch (TeamRepositoryException e) {
					e.printStackTrace(getBuildLog());
					return false;
				}
				// ignore properties file
				if (file.getName().endsWith(".properties")) continue;
				if (builtMembers.contains(fileHandle.getItemId())) {
					printToBuildLog(NLS.bind(Messages.QcmdBuildParticipant_ALREADY_BUILT, file.getName()));
					continue;
				}
				String srcfile = srcpfFolder.getName();
				String mbr = getMemberName(file.getName());
				String type = getMemberType(file.getName());
				
				IScmIClientLibrary clientLibrary = (IScmIClientLibrary)getTeamRepository().getClientLibrary(IScmIClientLibrary.class);
				// The library is looked up again for each member, always from the same project
				// folder.
				String lib = clientLibrary.getLibrary(buildWorkspaceHandle, projectFolderHandle, null);
				String substitutedCommand = generateCommand(cmd, lib, srcfile, mbr, type, SRC);
				if (!executeCommand(conn, substitutedCommand)) return false;
				builtMembers.add(fileHandle.getItemId());
			}
		}
		// Reached only when no member command failed.
		builtSrcpfs.add(srcpfFolderHandle.getItemId());
		return true;
    }

    /**
     * Placeholders that generateCommand fills: &L library, &F source file, &N member or object
     * name, &T type as given, &S type without a leading '*', and &A attribute.
     */
    private final String LIB_TOKEN = "&L";
    private final String SRCFILE_TOKEN = "&F";
    private final String MBR_TOKEN = "&N";
    private final String TYPE_WITH_ASTERISK_TOKEN = "&T";
    private final String TYPE_NO_ASTERISK_TOKEN = "&S";
    private final String ATTRIBUTE_TOKEN = "&A";
    
    /**
     * Every placeholder is replaced through regex replaceAll. The tokens have no regex
     * metacharacters, and each value is quoted so '$' or '\' in a name is inserted as written.
     * Example: "CRTBNDRPG PGM(&L/&N) SRCFILE(&L/&F) SRCMBR(&N)" with MYLIB, QRPGLESRC, HELLO gives
     * "CRTBNDRPG PGM(MYLIB/HELLO) SRCFILE(MYLIB/QRPGLESRC) SRCMBR(HELLO)".
     */
    private String generateCommand(String cmd, String lib, String srcfile, String mbr, String type, String attribute) {
        cmd = cmd.replaceAll(LIB_TOKEN, Matcher.quoteReplacement(lib));
        cmd = cmd.replaceAll(SRCFILE_TOKEN, Matcher.quoteReplacement(srcfile));
        cmd = cmd.replaceAll(MBR_TOKEN, Matcher.quoteReplacement(mbr));
        cmd = cmd.replaceAll(TYPE_WITH_ASTERISK_TOKEN, Matcher.quoteReplacement(type));
        // Only one leading '*' is removed: type "*PGM" gives "PGM" for &S, while "RPGLE" stays
        // "RPGLE".
        cmd = cmd.replaceAll(TYPE_NO_ASTERISK_TOKEN, type.startsWith("*") ? Matcher.quoteReplacement(type.substring(1)) : Matcher.quoteReplacement(type));
        cmd = cmd.replaceAll(ATTRIBUTE_TOKEN, Matcher.quoteReplacement(attribute));
        return cmd;
    }

	/**
	 * Returns the direct children of the folder keyed by name; callers look entries up by name and
	 * check their kind.
	 */
	private Map<String, IVersionableHandle> findAllChildrenEntry(IConfiguration wsConfiguration, IFolderHandle folder) throws TeamRepositoryException, ItemNotFoundException {
		return wsConfiguration.childEntries(folder, null);
    }
	
    /**
     * Uses only the first contribution and returns null when there is none.
     */
    private IBaselineSetHandle getSnapshot(IBuildResultContribution[] contributions, IProgressMonitor monitor) {
        if (contributions.length > 0) {
            return (IBaselineSetHandle) contributions[0].getExtendedContribution();
        }
        return null;
    }
    
    /**
     * Finds the snapshot of the nearest earlier build of the same definition whose status is not
     * ERROR. When such a build has no snapshot, the search moves back from that build's start time
     * and tries again. Returns null when no earlier build matches.
     */
    private IBaselineSetHandle fetchPreviousBuildSnapshotHandle(
            IBuildResult buildResult,
            IProgressMonitor monitor)
    throws IllegalArgumentException, TeamRepositoryException {
        // The query goes to the repository the build result was fetched from.
        ITeamRepository repository = (ITeamRepository)buildResult.getOrigin();
        IBaseBuildResultQueryModel.IBuildResultQueryModel queryModel = IBaseBuildResultQueryModel.IBuildResultQueryModel.ROOT;
        IItemQuery itemQuery = IItemQuery.FACTORY.newInstance(queryModel);

        // The three arguments are filled in order from the array below: build definition, start
        // time and excluded status.
        IPredicate one = queryModel.buildDefinition()._eq(itemQuery.newItemHandleArg());
        IPredicate two = queryModel.buildStartTime()._lt(itemQuery.newLongArg());
        IPredicate three = queryModel.buildStatus()._notEq(itemQuery.newStringArg());
        IPredicate fullPredicate = one._and(two)._and(three);
        itemQuery.filter(fullPredicate);
        // Newest first with a limit of one, so each query returns only the closest earlier build
        // that matches.
        itemQuery.orderByDsc(queryModel.buildStartTime());
        itemQuery.setResultLimit(1);

        ITeamBuildClient client = (ITeamBuildClient)repository.getClientLibrary(ITeamBuildClient.class);
        
        // The loop ends because each pass either returns or moves buildResult to a build with an
        // earlier start time.
        while (true) {
			IItemQueryPage queryPage = client.queryItems(
			        itemQuery,
			        new Object[] {
			            buildResult.getBuildDefinition(),
			            buildResult.getBuildStartTime(),
			            BuildStatus.ERROR.toString()
			        },
			        1,
			        monitor);
			
			IItemHandle[] itemHandles = queryPage.handlesAsArray();
			if (itemHandles.length <= 0) {
				return null;
			}
			IBuildResult previousResult = (IBuildResult)repository.itemManager().
			         fetchCompleteItem(itemHandles[0], 1, monitor);
			
			IBuildResultContribution[] previousContributions = client.
			         getBuildResultContributions(previousResult, "buildSnapshot", monitor);
			IBaselineSetHandle fPreviousSnapshotHandle = getSnapshot(previousContributions, monitor);
			if (fPreviousSnapshotHandle != null) {
				return fPreviousSnapshotHandle;
			}
			// Example: if the newest earlier good build has no snapshot, the next query uses that
			// build's start time, so the next older match is examined.
			buildResult = previousResult;
        }
    }
    
    /**
     * Checked at the start of build(): the main command must be configured and not empty.
     */
    protected void validateProperties(IBuildRequest buildRequest) throws Exception {
        validateQcmd(getBuildRequest());
    }
    
    /**
     * Reads the main command template from the build definition's configuration element. It throws
     * MissingPropertyException when the property is absent and InvalidPropertyValueException when
     * its value is empty.
     */
    private String doGetQcmdCommand(IBuildRequest buildRequest) throws InvalidPropertyValueException, MissingPropertyException {
        IBuildConfigurationElement element = buildRequest.getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.qcmd");
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.teami.build.qcmd.command");
        if (property == null) throw new MissingPropertyException(NLS.bind(Messages.QcmdBuildParticipant_MISSING_PROPERTY_IN_CONFIG_ELEMENT,
               "com.ibm.teami.build.qcmd.command", "com.ibm.teami.build.qcmd"));
        String qcmdCommand = property.getValue();
        if (qcmdCommand.length() < 1) throw new InvalidPropertyValueException("com.ibm.teami.build.qcmd.command", qcmdCommand, buildRequest.getBuildDefinitionInstance().getBuildDefinitionId());
        return qcmdCommand;
    }
    
    /**
     * Reads an optional property from the same configuration element, returning "" when it is
     * absent so callers can test length() > 0.
     */
    private String getQcmdProperty(IBuildRequest buildRequest, String propertyName) throws InvalidPropertyValueException, MissingPropertyException {
        IBuildConfigurationElement element = buildRequest.getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.qcmd");
        IConfigurationProperty property = element.getConfigurationProperty(propertyName);
        if (property == null) return "";
        return property.getValue();
    }
    
    private void validateQcmd(IBuildRequest buildRequest) throws InvalidPropertyValueException, MissingPropertyException {
        doGetQcmdCommand(buildRequest);
    }
    
    /**
     * True only when the property is present, not empty, and equal to "true" ignoring case, as
     * Boolean.valueOf parses it.
     */
    private boolean isRepeatBuildOnChangedCommand(IBuildRequest buildRequest) {
        IBuildConfigurationElement element = buildRequest.getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.qcmd");
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.teami.build.qcmd.buildEachChangedMember");
        if (property != null && property.getValue().length() > 0) return Boolean.valueOf(property.getValue());
        else return false;
    }
    
    /**
     * Read the same way as the changed-only setting; build() checks this one first.
     */
    private boolean isRepeatBuildOnAllCommand(IBuildRequest buildRequest) {
        IBuildConfigurationElement element = buildRequest.getBuildDefinitionInstance().getConfigurationElement("com.ibm.teami.build.qcmd");
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers");
        if (property != null && property.getValue().length() > 0) return Boolean.valueOf(property.getValue());
        else return false;
    }

	/**
	 * The build workspace is looked up once and cached for later calls in the same participant.
	 */
	private IWorkspaceHandle buildWsHandle = null;
	private IWorkspaceConnection buildWsConn = null;

	/**
	 * Sets up the build workspace handle and connection from the definition's
	 * "team.scm.workspaceUUID" property if either is still null. A badly formed UUID or a
	 * workspace that cannot be found is logged and the exception rethrown; callers then return
	 * false.
	 */
	private void initBuildWsConn() throws Exception {
		if (buildWsHandle == null || buildWsConn == null) {
			UUID workspaceUuid = null;
			try {
				workspaceUuid = UUID.valueOf(getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.workspaceUUID").getValue());
			} catch (IllegalArgumentException exception) {
				printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_INVALID_WORKSPACE_UUID, getBuildRequest().getBuildDefinitionInstance().getProperty("team.scm.workspaceUUID").getValue()));
				throw exception;
			}

			// A handle is made directly from the UUID; whether the workspace exists is only
			// learned when the connection is opened.
			buildWsHandle = (IWorkspaceHandle)IWorkspace.ITEM_TYPE.createItemHandle(workspaceUuid, null);

			try {
				buildWsConn = SCMPlatform.getWorkspaceManager(getTeamRepository()).getWorkspaceConnection(buildWsHandle, null);
			} catch (ItemNotFoundException exception) {
				printToBuildLog(NLS.bind(Messages.JazzScmPreBuildParticipant_WORKSPACE_NOT_FOUND, workspaceUuid));
				throw exception;
			}
		}
	}
    
    /**
     * Returns the formatted representation of the message to be added to a build log.
     * Adds current timestamp to the given message.
     * @param message The message to format.
     * @return The formatted representation of the message. never null.
     */
    protected String formatMessage(String message) {
            // The timestamp uses the local time zone of the build engine, to the second.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
            return NLS.bind(Messages.QcmdBuildParticipant_LOG_PREFIX, timestamp, message);
    }

    /**
     * Prints the given message to the build log.
     * @param message The message to format.
     */
    private void printToBuildLog(String message) {
            // Writes to the build log of the current build; print() writes the same formatted text
            // to standard output.
            getBuildLog().println(formatMessage(message));
    }

    private void print(String message) {
        System.out.println(formatMessage(message));
    }
}
