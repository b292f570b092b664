/*
 * Builds a tree of compile contributions, folder packages and source entries for an Ant build
 * task, then publishes it to a team build result in the repository. Callers pass each source
 * file's relative path to createPath. A bare file name becomes a flat contribution. A longer path
 * creates one contribution per first path segment and nested folder packages below it, adding
 * file, error and warning counts at each level. The contributions collection and the projects map
 * build up across calls until publishBuildResultContributions sets each contribution's status,
 * saves packages bottom-up and attaches everything to the build result. The repository connection,
 * build result and request are resolved lazily from Ant project properties whose names start with
 * env.
 */
package com.ibm.teamp.build.ant.task;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.common.model.IBuildRequestHandle;
import com.ibm.team.build.common.model.IBuildResult;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.common.model.ICompileContribution;
import com.ibm.team.build.common.model.ICompilePackage;
import com.ibm.team.build.common.model.ICompileProblem;
import com.ibm.team.build.common.model.ICompileSource;
import com.ibm.team.build.internal.client.util.ContentUtil;
import com.ibm.team.enterprise.build.ant.internal.utils.AuthenticationUtilities;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class AbstractCompilePublisherTask extends Task {

	/**
	 * Cached logged-in repository; null until getTeamRepository first runs, then reused by every
	 * later call.
	 */
	private ITeamRepository fTeamRepository = null;
	/**
	 * Cached build result, fetched once by getBuildResult and reused afterwards.
	 */
	private IBuildResult fBuildResult = null;

	/**
	 * Keeps one source file's problems as text plus counts. The counts are separate from the text,
	 * so each addError must be paired with incrementErrorCount (and the same for warnings), as
	 * createSimpleContribution does.
	 */
	public class FileInfoRecord{
		
		private static final char newLine = '\n';
		
		int errorCount;
		int warningCount;
		StringBuffer warnings;
		StringBuffer errors;
		
		public FileInfoRecord(){
			
			this.errorCount = 0;
			this.warningCount = 0;
			this.warnings = new StringBuffer();
			this.errors = new StringBuffer();
			
		}
		
		public void incrementErrorCount(){
			this.errorCount++;
		}
		
		public void incrementWarningCount(){
			this.warningCount++;
		}
		
		public void addWarning(double lineNum, String msg){
			addRecord(this.warnings, lineNum, msg);
		}
		
		public void addError(double lineNum, String msg){
			addRecord(this.errors, lineNum, msg);
		}
		
		/**
		 * A newline is added only when the buffer already holds text, so there is no leading
		 * newline. Because lineNum is a double it prints with a decimal part: addError(12, "bad")
		 * then addError(30, "worse") gives "12.0: bad\n30.0: worse".
		 */
		private void addRecord(StringBuffer buffer, double lineNum, String msg){
			if(!"".equals(buffer.toString())){
				buffer.append(newLine);
			}
			
			buffer.append(lineNum);
			buffer.append(": ");
			buffer.append(msg);
		}
		
		public String getWarnings(){
			return this.warnings.toString();
		}
		
		public String getErrors(){
			return this.errors.toString();
		}
		
		public int getWarningCount(){
			return this.warningCount;
		}
		
		public int getErrorCount(){
			return this.errorCount;
		}
		
	}
	
	/**
	 * Every contribution created by createProject or createCompileContribution is added here and
	 * stays until publishBuildResultContributions saves and attaches them all.
	 */
	protected Collection<IBuildResultContribution> contributions = new LinkedList<IBuildResultContribution>();
	
	protected Map<String, ICompilePackage> packages = new HashMap<String, ICompilePackage>();
	
	/**
	 * Maps a first path segment to its contribution, so later files under the same project reuse
	 * it instead of creating a second one.
	 */
	protected Map<String, ICompileContribution> projects = new HashMap<String, ICompileContribution>();
	
	static {
		// Runs once when the class loads. It starts the team platform only if it is not already
		// running, then initializes the build model package and file system core before any method
		// creates build items.
		if (!TeamPlatform.isStarted()) {
			TeamPlatform.startup();
		}
		BuildItemFactory.initializeBuildPackage();
		FileSystemCore.startUp();
	}
	
	/**
	 * Linear scan that returns the first package whose name equals name, or null when none match.
	 * addCompilePackage relies on that null to decide to create a new folder.
	 */
	public ICompilePackage searchListForFolder(List<ICompilePackage> packages, String name){

		Iterator iterator = packages.iterator();
		ICompilePackage tmp = null;
		while (iterator.hasNext()){
			tmp = (ICompilePackage)iterator.next();
			if (name.equals(tmp.getPackageName())){
				return tmp;
			}
		}
		return null;
	}
	
	public IBuildRequest getBuildRequest() throws TeamRepositoryException, IOException {
		// Parses the env.requestUUID project property into a handle and fetches the full item;
		// getTeamRepository logs in on first use.
		IBuildRequestHandle buildRequestHandle = (IBuildRequestHandle)IBuildRequest.ITEM_TYPE.createItemHandle(UUID.valueOf(getProject().getProperty("env.requestUUID")), null); //$NON-NLS-1$
		IBuildRequest buildRequest = (IBuildRequest)getTeamRepository().itemManager().fetchCompleteItem(buildRequestHandle, 1, getProgressMonitor());
		return buildRequest;
	}
	
	public String getRelativeFileName(String fullFilename, String loadDir){
		
		// Returns null for an empty or null load directory, so callers get no relative path rather
		// than the full one.
		if("".equals(loadDir) || loadDir == null){
			return null;
		}
		
		if(fullFilename.contains(loadDir)){
			// The cut is made at loadDir's length, so the remainder is correct only when loadDir
			// is the leading part. A trailing slash stays at the front: "/src/" and "/src" both
			// turn "/src/p/a.c" into "/p/a.c", and createPath's tokenizer then skips the leading
			// slash.
			if(loadDir.charAt(loadDir.length() - 1) == '/'){
				return fullFilename.substring(loadDir.length() - 1);
			} else {
				return fullFilename.substring(loadDir.length());
			}
		} else {
			return null;
		}
		
	}
	
	//Adds the files into the model not as project and package folders, but as one list of files. 
	//This is done if the relative path consists of a single file name instead of a directory path
	public void createSimpleContribution(ICompileSource sourceFile) throws IOException, FileNotFoundException, TeamRepositoryException{
		
		FileInfoRecord fileInfo = new FileInfoRecord();
		
		List<ICompileProblem> errors = sourceFile.getErrors();
		List<ICompileProblem> warnings = sourceFile.getWarnings();
		
		for(ICompileProblem compileProblem : errors){
			fileInfo.addError(compileProblem.getLineNumber(), compileProblem.getMessageText());
			fileInfo.incrementErrorCount();
		}
		for(ICompileProblem compileProblem : warnings){
			fileInfo.addWarning(compileProblem.getLineNumber(), compileProblem.getMessageText());
			fileInfo.incrementWarningCount();
		}
		
		// The source path becomes the contribution's label and no package tree is built, so this
		// file shows as its own top-level entry.
		createCompileContribution(sourceFile.getSourcePath(), fileInfo.getWarningCount(), fileInfo.getErrorCount(), fileInfo.getWarnings(), fileInfo.getErrors(), getBuildResult(), getTeamRepository());
		
	}
	
	public ICompilePackage addProject(String projectName, IBuildResultHandle buildResult, ICompileSource sourceFile){
		
		// The first file for a project creates its contribution and top-level package; later files
		// reuse both through the map.
		ICompileContribution project = this.projects.get(projectName);
		if (project == null){
			project = createProject(projectName, buildResult);
			this.projects.put(projectName, project);
		}
		//We use the class count to count how many source files a folder contains
		project.setClassCount(project.getClassCount() + 1);
		// Errors and warnings are also summed at contribution level, and
		// publishBuildResultContributions reads these totals to choose the status.
		project.setErrorCount(project.getErrorCount() + sourceFile.getErrorCount());
		project.setWarningCount(project.getWarningCount() + sourceFile.getWarningCount());
		
		List<ICompilePackage> projectPackages = project.getCompilePackages();
		
		// createProject puts exactly one package in this list, so index 0 is the project's
		// top-level package that folders hang under.
		return projectPackages.get(0);
	}
	
	public void recursivelyAddFolder(ICompilePackage compilePackage, StringTokenizer tokenizedFilename, ICompileSource sourceFile, IBuildResultHandle buildResult){

		// Uses up one segment per call. The last segment is the file name and is attached to the
		// current package; each earlier segment becomes a folder or reuses one. For "src/a.c"
		// under project package P, "src" adds folder S to P and raises P's counts, then "a.c" goes
		// into S.
		String name = tokenizedFilename.nextToken();
		if (!tokenizedFilename.hasMoreTokens()){
			addSourceFile(compilePackage, sourceFile);
			return;
		}
		ICompilePackage nextCompilePackage = addCompilePackage(compilePackage, name, sourceFile.getErrorCount(), sourceFile.getWarningCount(), buildResult);
		recursivelyAddFolder(nextCompilePackage, tokenizedFilename, sourceFile, buildResult);
		
	}
	
	public void createPath(String relativeFilename, ICompileSource sourceFile, IBuildResultHandle buildResult) throws IOException, FileNotFoundException, TeamRepositoryException{
		
		// Splitting on "/" drops empty segments, so leading, trailing or doubled slashes create no
		// empty folders. A path with no segments matches neither branch below and records nothing.
		StringTokenizer tokenizedFilename = new StringTokenizer(relativeFilename, "/");
	
		int directories = tokenizedFilename.countTokens();
		//If the relative path is a single file name, there is no directory structure.
		//Create a simple contribution for the source file. If we have more than one token, then there is enough
		//path info to create a package structure down to the source file
		if(directories == 1){
			createSimpleContribution(sourceFile);
		} else if (directories > 1){
			
			//Grab the project name which is the first token in the filename
			String projectName = tokenizedFilename.nextToken();
			
			// For "proj/src/a.c", "proj" names the contribution and the remaining "src" and "a.c"
			// are walked by recursivelyAddFolder.
			ICompilePackage project = addProject(projectName, buildResult, sourceFile);
			recursivelyAddFolder(project, tokenizedFilename, sourceFile, buildResult);
			
		}
		
	}
	
	public ICompileSource createSourceFile(String filename, String path){
		
		ICompileSource compileSource = BuildItemFactory.createCompileSource();
		// Only name and path are set here; errors, warnings and their counts are left to the
		// caller.
		compileSource.setSourceName(filename);
		compileSource.setSourcePath(path);
		return compileSource;
	}
	
	
	public void addSourceFile(ICompilePackage compilePackage, ICompileSource sourceFile){
		
		// Adds the file's counts to the package that holds it directly; each ancestor got the same
		// amounts from addCompilePackage on the way down.
		compilePackage.setErrorCount(compilePackage.getErrorCount() + sourceFile.getErrorCount());
		compilePackage.setWarningCount(compilePackage.getWarningCount() + sourceFile.getWarningCount());
		//We use this as a field to count how many files are in a folder
		compilePackage.setClassCount(compilePackage.getClassCount() + 1);
		
		List<ICompileSource> sourceFiles = compilePackage.getCompileSources();
		sourceFiles.add(sourceFile);
		
	}
	
	public ICompilePackage addCompilePackage(ICompilePackage compilePackage, String compilePackageLabel, int errorCount, int warningCount, IBuildResultHandle buildResult){
		
		List<ICompilePackage> subPackages = compilePackage.getSubCompilePackages();
		
		// Reuses an existing subfolder of that name, so files in the same directory share one
		// package.
		ICompilePackage subCompilePackage = searchListForFolder(subPackages, compilePackageLabel);
		
		if(subCompilePackage == null){
			subCompilePackage = BuildItemFactory.createCompilePackage();
			subCompilePackage.setPackageName(compilePackageLabel);
			subCompilePackage.setPackageType("folder");
			subCompilePackage.setBuildResult(buildResult);
			
			subPackages.add(subCompilePackage);
		}
		
		//Use the class count field to count the files in the folder
		compilePackage.setClassCount(compilePackage.getClassCount() + 1);
		// The parent, not the subfolder, gets the counts here. The subfolder gets its share at the
		// next level or in addSourceFile, so each level on the path ends up with one more file and
		// the file's totals.
		compilePackage.setErrorCount(compilePackage.getErrorCount() + errorCount);
		compilePackage.setWarningCount(compilePackage.getWarningCount() + warningCount);
		
		
		return subCompilePackage;
		
	}
	
	public ICompileContribution createProject(String compileContributionLabel, IBuildResultHandle buildResult){
	
		ICompileContribution compileContribution = BuildItemFactory.createCompileContribution();
		compileContribution.setBuildResult(buildResult);
		//Add a single top level package for the project
		List<ICompilePackage> compilePackageList = compileContribution.getCompilePackages();
		
		ICompilePackage compilePackage = BuildItemFactory.createCompilePackage();
		
		compilePackage.setPackageName(compileContributionLabel);
		compilePackage.setPackageType("project");
		compilePackage.setBuildResult(buildResult);
		
		compilePackageList.add(compilePackage);
		
		IBuildResultContribution buildResultContribution = BuildItemFactory.createBuildResultContribution();
		
		buildResultContribution.setLabel(compileContributionLabel);
		buildResultContribution.setImpactsPrimaryResult(true);
		buildResultContribution.setExtendedContribution(compileContribution);
		buildResultContribution.setExtendedContributionTypeId(ICompileContribution.EXTENDED_CONTRIBUTION_TYPE_ID);
        
		
		// Added right away while its counts are still zero; the status is set only in
		// publishBuildResultContributions, after all files are in.
		contributions.add(buildResultContribution);
		
		return compileContribution;
		
	}
	
	public void createCompileContribution(String compileContributionLabel, int warningCount, int errorCount, String warnings, String errors, IBuildResultHandle buildResult, ITeamRepository teamRepository) throws TeamRepositoryException{
			
		ICompileContribution compileContribution = BuildItemFactory.createCompileContribution();
		compileContribution.setWarningCount(warningCount);
		compileContribution.setErrorCount(errorCount);
		compileContribution.setBuildResult(buildResult);
		
		// Empty text means no problems of that kind, so no content is stored and the field stays
		// unset.
		if(!"".equals(warnings)){
			compileContribution.setWarnings(ContentUtil.stringToContent(teamRepository, warnings, new NullProgressMonitor()));
		}
		
		if(!"".equals(errors)){
			compileContribution.setErrors(ContentUtil.stringToContent(teamRepository, errors, new NullProgressMonitor()));
		}

		IBuildResultContribution buildResultContribution = BuildItemFactory.createBuildResultContribution();
		
		buildResultContribution.setLabel(compileContributionLabel);
		buildResultContribution.setImpactsPrimaryResult(true);
		buildResultContribution.setExtendedContribution(compileContribution);
		buildResultContribution.setExtendedContributionTypeId(ICompileContribution.EXTENDED_CONTRIBUTION_TYPE_ID);
		
		contributions.add(buildResultContribution);
			
	}
	
	private void saveCompilePackage(ICompilePackage compilePackage, ITeamRepository teamRepository, IProgressMonitor monitor) throws TeamRepositoryException {
		// Subfolders are saved before their parent, depth-first through the whole subtree.
		for (Object subpackage : compilePackage.getSubCompilePackages()) {
			saveCompilePackage((ICompilePackage)subpackage, teamRepository, monitor);
		}
		ClientFactory.getTeamBuildClient(teamRepository).save(compilePackage, monitor);
	}
	
	/**
	 * Save the now-complete set of contributions.
	 */
	protected void publishBuildResultContributions(IBuildResult buildResult, ITeamRepository teamRepository, IProgressMonitor monitor) throws TeamRepositoryException {
		for (IBuildResultContribution contrib : contributions) {
			// Each contribution added by this class wraps an ICompileContribution, and this cast
			// depends on that.
			ICompileContribution compileContrib = (ICompileContribution)contrib.getExtendedContribution();
			// set status after all files have been added
			if(compileContrib.getErrorCount() > 0 ){
				contrib.setStatus(BuildStatus.ERROR);
			} else if (compileContrib.getWarningCount() > 0) {
				contrib.setStatus(BuildStatus.WARNING);
			} else {
				contrib.setStatus(BuildStatus.OK);
			}
			
			// Packages are saved before the contribution that holds them. All contributions are
			// then attached to the result in one call after the loop.
			for (Object compilePackage : compileContrib.getCompilePackages()) {
				saveCompilePackage((ICompilePackage)compilePackage, teamRepository, monitor);
			}

			//Save the compile contribution as a top level element
			ClientFactory.getTeamBuildClient(teamRepository).save(compileContrib, monitor);
		}
		ClientFactory.getTeamBuildClient(teamRepository).addBuildResultContributions(buildResult, contributions.toArray(new IBuildResultContribution[contributions.size()]), monitor);
	}
	
	protected IBuildResult getBuildResult() throws BuildException {
		try {
			// Fetched once and cached; any lookup or I/O failure is rethrown as an Ant
			// BuildException, which fails the task.
			if (fBuildResult == null) {
				IBuildResultHandle resultHandle = getBuildResultHandle();
				fBuildResult = (IBuildResult)getTeamRepository().itemManager().fetchCompleteItem(resultHandle, 1, getProgressMonitor());
			}
			return fBuildResult;
		} catch (ItemNotFoundException e) {
			throw new BuildException(e);
		} catch (TeamRepositoryException e) {
			throw new BuildException(e);
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so Java requires this catch to
			// come before the IOException one.
			throw new BuildException(e);
		} catch (IOException e) {
			throw new BuildException(e);
		}
	}

	protected IBuildResultHandle getBuildResultHandle() throws TeamRepositoryException {
		return (IBuildResultHandle)IBuildResult.ITEM_TYPE.createItemHandle(UUID.valueOf(getBuildResultUUID()), null);
	}

	protected String getBuildResultUUID() {
		return getProject().getProperty("env.buildResultUUID"); //$NON-NLS-1$
	}
	
	public String getRepositoryAddress() throws FileNotFoundException, IOException {
		return getProject().getProperty("env.repositoryAddress"); //$NON-NLS-1$
	}
	
	protected ITeamRepository getTeamRepository() throws TeamRepositoryException, FileNotFoundException, IOException {
		// Logs in once using the address, user and password-file properties, then keeps the
		// repository for all later calls.
		if (fTeamRepository == null) {
			Project p = getProject();
			fTeamRepository = AuthenticationUtilities.getLoggedInTeamRepository(p, getRepositoryAddress(), getUserId(), new File(getPasswordFile())); 
		}
		return fTeamRepository;
	}

	protected IProgressMonitor getProgressMonitor() {
		// Each call returns a new monitor that ignores progress, so nothing is reported.
		return new NullProgressMonitor();
	}
	
	public String getUserId() throws FileNotFoundException, IOException {
		return getProject().getProperty("env.JAZZ_USER"); //$NON-NLS-1$
	}
	
	public String getPasswordFile() throws FileNotFoundException, IOException {
		return getProject().getProperty("env.JAZZ_PASSWORD_FILE"); //$NON-NLS-1$
	}
	
	
	protected String getProvidedPassword() throws TeamRepositoryException, FileNotFoundException, IOException {
		File passwordFile = new File(getPasswordFile()); 
		// Any decryption failure is wrapped as TeamRepositoryException, so callers handle a single
		// checked type.
		try {
			return decryptPassword(passwordFile);
		} catch (Exception e) {
			throw new TeamRepositoryException(e);
		}
	}
	
	/**
	 * Decrypt the password from the given file.
	 * 
	 * @param passwordFile the file containing the encrypted password.
	 * @return the decrypted password
	 * @throws Exception
	 */
	protected String decryptPassword(File passwordFile) throws Exception {
		// Delegates to the password helper; a subclass can override this to read the file another
		// way.
		return IBMIPasswordHelper.getPassword(passwordFile);
	}
	
}
