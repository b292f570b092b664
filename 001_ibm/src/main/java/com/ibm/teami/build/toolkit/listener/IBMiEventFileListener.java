package com.ibm.teami.build.toolkit.listener;

import com.ibm.etools.iseries.util.SequentialFileReader;
import com.ibm.etools.iseries.util.evfparser.EventsFileParserCore;
import com.ibm.etools.iseries.util.evfparser.QSYSEventsFileErrorInformationRecord;
import com.ibm.etools.iseries.util.evfparser.QSYSEventsFileFileIDRecord;
import com.ibm.iant.IBMIBuildEvent;
import com.ibm.iant.listener.AbstractIBMIEventFileListener;
import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.common.model.ICompileContribution;
import com.ibm.team.build.common.model.ICompilePackage;
import com.ibm.team.build.common.model.ICompileProblem;
import com.ibm.team.build.common.model.ICompileSource;
import com.ibm.team.enterprise.build.ant.internal.utils.AuthenticationUtilities;
import com.ibm.team.enterprise.build.common.buildreport.ReturnCodeResource;
import com.ibm.team.enterprise.build.common.buildreport.ReturnCodeResourceCollection;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.teami.build.IBMIPasswordHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * This is a listener which can be added to IBMi compile steps.  It converts the event file for the compile
 * into a tree of IBuildResultContributions to be sent back to the server.<br>
 * <br>
 * The contribution tree:
 * <ul>
 *   <li>Each project gets one compile contribution whose top compile package is the project.</li>
 *   <li>Under the project there is a folder compile package per source file, holding the compiled members.</li>
 *   <li>Warning and error counts are added to the folder and the project.</li>
 * </ul>
 */
public class IBMiEventFileListener extends AbstractIBMIEventFileListener {

	private ITeamRepository fTeamRepository = null;
	
	private IBuildResult fBuildResult = null;
	
	/**
	 * Holds -1 until a message is seen in the current event file.
	 */
	private int highestSev = 0;
	
	/**
	 * Stays true only while the default personal-build property name is in use.
	 */
	private Boolean isBuildSpecificationBuild = Boolean.valueOf(true);
	
	private String isPersonalBuildProperty = "com.ibm.iant.devBuild";
	
	private String isGenerateProperty = "com.ibm.teami.build.ant.generated";
	
	private String isFailOnErrorProperty = "com.ibm.teami.build.ant.failOnError";
	
	private String failOnErrorLevelProperty = "com.ibm.teami.build.ant.failOnError.level";
	
	static {
	    // Ensure the platform is initialized
		if (!TeamPlatform.isStarted()) {
			// This runs once when the class loads, so the platform and build item packages are
			// ready before any repository call.
			TeamPlatform.startup();
		}
		BuildItemFactory.initializeBuildPackage();
        FileSystemCore.startUp();
	}

	/* (non-Javadoc)
	 * @see org.apache.tools.ant.BuildListener#buildFinished(org.apache.tools.ant.BuildEvent)
	 */
	public void buildFinished(BuildEvent event) {
		try {
			String devBuild = event.getProject().getProperty(isPersonalBuildProperty);
			/*
			 * If the isPersonalBuildProperty is defined in the ant project and the default property name is in use,
			 * this build is a developer build.  Do not publish the results back into the repository.
			 */
			if (contributions.size() > 0) {
				// Contributions exist only if processEventFile ran, so a developer build with the
				// default property name publishes nothing.
				if ( (devBuild == null) || (isBuildSpecificationBuild == false) ) {
					IBuildResult buildResult = getBuildResult(event);
					ITeamRepository repository = getTeamRepository(event);
					IProgressMonitor monitor = getProgressMonitor();

					publishBuildResultContributions(buildResult, repository, monitor);
				}
			}
		} catch (Exception e) {
			// Publishing failures are logged only and never fail the Ant build.
			event.getProject().log(Messages.FAILED_PUBLISHING_RESULTS, e, org.apache.tools.ant.Project.MSG_ERR);
			if ( e.getMessage() != null )
				event.getProject().log(e.getMessage());
		}
	}
	
	/**
	 * Post processes the event file from the compile step.
	 */
	public void processEventFile(IBMIBuildEvent event) {
		try {
			String devBuild = event.getProject().getProperty(isPersonalBuildProperty);
			/*
			 * If the isPersonalBuildProperty is defined in the ant project and the default property name is in use,
			 * this build is a developer build.  The event file is then not processed.
			 */
			if ( (devBuild == null) || (isBuildSpecificationBuild == false) ) {
				// Reset before each event file, so the threshold check and the return code
				// resources see only this compile. If the event file holds no messages, it stays
				// -1 and never reaches a threshold of 0 or more.
				highestSev = -1;
				parseEventsFile(getCCSID(), getEventFileLibrary(), getEventFileFile(), getEventFileMember(), event);
				checkShouldBuildFail(event);
				// This logs in during the compile step, so connection problems surface then. The
				// repository is cached for buildFinished.
				getTeamRepository(event);
			}

		} catch(OperationCanceledException oce) {
			// OperationCanceledException is reported as a failure to connect to the repository.
			if ( oce.getMessage() != null )
				event.getProject().log(oce.getMessage());
			event.getProject().log(Messages.COULD_NOT_CONNECT_TO_REPOSITORY, org.apache.tools.ant.Project.MSG_ERR);
		} catch (BuildException e) {
			// The severity-threshold failure has to escape so that Ant stops the build. Every
			// other exception is only logged.
			throw e;
		} catch (Exception e) {
			event.getProject().log(Messages.ERROR_PARSING_EVENT_FILE + e.getClass().getName(), e, org.apache.tools.ant.Project.MSG_ERR);
			if ( e.getMessage() != null )
				event.getProject().log(e.getMessage());
		}
	}

	private void checkShouldBuildFail(IBMIBuildEvent event) throws BuildException {
		boolean failOnError = Boolean.valueOf(event.getProject().getProperty(isFailOnErrorProperty)).booleanValue();
		// The level property is read only when failOnError is on, and must then hold an integer.
		int failOnErrorThreshold = !failOnError ? 0 : Integer.valueOf(event.getProject().getProperty(failOnErrorLevelProperty)).intValue();

		// The comparison is inclusive: with a threshold of 30, a highest severity of exactly 30
		// fails the build.
		if (failOnError && (highestSev >= failOnErrorThreshold)) {
			throw new BuildException(Messages.SEVERITY_THRESHOLD_HIT);
		}
	}

	public void parseEventsFile(int ccsid, String eventsFilelibrary, String eventsFileSrcFile, String eventsFileMember, IBMIBuildEvent event) throws TeamRepositoryException, Exception {
		HashMap<String, FileInfoRecord> filesToErrors = new HashMap<String, FileInfoRecord>();
		EventsFileParserCore eventsParser = new EventsFileParserCore();

		String iProjectName = null;

		// The events file is read from the IBM i system of the event, using the given CCSID.
		SequentialFileReader sfr = new SequentialFileReader(event.getSystem(), ccsid, eventsFilelibrary, eventsFileSrcFile, eventsFileMember);
		try {
			eventsParser.parse(sfr, ccsid, null);
		} finally {
			sfr.close();
		}
		
		// Check if GENLVL is set on the compile command
		boolean genlvlSet = false;
		int genlvl = 0;
		
		String cmd = event.getCommand();
		if (cmd != null) {
			cmd = cmd.toUpperCase();
			// Example: "... GENLVL(20)" gives 20, because the 7 characters of "GENLVL(" are
			// skipped and the text up to the next ")" is parsed. A non-numeric level throws and
			// aborts this event file, so none of its sources are added.
			int index = cmd.indexOf("GENLVL(");
			if (index > 0) {
				genlvlSet = true;
				String subCmd = cmd.substring(index+7);
				int indexBracket = subCmd.indexOf(")");
				genlvl = Integer.parseInt(subCmd.substring(0, indexBracket));
			}
		}

		IBuildResultHandle buildResultHandle = getBuildResultHandle(event);

		// build a collection of file names that were specified on the event file.  we will shave off
		// the ones with errors one by one.  Left over names will be put into the report without problems.
		
		Set allFileNames = getAllFileNamesFromEventFile(eventsParser.getAllFileIDRecords());
		
		//=====================================
		// get all of the error data
		//=====================================
		LinkedList allErrors = eventsParser.getAllErrors();
		
		for (int i = 0; i < allErrors.size(); i++) {
			
			QSYSEventsFileErrorInformationRecord error = (QSYSEventsFileErrorInformationRecord) allErrors.get(i);
			String file = error.getFileName();
			
			// Problems are grouped by the exact file name string carried in each error record.
			FileInfoRecord record = (FileInfoRecord) filesToErrors.get(file);
			if (record == null) {
				record = new FileInfoRecord();
				filesToErrors.put(file, record);
			}

			String sevChar = error.getSevChar();
			// Messages whose severity character is "I" or "W" are always counted as warnings,
			// whatever their numeric severity, and GENLVL is never consulted for them.
			if ( (sevChar.equals(information)) || (sevChar.equals(warning)) ) {
				record.incrementWarningCount();
				record.addWarning(new Integer(error.getStartErrLine()), error.getSevNum(), error.getMsgId(), error.getMsg());
			} else {
				// if GENLVL is set, severities up to that level count as warnings
				if (genlvlSet && (Integer.parseInt(error.getSevNum()) <= genlvl)) {
					record.incrementWarningCount();
					record.addWarning(new Integer(error.getStartErrLine()), error.getSevNum(), error.getMsgId(), error.getMsg());
				}
				else {
					record.incrementErrorCount();
					record.addError(new Integer(error.getStartErrLine()), error.getSevNum(), error.getMsgId(), error.getMsg());
				}
			}

			// The highest severity takes every message into account, warnings and information
			// included, so the fail-on-error threshold can be reached by a warning.
			int sev = Integer.parseInt(error.getSevNum());
			if (sev > highestSev) {
				highestSev = sev;
			}

		} // end process errors

		//=====================================================
		// transform sources to a compile contribution
		//=====================================================
		boolean generated = event.getProject().getProperty(isGenerateProperty) == null || Boolean.valueOf(event.getProject().getProperty(isGenerateProperty)).booleanValue();
		Iterator iter = filesToErrors.keySet().iterator();
		while (iter.hasNext()) {

			String file = (String) iter.next();
			if ( generated ) {
				File baseDir = event.getProject().getBaseDir();
				String library = "";
				String srcFile = "";
				String member = "";
				// Expects "LIB/FILE(MEMBER)" with a closing bracket last. For example,
				// "MYLIB/QRPGLESRC(PGM1)" gives MYLIB, QRPGLESRC and PGM1. A name in any other
				// form leaves all three empty, so the source goes into a folder named "".
				int slashIndex = file.indexOf("/");
				if (slashIndex > 0) {
					int openBracketIndex = file.indexOf("(");
					if (openBracketIndex > 0) {
						library = file.substring(0, slashIndex);
						srcFile = file.substring(slashIndex + 1, openBracketIndex);
						member = file.substring(openBracketIndex + 1, file.length() - 1);
					}
				}

				// The parent directory of the Ant base directory names the project, unless both
				// the component and the project name are set on the event.
				iProjectName = baseDir.getParentFile().getName().trim();
				if (event.getProjectName() != null && event.getComponentName() != null) {
					iProjectName = event.getComponentName() + "/" + event.getProjectName();
					
					// highestSev here is the highest severity over the whole event file, not over
					// this one source, so every source in the file gets the same return code.
					ReturnCodeResource rcResource = new ReturnCodeResource(event.getComponentName(), event.getProjectName(), library + "/" + srcFile, member, highestSev + "");
					ReturnCodeResourceCollection.getInstance().addResource(event.getComponentName(), event.getProjectName(), rcResource);
				}
				
				FileInfoRecord record = (FileInfoRecord) filesToErrors.get(file);
				
				List errors = record.getErrors();
				List warnings = record.getWarnings();
				
				// The member name serves as both the source name and the path.
				ICompileSource sourceFile = createSourceFile(member, member, errors.size(), warnings.size());
				
				for (int i = 0; i < errors.size(); i++) {
					CompilationProblem problem = (CompilationProblem) errors.get(i);
					addErrorToSource(sourceFile, problem.getLineNumber(), problem.getProblemMessage());
				}
				for (int i = 0; i < warnings.size(); i++) {
					CompilationProblem problem = (CompilationProblem) warnings.get(i);
					addWarningToSource(sourceFile, problem.getLineNumber(), problem.getProblemMessage());
				}
				
				// Projects are keyed by name across every event file this listener sees, so
				// several compiles in one build add to the same contribution.
				ICompileContribution compileContribution = (ICompileContribution) projects.get(iProjectName);
				
				if (compileContribution == null) {
					compileContribution = createProject(iProjectName, buildResultHandle);
					projects.put(iProjectName, compileContribution);
				}
				
				// Index 0 is always the "project" package that createProject adds.
				ICompilePackage compileProject = (ICompilePackage) compileContribution.getCompilePackages().get(0);
				List packages = compileProject.getSubCompilePackages();
				ICompilePackage compilePackage = null;
				for (int i = 0; i < packages.size(); i++) {
					ICompilePackage pck = (ICompilePackage) packages.get(i);
					// A folder is reused when its name equals the source file, so each source file
					// has only one folder under a project.
					if (pck.getPackageName().equals(srcFile)) {
						compilePackage = pck;
						break;
					}
				}
				
				if (compilePackage == null) {
					compilePackage = addCompilePackage(compileProject, srcFile, buildResultHandle);
				}
				
				List compileSources = compilePackage.getCompileSources();
				compileSources.add(sourceFile);
	
				// Both the folder and the project receive the counts, and each source raises their
				// class count by one.
				updateCompilePackageCounts(compilePackage, errors.size(), warnings.size());
				updateCompilePackageCounts(compileProject, errors.size(), warnings.size());
				
			}
			
			// Names that had messages are removed so that the loop below does not report them a
			// second time.
			if (allFileNames.contains(file)) {
				allFileNames.remove(file);
			}
		}
		
		// add the left over file names to the report without problems
		
		iter = allFileNames.iterator();
		while (iter.hasNext()) {

			String file = (String) iter.next();
			String label = file;
			
			if ( generated ) {
				File baseDir = event.getProject().getBaseDir();
				label = getGeneratedLabel(file, baseDir);
				
				String srcFile = "";
				String member = "";
				int slashIndex = file.indexOf("/");
				if (slashIndex > 0) {
					int openBracketIndex = file.indexOf("(");
					if (openBracketIndex > 0) {
						srcFile = file.substring(slashIndex + 1, openBracketIndex);
						member = file.substring(openBracketIndex + 1, file.length() - 1);
					}
				}
				
				iProjectName = baseDir.getParentFile().getName().trim();
				if (event.getProjectName() != null && event.getComponentName() != null) {
					iProjectName = event.getComponentName() + "/" + event.getProjectName();
				}
				
				ICompileSource sourceFile = createSourceFile(member, member, 0, 0);
				
				ICompileContribution compileContribution = (ICompileContribution) projects.get(iProjectName);
				
				if (compileContribution == null) {
					compileContribution = createProject(iProjectName, buildResultHandle);
					projects.put(iProjectName, compileContribution);
				}
				
				ICompilePackage compileProject = (ICompilePackage) compileContribution.getCompilePackages().get(0);
				List packages = compileProject.getSubCompilePackages();
				ICompilePackage compilePackage = null;
				for (int i = 0; i < packages.size(); i++) {
					ICompilePackage pck = (ICompilePackage) packages.get(i);
					if (pck.getPackageName().equals(srcFile)) {
						compilePackage = pck;
						break;
					}
				}
				
				if (compilePackage == null) {
					compilePackage = addCompilePackage(compileProject, srcFile, buildResultHandle);
				}
				
				List compileSources = compilePackage.getCompileSources();
				compileSources.add(sourceFile);
				
				updateCompilePackageCounts(compilePackage, 0, 0);
				updateCompilePackageCounts(compileProject, 0, 0);
			}
			
		}

	}

	private Set getAllFileNamesFromEventFile(Set allFileIDRecords) {
		if (allFileIDRecords.isEmpty()) {
			// This set is immutable. The later remove is reached only when contains succeeds,
			// which never happens on an empty set.
			return Collections.EMPTY_SET; 
		}
		
		Set fileNames = new HashSet();
		Iterator iter = allFileIDRecords.iterator();
		while (iter.hasNext()) {
			QSYSEventsFileFileIDRecord fileIDRecord = (QSYSEventsFileFileIDRecord) iter.next();
			// only include the main source file - the first "1" file.  Error
			// messages may include messages from the compiler that add
			// records for copy members and compile time arrays.  We need
			// to ignore them so they don't get put into the report.
			String sourceID = fileIDRecord.getSourceId();
			// A non-numeric source id is treated as -1 and skipped like any id other than 1.
			int id = -1;
			try {
				id = new Integer(sourceID);
			} catch (NumberFormatException e) {
				// leave it as -1
			}
			if (id != 1) {
				continue;
			}
			
			String name = fileIDRecord.getFilename();
			// Names containing either of these markers are left out of the report.
			if (name.indexOf("EVFTEMPF01") != -1) {
				continue;
			}
			if (name.indexOf("EVFTEMPF02") != -1) {
				continue;
			}
			fileNames.add(name);
		}
		
		return fileNames;
	}
	
	private String getGeneratedLabel(String file, File baseDir) {

		String srcFile = "";
		String member = "";
		int slashIndex = file.indexOf("/");
		if (slashIndex > 0) {
			int openBracketIndex = file.indexOf("(");
			if (openBracketIndex > 0) {
				srcFile = file.substring(slashIndex + 1, openBracketIndex);
				member = file.substring(openBracketIndex + 1, file.length() - 1);
			}
		}

		String iProjectName = baseDir.getParentFile().getName();

		String label = iProjectName + " - " + srcFile + "(" + member + ")";
		return label;
	}

	private void publishBuildResultContributions(
			IBuildResult buildResult,
			ITeamRepository teamRepository,
			IProgressMonitor monitor) throws TeamRepositoryException {

		// Save all of the contribution packages
		for (IBuildResultContribution contribution : contributions) {
			ICompileContribution compileContribution = (ICompileContribution) contribution.getExtendedContribution();
			// The contribution totals are added to whatever it already holds. Its top package is
			// the project, which already includes the folder counts, so the totals are not counted
			// twice.
			for (Object object : compileContribution.getCompilePackages()) {
				ICompilePackage compilePackage = (ICompilePackage) object;
				compileContribution.setClassCount(compileContribution.getClassCount() + compilePackage.getClassCount());
				compileContribution.setErrorCount(compileContribution.getErrorCount() + compilePackage.getErrorCount());
				compileContribution.setWarningCount(compileContribution.getWarningCount() + compilePackage.getWarningCount());
				// saveCompilePackage saves sub-packages before their parent, so each package is
				// saved after the packages it lists.
				saveCompilePackage(compilePackage, teamRepository, monitor);
			}
			// Warnings alone leave the contribution status unchanged.
			if (compileContribution.getErrorCount() > 0) {
				contribution.setStatus(BuildStatus.ERROR);
			}
			ClientFactory.getTeamBuildClient(teamRepository).save(compileContribution, monitor);
		}

		// Save the build results with the build contributions included
		ClientFactory.getTeamBuildClient(teamRepository).addBuildResultContributions(buildResult, contributions.toArray(new IBuildResultContribution[contributions.size()]), monitor);

	}

	public class FileInfoRecord {
		int errorCount = 0;
		int warningCount = 0;
		List warnings = new ArrayList();
		List errors = new ArrayList();

		public void incrementErrorCount() {
			errorCount++;
		}

		public void incrementWarningCount() {
			warningCount++;
		}

		public void addWarning(Integer lineNum, String sev, String msgId, String msg) {
			addRecord(warnings, lineNum.intValue(), sev, msgId, msg);
		}

		public void addError(Integer lineNum, String sev, String msgId, String msg) {
			addRecord(errors, lineNum.intValue(), sev, msgId, msg);
		}
		
		private void addRecord(List list, int lineNum, String sev, String msgId, String msg) {
			list.add(new CompilationProblem(lineNum, sev, msgId, msg));
		}
		
		public List getWarnings() {
			return warnings;
		}
		
		public List getErrors() {
			return errors;
		}
		
		public int getWarningCount() {
			return warningCount;
		}
		
		public int getErrorCount() {
			return errorCount;
		}
	}
	
	public class CompilationProblem {
		int lineNum;
		String sev;
		String msgId;
		String msg;
		
		public CompilationProblem(int lineNum, String sev, String msgId, String msg) {
			this.lineNum = lineNum;
			this.msgId = msgId;
			this.msg = msg;
			this.sev = sev;
		}
		
		 public int getLineNumber() {
			 return lineNum;
		 }
		 
		 public String getProblemMessage() {
			 // The message is formatted as message id, severity and text, for example "ABC1234 -
			 // 30 - text".
			 return msgId + " - " + sev + " - " + msg;
		 }
	}

	/**
	 * Severity characters that are always treated as warnings.
	 */
	private final String information = "I";
	private final String warning = "W";
	
	/**
	 * Next 4 inputs are read lazily from the ant project properties.
	 */
	protected String buildResultUUID = null;

	protected String repositoryAddress = null;

	protected String userId = null;

	protected String passwordFile = null;

	protected static final String newLine = "\n"; //$NON-NLS-1$

	
	protected Collection<IBuildResultContribution> contributions = new LinkedList<IBuildResultContribution>();
	protected Map<String, ICompileContribution> projects = new HashMap<String, ICompileContribution>();

	protected String getBuildResultUUID(BuildEvent event) {
		if (buildResultUUID == null) {
			// Read once and cached. A missing property stays null and is looked up again on the
			// next call.
			buildResultUUID = event.getProject().getProperty("buildResultUUID");
		}
		return buildResultUUID;
	}

	public String getRepositoryAddress(BuildEvent event) throws FileNotFoundException, IOException{
		if (repositoryAddress == null) {
			repositoryAddress = event.getProject().getProperty("repositoryAddress");
		}
		return repositoryAddress;
	}

	public String getUserId(BuildEvent event) throws FileNotFoundException, IOException{
		if (userId == null) {
			userId = event.getProject().getProperty("userId");
		}
		return userId;
	}

	public String getPasswordFile(BuildEvent event) throws FileNotFoundException, IOException{
		if (passwordFile == null) {
			passwordFile = event.getProject().getProperty("passwordFile");
		}
		return passwordFile;
	}

	/**
	 * Decrypts the user id's password and returns it.
	 */
	protected String getProvidedPassword(BuildEvent event) throws TeamRepositoryException, FileNotFoundException, IOException {
		// The passwordFile property must be set, since new File(null) throws NullPointerException.
		File passwordFile = new File(getPasswordFile(event));
		try {
			return decryptPassword(passwordFile);
		} catch (Exception exception) {
			throw new TeamRepositoryException(exception);
		}
	}

	
	protected String decryptPassword(File passwordFile) throws Exception {
		// Get the password
        return IBMIPasswordHelper.getPassword(passwordFile);
	}

	/**
	 * Fetches the build result once and caches it.
	 */
	protected IBuildResult getBuildResult(BuildEvent event) throws BuildException {
		try {
			if (fBuildResult == null) {
				IBuildResultHandle resultHandle = getBuildResultHandle(event);
				fBuildResult = (IBuildResult) getTeamRepository(event).itemManager().fetchCompleteItem(resultHandle, 1, getProgressMonitor());
			}
			return fBuildResult;
		} catch (ItemNotFoundException e) {
			throw new BuildException(e);
		} catch (TeamRepositoryException e) {
			throw new BuildException(e);
		} catch (FileNotFoundException e) {
			throw new BuildException(e);
		} catch (IOException e) {
			throw new BuildException(e);
		} 
	}
		
	protected IBuildResultHandle getBuildResultHandle(BuildEvent event) throws TeamRepositoryException {
		// The buildResultUUID property must be set and valid. parseEventsFile calls this before
		// building the tree, so a bad value aborts the event file.
		return (IBuildResultHandle) IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(getBuildResultUUID(event)), null);
	}
		
	/**
	 * Instantiates a progress monitor
	 * 
	 * @return a monitor to do the work
	 */
	protected IProgressMonitor getProgressMonitor() {
		// A fresh monitor is made on every call, so no progress is reported and no cancellation is
		// possible.
		return new NullProgressMonitor();
	}
	
	/**
	 * Gets a authenticated connection to the team repository
	 */
	protected ITeamRepository getTeamRepository(BuildEvent event) throws TeamRepositoryException, FileNotFoundException, IOException {
		// The login happens once, and the same connection is reused for every later event.
		if (fTeamRepository == null) {
		    Project p = event.getProject();
		    fTeamRepository = AuthenticationUtilities.getLoggedInTeamRepository(p, getRepositoryAddress(event), 
		    		    getUserId(event), new File(getPasswordFile(event)));
		}
		return fTeamRepository;
	}
	
	public ICompileSource createSourceFile(String filename, String path, int errors, int warnings) {
		ICompileSource compileSource = BuildItemFactory.createCompileSource();
		compileSource.setSourceName(filename);
		compileSource.setSourcePath(path);
		compileSource.setWarningCount(warnings);
		compileSource.setErrorCount(errors);
		
		return compileSource;
	}
	
	public void addErrorToSource(ICompileSource sourceFile, int lineNumber, String msg) {
		ICompileProblem errorObject = BuildItemFactory.createCompileProblem();
		errorObject.setLineNumber(lineNumber);
		errorObject.setMessageText(msg);
		List<ICompileProblem> compileProblems = sourceFile.getErrors();
		compileProblems.add(errorObject);
	}
	
	public void addWarningToSource(ICompileSource sourceFile, int lineNumber, String msg) {
		ICompileProblem warningObject = BuildItemFactory.createCompileProblem();
		warningObject.setLineNumber(lineNumber);
		warningObject.setMessageText(msg);
		List<ICompileProblem> compileProblems = sourceFile.getWarnings();
		compileProblems.add(warningObject);
	}
	
	public ICompileContribution createProject(String compileContributionLabel, IBuildResultHandle buildResult) {
		ICompileContribution compileContribution = BuildItemFactory.createCompileContribution();
		compileContribution.setBuildResult(buildResult);
		
		List<ICompilePackage> compilePackageList = compileContribution.getCompilePackages();
		
		ICompilePackage compilePackage = BuildItemFactory.createCompilePackage();
		compilePackage.setPackageName(compileContributionLabel);
		compilePackage.setPackageType("project");
		compilePackage.setBuildResult(buildResult);
		
		compilePackageList.add(compilePackage);

		// The contribution is not registered until we have added a compile package to it 
		IBuildResultContribution buildResultContribution = BuildItemFactory.createBuildResultContribution();
		buildResultContribution.setLabel(compileContributionLabel);
		buildResultContribution.setImpactsPrimaryResult(true);
		buildResultContribution.setExtendedContribution(compileContribution);
		buildResultContribution.setExtendedContributionTypeId(ICompileContribution.EXTENDED_CONTRIBUTION_TYPE_ID);

		// Registered here, so that each project contributes exactly once when publishing.
		contributions.add(buildResultContribution);
		
		return compileContribution;
	}
	
	public ICompilePackage addCompilePackage(ICompilePackage compilePackage, String compilePackageLabel, IBuildResultHandle buildResult) {
		List<ICompilePackage> subPackages = compilePackage.getSubCompilePackages();
		ICompilePackage subCompilePackage = BuildItemFactory.createCompilePackage();
		subCompilePackage.setPackageName(compilePackageLabel);
		subCompilePackage.setPackageType("folder");
		subCompilePackage.setBuildResult(buildResult);
		subPackages.add(subCompilePackage);
		
		return subCompilePackage;
	}
	
	public void updateCompilePackageCounts(ICompilePackage compilePackage, int errors, int warnings) {
		compilePackage.setErrorCount(compilePackage.getErrorCount() + errors);
		compilePackage.setWarningCount(compilePackage.getWarningCount() + warnings);
		// The class count is the number of sources under the package.
		compilePackage.setClassCount(compilePackage.getClassCount() + 1);
	}
	
	private void saveCompilePackage(
			ICompilePackage compilePackage,
			ITeamRepository teamRepository,
			IProgressMonitor monitor) throws TeamRepositoryException {
		for (Object object : compilePackage.getSubCompilePackages()) {
			saveCompilePackage((ICompilePackage) object, teamRepository, monitor);
		}
		ClientFactory.getTeamBuildClient(teamRepository).save(compilePackage, monitor);
	}

	/**
	 * Defines the global property to use to determine if this build is a personal build or not.  Use this method to inform
	 * the listener to look for a different property other than the default name, com.ibm.iant.devBuild.  
	 * @param isPersonalBuildProperty 
	 */
	public void setIsPersonalBuildProperty(String isPersonalBuildProperty) {
		// Once a custom property name is set, the personal-build check never blocks parsing or
		// publishing.
		isBuildSpecificationBuild = false;
		this.isPersonalBuildProperty = isPersonalBuildProperty;
	}

	/**
	 * Defines the global property to use to determine if objects should be generated.  Use this method to inform
	 * the listener to look for a different property other than the default name, com.ibm.teami.build.ant.generated.  
	 * @param isGenerateProperty
	 */
	public void setIsGenerateProperty(String isGenerateProperty) {
		this.isGenerateProperty = isGenerateProperty;
	}

	/**
	 * Defines the global property to use to determine if the build should fail based upon error conditions found in the compile listing.  Use 
	 * this method to inform the listener to look for a different property other than the default name, com.ibm.teami.build.ant.failOnError.
	 * @param isFailOnErrorProperty
	 */
	public void setIsFailOnErrorProperty(String isFailOnErrorProperty) {
		this.isFailOnErrorProperty = isFailOnErrorProperty;
	}

	/**
	 * Defines the global property to use to determine if the build should fail (if error conditions are found).  Use 
	 * this method to inform the listener to look for a different property other than the default name, 
	 * com.ibm.teami.build.ant.failOnError.level.
	 * @param failOnErrorLevelProperty
	 */
	public void setFailOnErrorLevelProperty(String failOnErrorLevelProperty) {
		this.failOnErrorLevelProperty = failOnErrorLevelProperty;
	}

}
