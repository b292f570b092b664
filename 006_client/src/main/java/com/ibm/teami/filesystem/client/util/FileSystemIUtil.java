package com.ibm.teami.filesystem.client.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.access.User;
import com.ibm.etools.iseries.comm.ISeriesAPIErrorCodeException;
import com.ibm.etools.iseries.comm.ISeriesListLibraries;
import com.ibm.etools.iseries.comm.ISeriesListMembers;
import com.ibm.etools.iseries.comm.ISeriesListObjectLocks;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.ISeriesRetrieveDatabaseFileDescription;
import com.ibm.etools.iseries.comm.QSYSCheckUserAuthority;
import com.ibm.etools.iseries.comm.filters.ISeriesLibraryFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesMemberFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostFormatDefinition;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostMemberBasic;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectLock;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectNameOnly;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.LicenseNotGrantedException;
import com.ibm.team.repository.common.PermissionDeniedException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IAncestorReport;
import com.ibm.team.scm.common.dto.IComponentizedAncestorList;
import com.ibm.team.scm.common.internal.dto.NameItemPair;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.internal.metadata.Attributes;
import com.ibm.teami.filesystem.client.internal.metadata.IFSMetadataResources;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;
import com.ibm.teami.filesystem.common.util.IProjectInfo;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

public class FileSystemIUtil
{
	private static FileSystemIUtil util;
	
	/**
	 * Authority names are fixed-width fields of 10 characters each, padded with blanks, so the
	 * padding must be kept.
	 */
	private final static String READ_AUTHORITIES = "*READ     "; 

	/**
	 * Six 10-character authority fields concatenated into 60 characters. Every one of them must be
	 * held for the check to pass.
	 */
	private final static String WRITE_AUTHORITIES = "*READ     *ADD      *DLT      *OBJMGT   *OBJOPR   *EXECUTE  ";

	private final long FILE_SIZE_UNKNOWN = -1L;

	/**
	 * One lister per AS400 connection object, created on first use and kept until
	 * clearISeriesListMaps() runs.
	 */
	private static HashMap<AS400, ISeriesListLibraries> listLibs = new HashMap<AS400, ISeriesListLibraries>();
	private static HashMap<AS400, ISeriesListObjects> listObjs = new HashMap<AS400, ISeriesListObjects>();
	private static HashMap<AS400, ISeriesListObjectLocks> listObjLocks = new HashMap<AS400, ISeriesListObjectLocks>();
	private static HashMap<AS400, ISeriesListMembers> listMbrs = new HashMap<AS400, ISeriesListMembers>();

	private FileSystemIUtil()
	{

	}

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static FileSystemIUtil getInstance()
	{
		if (util == null)
			util = new FileSystemIUtil();
		return util;
	}

	private static ISeriesListLibraries getListLibraries(AS400 as400)
	{
		ISeriesListLibraries listLibraries = listLibs.get(as400);
		if (listLibraries == null)
		{
			listLibraries = new ISeriesListLibraries(as400);
			listLibs.put(as400, listLibraries);
		}
		return listLibraries;
	}

	private static ISeriesListObjects getListObjects(AS400 as400)
	{
		ISeriesListObjects listObjects = listObjs.get(as400);
		if (listObjects == null)
		{
			listObjects = new ISeriesListObjects(as400);
			listObjs.put(as400, listObjects);
		}
		return listObjects;
	}

	private static ISeriesListObjectLocks getListObjectLocks(AS400 as400)
	{
		ISeriesListObjectLocks listObjectLocks = listObjLocks.get(as400);
		if (listObjectLocks == null)
		{
			listObjectLocks = new ISeriesListObjectLocks(as400);
			listObjLocks.put(as400, listObjectLocks);
		}
		return listObjectLocks;
	}

	private static ISeriesListMembers getListMembers(AS400 as400)
	{
		ISeriesListMembers listMembers = listMbrs.get(as400);
		if (listMembers == null)
		{
			listMembers = new ISeriesListMembers(as400);
			listMbrs.put(as400, listMembers);
		}
		return listMembers;
	}

	/**
	 * Lists all the IProjects marked within the given workspace in all
	 * components. This method delegates to {@link #getIProjects(IWorkspaceHandle, IComponentHandle, ITeamRepository, IProgressMonitor)}
	 * to accomplish this. This method does not check to see if the IProjects are
	 * actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param repository
	 * @param monitor
	 * @return list of IProjects
	 * @throws TeamRepositoryException
	 */
	public List<IFolderHandle> getIProjects(IWorkspaceHandle workspaceHandle,
			ITeamRepository repository, IProgressMonitor monitor)
			throws TeamRepositoryException
	{
		// 20 ticks go to opening the connection and 80 are split evenly, one per component.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager.getWorkspaceConnection(workspaceHandle, progress.newChild(20));
		List<IFolderHandle> projects = new ArrayList<IFolderHandle>();
		List<IComponentHandle> componentHandles = workspaceConnection.getComponents();
		SubMonitor loopProgress = progress.newChild(80).setWorkRemaining(componentHandles.size());
		for(IComponentHandle componentHandle : componentHandles)
		{
			projects.addAll(getIProjects(workspaceHandle, componentHandle, repository, loopProgress.newChild(1)));
		}
		return projects;
	}

	/**
	 * Lists all the IProjects marked in the given workspace in the given
	 * component. This method does not check to see if the IProjects are
	 * actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param componentHandle
	 * @param repository
	 * @param monitor
	 * @return list of IProjects
	 * @throws TeamRepositoryException
	 */
	public List<IFolderHandle> getIProjects(IWorkspaceHandle workspaceHandle,
			IComponentHandle componentHandle, ITeamRepository repository,
			IProgressMonitor monitor) throws TeamRepositoryException
	{
		IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager.getWorkspaceConnection(workspaceHandle, null);
		List<IFolderHandle> projects = new ArrayList<IFolderHandle>();
		IConfiguration configuration = workspaceConnection.configuration(componentHandle);
		// Only direct children of the component root are considered as projects.
		Map childEntries = configuration.childEntriesForRoot(null);
		for(Iterator i = childEntries.values().iterator(); i.hasNext();)
		{
			IVersionableHandle versionableHandle = (IVersionableHandle) i.next();
			if (versionableHandle instanceof IFolderHandle)
			{
				IFolderHandle folderHandle = (IFolderHandle) versionableHandle;
				if (isIProject(folderHandle, configuration))
				{
					projects.add(folderHandle);
				}
			}
		}
		return projects;
	}

	/**
	 * Lists all the IProjects marked in the given workspace in all components.
	 * This method delegates to {@link #getIProjectsWithNames(IWorkspaceHandle, IComponentHandle, ITeamRepository, boolean)}
	 * to accomplish this. This method does not check to see if the IProjects are
	 * actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param repository
	 * @param includeNonMigratedProjects
	 * @return list of Maps containing IProject name mapped to the IProject
	 *         handle
	 * @throws TeamRepositoryException
	 */
	public List<Map<String, IFolderHandle>> getIProjectsWithNames(
			IWorkspaceHandle workspaceHandle, ITeamRepository repository,
			boolean includeNonMigratedProjects) throws TeamRepositoryException
	{
		IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager.getWorkspaceConnection(workspaceHandle, null);
		List<Map<String, IFolderHandle>> projects = new ArrayList<Map<String, IFolderHandle>>();
		List<IComponentHandle> componentHandles = workspaceConnection.getComponents();
		for(IComponentHandle componentHandle : componentHandles)
		{
			projects.addAll(getIProjectsWithNames(workspaceHandle, componentHandle, repository, includeNonMigratedProjects));
		}
		return projects;
	}
	
	/**
	 * Lists all the IProjects marked in the given workspace in the given
	 * component. This method checks the .project file's contents to confirm
	 * that they are IBMi projects. This method does not check to see if the
	 * IProjects are actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param componentHandle
	 * @param repository
	 * @param includeNonMigratedProjects
	 * @return list of Maps containing IProject name mapped to the IProject
	 *         handle
	 * @throws TeamRepositoryException
	 */
	public List<Map<String, IFolderHandle>> getIProjectsWithNames(
			IWorkspaceHandle workspaceHandle, IComponentHandle componentHandle,
			ITeamRepository repository, boolean includeNonMigratedProjects)
			throws TeamRepositoryException
	{
		IWorkspaceManager workspaceManager = SCMPlatform
				.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager
				.getWorkspaceConnection(workspaceHandle, null);
		// Each map holds exactly one name. A list of maps, rather than one map, keeps same-name
		// projects from different components apart.
		List<Map<String, IFolderHandle>> projects = new ArrayList<Map<String, IFolderHandle>>();
		IConfiguration configuration = workspaceConnection
				.configuration(componentHandle);
		Map<String, IVersionableHandle> childEntries = configuration
				.childEntriesForRoot(null);
		Iterator<String> iterator = childEntries.keySet().iterator();
		String projectName = null;
		IVersionableHandle versionableHandle = null;
		while (iterator.hasNext())
		{
			projectName = (String) iterator.next();
			versionableHandle = (IVersionableHandle) childEntries
					.get(projectName);
			if (versionableHandle instanceof IFolderHandle)
			{
				IFolderHandle folderHandle = (IFolderHandle) versionableHandle;
				if (isIProject(folderHandle, configuration))
				{
					boolean addToList = true;
					if (!includeNonMigratedProjects
							&& isUsingOldPropertiesModel(folderHandle,
									configuration))
					{
						addToList = false;
					}
					if (addToList)
					{
						Map<String, IFolderHandle> map = new HashMap<String, IFolderHandle>();

						map.put(projectName, folderHandle);
						projects.add(map);
					}
				}
			}
		}
		return projects;
	}

	/**
	 * Lists all the IProjects marked within the given workspace in all
	 * components. This method delegates to {@link #getIProjectsWithInfos(IWorkspaceHandle, ITeamRepository, boolean, boolean)}
	 * with <code>false</code> as <code>assumeProjectsAreIBMiProjects</code>. 
	 * This method does not check to see if the IProjects are actually 
	 * accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param repository
	 * @param includeNonMigratedProjects if <code>true</code> will include IProjects 
	 * 			that are using the older metadata format/properties. Non-migrated IProjects 
	 * 			are not recommended for use
	 * @return list of IProjectInfo objects
	 * @throws TeamRepositoryException
	 */
	public List<IProjectInfo> getIProjectsWithInfos(
			IWorkspaceHandle workspaceHandle, ITeamRepository repository,
			boolean includeNonMigratedProjects) throws TeamRepositoryException
	{
		return getIProjectsWithInfos(workspaceHandle, repository, includeNonMigratedProjects, false);
	}

	/**
	 * Lists all the IProjects marked within the given workspace in all
	 * components. This method does not check to see if the IProjects are
	 * actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param repository
	 * @param includeNonMigratedProjects
	 * @param assumeProjectsAreIBMiProjects
	 * @return list of IProjectInfo objects
	 * @throws TeamRepositoryException
	 */
	public List<IProjectInfo> getIProjectsWithInfos(
			IWorkspaceHandle workspaceHandle, ITeamRepository repository,
			boolean includeNonMigratedProjects, boolean assumeProjectsAreIBMiProjects) throws TeamRepositoryException
	{
		IWorkspaceManager workspaceManager = SCMPlatform
				.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager
				.getWorkspaceConnection(workspaceHandle, null);
		List<IProjectInfo> projects = new ArrayList<IProjectInfo>();
		List<IComponentHandle> componentHandles = workspaceConnection.getComponents();
		for (IComponentHandle componentHandle : componentHandles) {
			List<IProjectInfo> projectsInComponent = getIProjectsWithInfos(workspaceHandle, componentHandle,
					repository, includeNonMigratedProjects, assumeProjectsAreIBMiProjects);
			// Names are compared only against projects from earlier components, before this
			// component's projects are added. Within one component the names come from map keys,
			// so they cannot repeat there.
			markDuplicateNames(projects, projectsInComponent);
			projects.addAll(projectsInComponent);
		}
		return projects;
	}

	/**
	 * Lists all the IProjects marked within the given workspace in all
	 * components. This method delegates to {@link #getIProjectsWithInfos(IWorkspaceHandle, ITeamRepository, boolean, boolean, IProgressMonitor)}
	 * with <code>false</code> as <code>assumeProjectsAreIBMiProjects</code>. 
	 * This method does not check to see if the IProjects are actually 
	 * accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param repository
	 * @param includeNonMigratedProjects if <code>true</code> will include IProjects 
	 * 			that are using the older metadata format/properties. Non-migrated IProjects 
	 * 			are not recommended for use
	 * @param monitor
	 * @return list of IProjectInfo objects
	 * @throws TeamRepositoryException
	 */
	public List<IProjectInfo> getIProjectsWithInfos(
			IWorkspaceHandle workspaceHandle, ITeamRepository repository,
			boolean includeNonMigratedProjects, IProgressMonitor monitor) throws TeamRepositoryException
	{	
		return getIProjectsWithInfos(workspaceHandle, repository, includeNonMigratedProjects, false, monitor);
	}
	
	/**
	 * Lists all the IProjects within the given workspace in all components
	 * by looking up the ancestors of every <code>.project</code> file.
	 * This method does not check to see if the IProjects are 
	 * actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param repository
	 * @param includeNonMigratedProjects
	 * @param assumeProjectsAreIBMiProjects
	 * @param monitor
	 * @return list of IProjectInfo objects
	 * @throws TeamRepositoryException
	 */
	public List<IProjectInfo> getIProjectsWithInfos(
			IWorkspaceHandle workspaceHandle, ITeamRepository repository,
			boolean includeNonMigratedProjects, boolean assumeProjectsAreIBMiProjects, IProgressMonitor monitor) throws TeamRepositoryException
	{
		IWorkspaceManager workspaceManager = SCMPlatform
				.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager
				.getWorkspaceConnection(workspaceHandle, null);
		// This finds .project files at any depth in every component, unlike the per-component
		// overload, which only looks at root folders.
		List<IComponentizedAncestorList> ancestorList = workspaceConnection.configuration().fetchAncestorsByName(".project", monitor);
		List<IProjectInfo> allProjects = new ArrayList<IProjectInfo>();
		for (IComponentizedAncestorList ancestor : ancestorList)
		{
			// checkProgress accepts a null monitor.
			// Cancelling throws OperationCanceledException.
			checkProgress(monitor);
			IComponentHandle componentHandle = ancestor.getComponent();
			IConfiguration configuration = workspaceConnection.configuration(componentHandle);
			Map<UUID, IAncestorReport> reports = ancestor.getAncestorReports();
			Set<UUID> uuids = reports.keySet();
			for (UUID uuid : uuids) 
			{
				checkProgress(monitor);
				IAncestorReport report = reports.get(uuid);
				List nameItemPairs = report.getNameItemPairs();
				// The path runs from the root to the .project file. More than two entries means
				// the file's parent folder is a real folder below the root.
				if (nameItemPairs.size() > 2)
				{
					NameItemPair pair = (NameItemPair) nameItemPairs.get(nameItemPairs.size() - 1);
					if (".project".equals(pair.getName()))
					{
						// The entry before .project is the folder that holds it, and that folder
						// is reported as the project.
						NameItemPair projectPair = (NameItemPair) nameItemPairs.get(nameItemPairs.size() - 2);
						if ((assumeProjectsAreIBMiProjects || FileSystemIUtil.getInstance().isIProject((IFileItemHandle) pair.getItem(), configuration))
								&& (assumeProjectsAreIBMiProjects || includeNonMigratedProjects || !isUsingOldPropertiesModel((IFolderHandle) projectPair.getItem(), configuration))) 
						{
							IProjectInfo info = new IProjectInfo(projectPair.getName(), (IFolderHandle) projectPair.getItem(), componentHandle);
							allProjects.add(info);
						}
					}
				}
			}
		}
		return allProjects;
	}

	/**
	 * Lists all the IProjects marked in the given workspace in the given
	 * component, with <code>false</code> as <code>assumeProjectsAreIBMiProjects</code>.
	 */
	public List<IProjectInfo> getIProjectsWithInfos
		(IWorkspaceHandle workspaceHandle, IComponentHandle componentHandle,
			ITeamRepository repository, boolean includeNonMigratedProjects)
			throws TeamRepositoryException
	{
		return getIProjectsWithInfos(workspaceHandle, componentHandle, repository, includeNonMigratedProjects, false);
	}

	/**
	 * Lists all the IProjects marked in the given workspace in the given
	 * component. If <code>assumeProjectsAreIBMiProjects</code> is
	 * set to <code>true</code> the method will perform faster by skipping the 
	 * <code>.project</code> check. This method does not check to see if the 
	 * IProjects are actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param componentHandle
	 * @param repository
	 * @param includeNonMigratedProjects
	 * @param assumeProjectsAreIBMiProjects
	 * @return list of IProjectInfo objects
	 * @throws TeamRepositoryException
	 */
	public List<IProjectInfo> getIProjectsWithInfos
		(IWorkspaceHandle workspaceHandle, IComponentHandle componentHandle,
			ITeamRepository repository, boolean includeNonMigratedProjects, boolean assumeProjectsAreIBMiProjects)
			throws TeamRepositoryException
	{
		IWorkspaceManager workspaceManager = SCMPlatform
				.getWorkspaceManager(repository);
		IWorkspaceConnection workspaceConnection = workspaceManager
				.getWorkspaceConnection(workspaceHandle, null);
		List<IProjectInfo> projects = new ArrayList<IProjectInfo>();
		IConfiguration configuration = workspaceConnection.configuration(componentHandle);
		Map<String, IVersionableHandle> childEntries = configuration.childEntriesForRoot(null);
		Iterator<String> iterator = childEntries.keySet().iterator();
		String projectName = null;
		IVersionableHandle versionableHandle = null;
		while (iterator.hasNext())
		{
			projectName = (String) iterator.next();
			versionableHandle = (IVersionableHandle) childEntries.get(projectName);
			if (versionableHandle instanceof IFolderHandle)
			{
				IFolderHandle folderHandle = (IFolderHandle) versionableHandle;
				// With assume set, .project is not read and the legacy-properties filter is
				// skipped too, so includeNonMigratedProjects has no effect.
				if (assumeProjectsAreIBMiProjects || isIProject(folderHandle, configuration))
				{
					boolean addToList = true;
					if (!assumeProjectsAreIBMiProjects && !includeNonMigratedProjects && isUsingOldPropertiesModel(folderHandle, configuration))
					{
						addToList = false;
					}
					if (addToList)
					{
						IProjectInfo info = new IProjectInfo(projectName, folderHandle, componentHandle);
						projects.add(info);
					}
				}
			}
		}
		return projects;
	}

	/**
	 * Takes a list of IProjectInfo objects and compares them to the projectsInComponent
	 * and sets the <code>duplicate</code> attribute on the IProjectInfo objects.
	 * For a same-name IProjects, both IProjectInfo objects will have the same 
	 * <code>duplicate</code> attribute value.
	 * 
	 * @param projects list of IProjectInfo objects
	 * @param projectsInComponent single component of IProjectInfo objects
	 */
	private void markDuplicateNames(List<IProjectInfo> projects, List<IProjectInfo> projectsInComponent)
	{
		for (IProjectInfo projectInfo : projectsInComponent)
		{
			String name = projectInfo.getName();
			for (IProjectInfo projectInfo1 : projects)
			{
				// Names are compared case-sensitively.
				if (name.equals(projectInfo1.getName()))
				{
					projectInfo.setDuplicateInWorkspace(true);
					projectInfo1.setDuplicateInWorkspace(true);
				}
			}
		}
	}
	
	/**
	 * .project is looked up only directly inside the folder. A folder without one, or with a
	 * non-file entry of that name, is not an IProject.
	 */
	public boolean isIProject(IFolderHandle folderHandle,
			IConfiguration configuration) throws TeamRepositoryException
	{
		// Fetch the .project file
		IVersionableHandle versionableHandle = (IVersionableHandle) configuration
				.childEntries(folderHandle, null).get(".project");
		if (versionableHandle != null
				&& versionableHandle instanceof IFileItemHandle)
		{
			IFileItemHandle projectDescriptionFileHandle = (IFileItemHandle) versionableHandle;
			IFileItem projectDescriptionFile = getFileItem(
					projectDescriptionFileHandle, configuration);
			IFileContent content = projectDescriptionFile.getContent();
			InputStream inputStream = FileSystemCore.getContentManager(
					configuration.teamRepository()).retrieveContentStream(
					projectDescriptionFile, content, null);
			boolean isIProject = false;
			try
			{
				isIProject = checkInputStreamIsIProject(inputStream);
				return isIProject;
			} catch (IOException e)
			{
				throw new TeamRepositoryException(e);
			} finally
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
				}
			}
		}
		return false;
	}

	/**
	 * Fetches the .project file and confirms that it is an IProject by checking
	 * for the project nature <code>com.ibm.etools.iseries.perspective.nature</code>.
	 * 
	 * @param fileHandle [IFileItemHandle] for the .project file in the folder you want to test
	 * @param configuration [IConfiguration] connection
	 * @return <code>true</code> if <code>.project</code> indicates that the project container is an IProject. <code>false</code> otherwise.
	 * @throws TeamRepositoryException
	 */
	public boolean isIProject(IFileItemHandle fileHandle, IConfiguration configuration)
		throws TeamRepositoryException
	{
		IFileItem projectDescriptionFile = getFileItem(
				fileHandle, configuration);
		IFileContent content = projectDescriptionFile.getContent();
		InputStream inputStream = FileSystemCore.getContentManager(
				configuration.teamRepository()).retrieveContentStream(
				projectDescriptionFile, content, null);
		boolean isIProject = false;
		try
		{
			isIProject = checkInputStreamIsIProject(inputStream);
			return isIProject;
		} catch (IOException e)
		{
			throw new TeamRepositoryException(e);
		} finally
		{
			try
			{
				inputStream.close();
			} catch (IOException e)
			{
			}
		}

	}
	
	/**
	 * Reads an InputStream and confirms that it is an IProject by checking
	 * for the project nature <code>com.ibm.etools.iseries.perspective.nature</code>.
	 * 
	 * @param inputStream InputStream you want to read
	 * @return <code>true</code> if <code>inputStream</code> is an IProject. <code>false</code> otherwise.
	 */

	private boolean checkInputStreamIsIProject(InputStream inputStream)
	throws IOException
	{
		String eiseriesActualNature = "com.ibm.etools.iseries.perspective.nature";
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		// Lines are matched one at a time after trimming, so the nature is only recognised when
		// its opening tag starts a line.
		String line = reader.readLine();
		while (line != null)
		{
			line = line.trim();
			if (line.startsWith("<nature>"))
			{
				int index = line.indexOf("</nature>");
				// 8 is the length of "<nature>", so the substring is the text between the tags.
				// For example, "<nature>x</nature>" gives "x".
				String nature = line.substring(8, index);
				if (nature.equals(eiseriesActualNature))
				{
					return true;
				}
			}
			line = reader.readLine();
		}
		return false;
	}

	/**
	 * Tests whether the IProject is already in the latest properties model or not.
	 * To achieve this, we test for the existence of the legacy <code>.iseries_project_properties</code>
	 * file.
	 * 
	 * @param folderHandle
	 * @param configuration
	 * @return <code>true</code> if the IProject uses the older model. <code>false</code> otherwise.
	 * @throws TeamRepositoryException
	 */
	public boolean isUsingOldPropertiesModel(IFolderHandle folderHandle, IConfiguration configuration)
			throws TeamRepositoryException
	{
		// Any entry with this name counts, whether it is a file or a folder.
		if (configuration.childEntries(folderHandle, null).get(".iseries_project_properties") != null)
		{
			// the old model is being used as we have found the properties file
			return true;
		}
		return false;
	}

	/**
	 * <p>Filters out IProjects that are using the older properties model (defined by existence of <code>.iseries_project_properties</code> file)</p>
	 * <i>NOTE: to use this API on IProjects you need to supply the listing of IProjects and the configuration</i>
	 * 
	 * @param iPrjHandles
	 * @param configuration
	 * @return list not including IProjects that are using an older properties model
	 * @throws TeamRepositoryException
	 */
	public List<IFolderHandle> filterOutLegacyIProjects(List<IFolderHandle> iPrjHandles, IConfiguration configuration) 
		throws TeamRepositoryException
	{
		List<IFolderHandle> nonLegacyProjects =
			new ArrayList<IFolderHandle>(iPrjHandles.size());
		for (IFolderHandle iPrjHandle : iPrjHandles)
		{
			if (!isUsingOldPropertiesModel(iPrjHandle, configuration))
			{
				nonLegacyProjects.add(iPrjHandle);
			}
		}
		return nonLegacyProjects;
		
	}
	
	/**
	 * Lists all the IProjects within the given workspace in all components 
	 * that have no library mapped in their IProjectToLibraryMap. This method
	 * delegates to {@link #getNonMappedIProjects(IWorkspaceHandle, IComponentHandle, ITeamRepository, IProgressMonitor)}.<br>
	 * <br>
	 * This method does not check to see if the IProjects are actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param repository
	 * @param monitor
	 * @return list of non-mapped IProjects
	 * @throws TeamRepositoryException
	 */
	public List<IFolderHandle> getNonMappedIProjects(IWorkspaceHandle workspaceHandle, 
			ITeamRepository repository, IProgressMonitor monitor) 
		throws TeamRepositoryException
	{
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection wsConn = manager.getWorkspaceConnection(workspaceHandle, progress.newChild(30));
		ArrayList<IFolderHandle> nonMappedProjectsList = new ArrayList<IFolderHandle>();
		List<IComponentHandle> componentHandles = wsConn.getComponents();
		// Returning here avoids splitting the remaining 70 ticks over zero components.
		if(componentHandles == null || componentHandles.isEmpty())
		{
			return nonMappedProjectsList;
		}
		SubMonitor loopProgress = progress.newChild(70).setWorkRemaining(componentHandles.size());
		for(IComponentHandle componentHandle : componentHandles)
		{
			nonMappedProjectsList.addAll(getNonMappedIProjects(workspaceHandle, 
					componentHandle, repository, loopProgress.newChild(1)));
		}
		return nonMappedProjectsList;
	}
	
	/**
	 * Lists all the IProjects in the given workspace and component that either
	 * have no IProjectToLibraryMap, or whose mapping does not define the 
	 * library property. IProjects using the older properties model are
	 * left out.<br>
	 * <br>
	 * This method does not check to see if the IProjects are actually accessible by the user.
	 * 
	 * @param workspaceHandle
	 * @param componentHandle
	 * @param repository
	 * @param monitor
	 * @return list of non-mapped IProjects
	 * @throws TeamRepositoryException
	 */
	public List<IFolderHandle> getNonMappedIProjects(IWorkspaceHandle workspaceHandle, 
			IComponentHandle componentHandle, ITeamRepository repository, IProgressMonitor monitor)
		throws TeamRepositoryException
	{
		// Five steps of 20 ticks each make up 100.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		ArrayList<IFolderHandle> nonMappedProjectsList = new ArrayList<IFolderHandle>();
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection wsConn = manager.getWorkspaceConnection(workspaceHandle, progress.newChild(20));
		IConfiguration configuration = wsConn.configuration(componentHandle);
		List <IFolderHandle> projectHandles = getIProjects(workspaceHandle, componentHandle, repository, progress.newChild(20));
		projectHandles = filterOutLegacyIProjects(projectHandles, configuration);
		IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repository.getClientLibrary(IScmIClientLibrary.class);
		IWorkspaceIHandle workspaceIHandle = clientLibrary.getWorkspaceI(workspaceHandle, progress.newChild(20));
		// Without an IBM i workspace there can be no mappings, so every non-legacy project counts
		// as non-mapped.
		if (workspaceIHandle == null)
		{
			return projectHandles;
		}
		List<IProjectToLibraryMapHandle> mappingHandles = 
			clientLibrary.getProjectToLibraryMappings(workspaceIHandle, projectHandles, progress.newChild(20)); 
		if(mappingHandles == null || mappingHandles.isEmpty())
		{
			return projectHandles;
		}
		String library;
		IFolderHandle projectHandle;
		IProjectToLibraryMap temp;
		SubMonitor loopProgress = progress.newChild(20).setWorkRemaining(mappingHandles.size());
		for(IProjectToLibraryMapHandle mapHandle : mappingHandles)
		{
			// The full mapping item is fetched to read its folder and library.
			temp = (IProjectToLibraryMap)
				repository.itemManager().fetchCompleteItem(mapHandle,
						1, loopProgress.newChild(1));
			projectHandle = temp.getFolder();
			library = temp.getLibrary();
			// A library that is null, empty or only blanks counts as not mapped.
			if(library == null || library.equals(""))
			{
				nonMappedProjectsList.add(projectHandle);
			}
			else
			{
				library = library.trim();
				if(library.equals(""))
				{
					nonMappedProjectsList.add(projectHandle);
				}
			}
			// Each project that has a mapping is removed here, so whatever remains after the loop
			// has no mapping at all.
			projectHandles = removeProjectHandle(projectHandle, projectHandles);
		}
		// The result lists projects with blank mappings first, then projects without any mapping.
		if(projectHandles.size() > 0)
		{
			for(IFolderHandle projectHandle2 : projectHandles)
			{
				nonMappedProjectsList.add(projectHandle2);
			}
			return nonMappedProjectsList;
		}
		else
		{
			return nonMappedProjectsList;
		}
	}

	/**
	 * Returns a new list containing folderHandles without projectHandle.
	 * <br><br>
	 * Uses the sameItemId to identify the item to remove. 
	 * 
	 * @param projectHandle
	 * @param folderHandles
	 * @return new list without projectHandle
	 */
	public List<IFolderHandle> removeProjectHandle(IFolderHandle projectHandle, List<IFolderHandle> folderHandles)
	{
		// Works on a copy, so the caller's list is never changed.
		List<IFolderHandle> tempFolderHandles = new ArrayList<IFolderHandle>(folderHandles);
		for(IFolderHandle folderHandle : folderHandles)
		{
			// Matches by item id, so a handle of the same item in any state is dropped, and so is
			// every such occurrence.
			if(folderHandle.sameItemId(projectHandle) == true)
				tempFolderHandles.remove(folderHandle);
		}
		return tempFolderHandles;
	}
	
	public IFolderHandle getFolderHandle(IVersionableHandle versionableHandle)
	{
		IFolderHandle folderHandle = (IFolderHandle)versionableHandle;
		return folderHandle;
	}
	
	public IFileItemHandle getFileHandle(IVersionableHandle versionableHandle)
	{
		IFileItemHandle fileHandle = (IFileItemHandle)versionableHandle;
		return fileHandle;
	}

	public IFolder getFolder(IFolderHandle folderHandle, IConfiguration configuration)
	throws TeamRepositoryException
	{
		IFolder folder = (IFolder) configuration.fetchCompleteItem(folderHandle, null);
		return folder;
	}
	
	public IFileItem getFileItem(IFileItemHandle fileItemHandle, IConfiguration configuration)
	throws TeamRepositoryException
	{
		IFileItem fileItem = (IFileItem) configuration.fetchCompleteItem(fileItemHandle, null);
		return fileItem;
	}	
	
	/**
	 * Status code 9 under the plug-in id, with no cause attached.
	 */
	private FileSystemStatusException createAmbiguousSelectorException(
			String message)
	{
		return new FileSystemStatusException(new Status(IStatus.ERROR,
				"com.ibm.teami.filesystem.client", 
				9, message, null));
	}

	/**
	 * Permission failures keep the server's message but drop the cause. License failures use
	 * StatusHelper_12 and keep the cause. Anything else uses the caller's message.
	 */
	private FileSystemStatusException wrap(TeamRepositoryException e,
			String failureMsg)
	{
		if (e instanceof PermissionDeniedException)
			return createFailureException(((PermissionDeniedException) e)
					.getLocalizedMessage(), 18, null);
		if (e instanceof LicenseNotGrantedException)
			return createFailureException(NLS.bind(
					Messages.StatusHelper_12, e.getMessage()),
					29, e);

		return createFailureException(failureMsg, 3, e);
	}

	private FileSystemStatusException createFailureException(String message, int errorCode,
			Throwable t)
	{
		return new FileSystemStatusException(new Status(IStatus.ERROR,
				"com.ibm.teami.filesystem.client", errorCode, message, t));
	}

	/**
	 * Returns null, not an exception, when the folder no longer exists in the configuration, so
	 * callers must test for null.
	 */
	private Map<String, IVersionableHandle> findAllChildrenEntry(IConfiguration wsConfiguration, IFolderHandle folder)
	throws TeamRepositoryException
	{
		try {
			return wsConfiguration.childEntries(folder, null);
		} catch (ItemNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Strips from the last dot. "a.b.c" gives "a.b", and ".project" gives "".
	 */
	public static String stripFileExtension(String name){
			int index = name.lastIndexOf('.');
			return index == -1 ? name : name.substring(0,index); 
	}
	
	/**
	 * Removes trailing blanks and control characters, that is, anything <= ' '. An all-blank
	 * string gives "".
	 */
	public static String trailingTrim(String temp){
		int len = temp.length() - 1;
        while (len>=0 && temp.charAt(len) <= ' ')
        	--len;
        return temp.substring(0,len+1);        
	}
	
	/**
	 * Construct a remote absolute path 
	 * @param libName
	 * @param sourceFileName
	 * @param memberName
	 * @return
	 */
	public static String getRemotePath(String libName, String sourceFileName, String memberName){
		// Cuts at the first dot, not the last. For example, "ABC.X.Y" in library L, file F gives
		// "/QSYS.LIB/L.LIB/F.FILE/ABC.MBR".
		int index = memberName.indexOf('.');
		String tempMemberName = (index == -1) ? memberName : memberName.substring(0, index);
		return new StringBuilder("/QSYS.LIB/").append(libName).append(".LIB/").append(sourceFileName).append(".FILE/").append(tempMemberName).append(".MBR").toString();
	}
	public static String getRemotePath(String libName, String sourceFileName){
		return new StringBuilder("/QSYS.LIB/").append(libName).append(".LIB/").append(sourceFileName).append(".FILE").toString();
	}
	/**
	 * Unlike the file form, this path ends with a slash.
	 */
	public static String getRemotePath(String libName){
		return new StringBuilder("/QSYS.LIB/").append(libName).append(".LIB/").toString();
	}

	public static ISeriesHostMemberBasic getHostMember(String libraryName, String sourceFileName, String memberName, AS400 as400)
	throws Exception
	{
		ISeriesListMembers pgm= FileSystemIUtil.getListMembers(as400);
		// Every yen sign in the member name becomes '$' before the filter is built.
		if (memberName.contains("\u00a5")){
			memberName = memberName.replace('\u00a5', '$');
		}
		// The filter has the form LIB/FILE(MBR). Only the first match is returned.
		List list= pgm.getList(new ISeriesMemberFilterString(libraryName+'/'+
				sourceFileName+'('+memberName+')')); //$NON-NLS-1$
		if (list.size()>0){
			return (ISeriesHostMemberBasic)list.get(0);
		} else {
			return null;
		}
	}
	

	/**
	 * Get a host member modification timestamp
	 * @param libraryName
	 * @param sourceFileName
	 * @param memberName
	 * @return UTC time or -1 if not found
	 * @throws Exception 
	 */
	public static long getHostMemberTimestamp(String libraryName, String sourceFileName, String memberName, AS400 as400)
	throws Exception
	{
		ISeriesHostMemberBasic remoteMember = getHostMember(libraryName, sourceFileName, memberName, as400);
		if (remoteMember == null){
			return -1;
		} else {
			return convertLocal2UTC(remoteMember.getDateModified().getTime());
		}
	}

	
	/**
	 * Determine whether a host member exists
	 * @param libraryName
	 * @param sourceFileName
	 * @param memberName
	 * @return
	 * @throws Exception
	 */
	public static boolean isHostMemberExist(String libraryName, String sourceFileName, String memberName, AS400 as400)
	throws Exception
	{
		ISeriesHostMemberBasic remoteMember = getHostMember(libraryName, sourceFileName, memberName, as400);
		if (remoteMember != null){
			return true;
		}  else {
			return false;
		}
	}

	
	/**
	 * Get a host object
	 * @param libraryName
	 * @param sourceFileName
	 * @param type
	 * @param subtype
	 * @return the object or null if not found or the lookup fails
	 */
	public static ISeriesHostObjectBasic getHostObject(String libraryName, String sourceFileName, String type, String subtype, AS400 as400)
	{
		try {
	
			String objType ="";
			if (type!=null){
				// Builds, for example, " OBJTYPE(*FILE:PF-SRC)". The subtype is used only when a
				// type is given, and a null type gives no OBJTYPE clause at all.
				objType=" OBJTYPE("+type;
				if (subtype!=null){
					objType= objType+":"+subtype;
				}
				objType=objType+")";
			}
			
			ISeriesListObjects pgm= FileSystemIUtil.getListObjects(as400);
			List list= pgm.getList(new ISeriesObjectFilterString(libraryName+'/'+sourceFileName+objType)); 
			if (list.size()>0){
				return (ISeriesHostObjectBasic)list.get(0);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Obtain a host source file modification timestamp
	 * @param libraryName
	 * @param sourceFileName
	 * @return UTC time or -1 if not found
	 */
	public static long getHostSourceFileTimestamp(String libraryName, String sourceFileName, AS400 as400)
	{
		return getHostObjectTimestamp(libraryName, sourceFileName, "*FILE", "PF-SRC",as400);
	}

	
	/**
	 * Obtain a host save file modification timestamp
	 * @param libraryName
	 * @param saveFileName
	 * @return UTC time or -1 if not found
	 */
	public static long getHostSaveFileTimestamp(String libraryName, String saveFileName, AS400 as400)
	{
		return getHostObjectTimestamp(libraryName, saveFileName, "*FILE", "SAVF",as400);
	}
	
		
	/**
	 * Obtain a host object modification timestamp
	 * @param libraryName
	 * @param objectName
	 * @param type
	 * @param subtype
	 * @return UTC time or -1 if not found
	 */
	public static long getHostObjectTimestamp(String libraryName, String objectName, String type, String subtype, AS400 as400)
	{
		ISeriesHostObjectBasic remoteObject = getHostObject(libraryName, objectName, type, subtype, as400);

		if (remoteObject == null){
			return -1;
		} else {
			return convertLocal2UTC(remoteObject.getDateModified().getTime());
		}
	}
	
	/**
	 * Determine whether a host object exists
	 * @param libraryName
	 * @param objectName
	 * @param type
	 * @param subtype
	 * @return if object exists
	 */
	public static boolean isHostObjectExist(String libraryName, String objectName, String type, String subtype, AS400 as400)
	{
		ISeriesHostObjectBasic remoteObject = getHostObject(libraryName, objectName, type, subtype, as400);

		if (remoteObject != null){
			return true;
		}  else {
			return false;
		}
	}
	
	/**
	 * Get a host library 
	 * @param libraryName
	 * @return
	 * @throws Exception
	 */
	public static ISeriesHostObjectBasic getHostLibrary(String libraryName, AS400 as400)
	throws Exception
	{
		ISeriesListObjects pgm= FileSystemIUtil.getListObjects(as400);
		List list= pgm.getList(new ISeriesLibraryFilterString(libraryName)); 
		if (list.size()>0){
			return (ISeriesHostObjectBasic)list.get(0);
		} else {
			return null;
		}
	}

	
	/**
	 * Determine whether a host library exists
	 * @param libraryName
	 * @return if host library exists
	 */
	public static boolean isHostLibraryExist(String libraryName, AS400 as400)
	throws Exception
	{
		ISeriesHostObjectBasic remoteObject = getHostLibrary(libraryName, as400);

		if (remoteObject != null){
			return true;
		}  else {
			return false;
		}
	}


	public static boolean isIBMiHiddenFolder(String name){
		return name.equals(".ibmi");
	}
	
	public static boolean isHiddenFolder(String name){
		// Any leading dot counts, so ".ibmi" is hidden as well.
		return name.startsWith(".");
	}

	public static boolean isSourceFile(String type, String subType){
		if (type.equalsIgnoreCase("*FILE") && subType.equalsIgnoreCase("PF-SRC") ){ //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}  else {
			return false;
		}
	}

	public static boolean isSaveFile(String type, String subType){
		if (type.equalsIgnoreCase("*FILE") && subType.equalsIgnoreCase("SAVF") ){ //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}  else {
			return false;
		}
	}

	/**
	 * Method to check user authority <br> 
	 * The objectType could be *FILE, *DTAARA etc
	 * 
	 * @param as400
	 * @param library
	 * @param object
	 * @param objectType
	 * @param authorityList
	 * @return "true" indicates the user is authorized
	 */
	public boolean checkAuthority(AS400 as400, String library, String object, String objectType, String authorityList)
	{
		// "*CURRENT" checks the authority of the connection's signed-on user. Any exception from
		// the API is reported as not authorized.
		QSYSCheckUserAuthority api = new QSYSCheckUserAuthority(as400, "*CURRENT", library, object, objectType);
		try {
			return api.checkAuthority(authorityList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	
	/**
	 * Method to check file read authority
	 * @param as400
	 * @param library
	 * @param fileName
	 * @return
	 */
	public boolean checkFileReadAuthority(AS400 as400, String library, String fileName)
	{
		return checkAuthority(as400, library, fileName, "*FILE", READ_AUTHORITIES); 

	}


	/**
	 * Method to check file write authority
	 * @param as400
	 * @param library
	 * @param fileName
	 * @return
	 */
	public boolean checkFileWriteAuthority(AS400 as400, String library, String fileName)
	{
		return checkAuthority(as400, library, fileName, "*FILE", WRITE_AUTHORITIES);
	}
	

	/**
	 *  1: *SHRNUP - Shared no update
	 *  2: *SHRRD - Shared for read
	 *  3: *SHRUPD - Share allow update
	 *  4: *EXCLRD - Exclusive for read
	 *  5: *EXCL - Exclusive lock state
	 *  6: *EXCLNC - Exclusive no control allowed
	 *  Determine the member has the lock
	 * @param as400
	 * @param library
	 * @param fileName
	 * @param memberName
	 * @return
	 */	
	public ISeriesHostObjectLock queryMemberLock(AS400 as400, String library, String fileName, String memberName)
	{
		List<ISeriesHostObjectLock> locks =listMemberLocks(as400, library, fileName, memberName);
		if (locks!=null){
			for (int i=0; i<locks.size(); i++){
				String lockState=((ISeriesHostObjectLock)locks.get(i)).getLockState();
				// Only *SHRUPD, *EXCLRD, *SHRNUP and *EXCL count, compared case-insensitively.
				// *SHRRD and *EXCLNC locks are passed over, and the first qualifying lock wins.
				if (lockState.equalsIgnoreCase("*shrupd") || //$NON-NLS-1$ 
					lockState.equalsIgnoreCase("*exclrd") || //$NON-NLS-1$ 
					lockState.equalsIgnoreCase("*shrnup") || //$NON-NLS-1$
					lockState.equalsIgnoreCase("*excl") 	//$NON-NLS-1$
					){ 
					return ((ISeriesHostObjectLock)locks.get(i));
				}
			}
			return null;
		} else {
			return null;
		}
	}
	/**
	 * Lists the locks on a member; an empty list if the lookup fails
	 */
	protected List<ISeriesHostObjectLock> listMemberLocks(AS400 as400, String library, String fileName, String memberName)
	{
		ISeriesListObjectLocks listObjLocks = getListObjectLocks(as400);
		try {
			// The object type is also blank-padded to 10 characters. On any failure an empty list
			// is returned, never null.
			return listObjLocks.getList(library, fileName, "*FILE     ", memberName);
		} catch (Exception e) {
			return new ArrayList<ISeriesHostObjectLock>(0);
		}
	}


	/**
	 * Obtain library name for a given string
	 */
	public String getLibraryName(AS400 as400, String libraryName)
	{
		// A quoted name that is already upper case has its first and last characters removed.
		// "\"MYLIB\"" becomes "MYLIB", while a quoted name with lower case keeps its quotes.
		if(libraryName.startsWith("\"") && libraryName.equals(libraryName.toUpperCase()))
		{
			libraryName =  libraryName.substring(1,libraryName.length()-1).toUpperCase();
		}
		ISeriesLibraryFilterString filterString = new ISeriesLibraryFilterString(libraryName);
		ISeriesListLibraries listLibraries = FileSystemIUtil.getListLibraries(as400);
		// This sets the info level on the cached lister shared by all callers for this connection.
		listLibraries.setInfoLevel(0);
		List results = null;
		try {
			 results = listLibraries.getListNameOnly(filterString);
			 if(results == null || results.size() == 0)
			 {
				 return null;
			 }
			 else
			 {
				 ISeriesHostObjectNameOnly library = (ISeriesHostObjectNameOnly)results.get(0);
				return library.getName();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Test if the library exists on the As400 system
	 */
	public boolean isLibraryExists(AS400 as400, String libraryName)
	{
		// Same quote handling as getLibraryName, so both methods resolve the same input to the
		// same library.
		if(libraryName.startsWith("\"") && libraryName.equals(libraryName.toUpperCase()))
		{
			libraryName =  libraryName.substring(1,libraryName.length()-1).toUpperCase();
		}
		ISeriesLibraryFilterString filterString = new ISeriesLibraryFilterString(libraryName);
		ISeriesListLibraries listLibraries = FileSystemIUtil.getListLibraries(as400);
		listLibraries.setInfoLevel(0);
		List results = null;
		try {
			 results = listLibraries.getListNameOnly(filterString);
			 if(results == null || results.size() == 0)
			 {
				 return false;
			 }
			 else
			 {
				 return true;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	
	/**
	 * Get source file attributes. 
	 * The following properties will be retrieved.
	 *		CCSID
	 *		RecordLength
	 * @param libraryName
	 * @param sourceFileName
	 * @return null if not obtain any data from server.
	 */
	public Attributes getSourceFileAttributes(AS400 as400, String libraryName, String sourceFileName)
	{
		Attributes attributes = new Attributes();
		
		try {
			ISeriesRetrieveDatabaseFileDescription retriever = new ISeriesRetrieveDatabaseFileDescription(as400);
			attributes.setProperty(IIBMiPropertyKeyConstants.KEY_CCSID.toString(), String.valueOf(retriever.retrieveFileCCSID(libraryName, sourceFileName)));
			// The record length comes from the first record format of the file. Any failure
			// discards both values and returns null rather than partial attributes.
			IISeriesHostFormatDefinition formatDefinition = retriever.retrieveFormatDefinition(libraryName, sourceFileName, "*FIRST");
			attributes.setProperty(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString(),  String.valueOf(formatDefinition.getLength()));
			return attributes;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Method to check record length
	 * @param as400
	 * @param libraryName
	 * @param sourceFileName
	 * @return
	 */
	public String getSourceFileRecordLength(AS400 as400, String libraryName, String sourceFileName) throws ISeriesAPIErrorCodeException
	{
		try {
			ISeriesRetrieveDatabaseFileDescription retriever = new ISeriesRetrieveDatabaseFileDescription(as400);
			IISeriesHostFormatDefinition formatDefinition = retriever.retrieveFormatDefinition(libraryName, sourceFileName, "*FIRST");
			return String.valueOf(formatDefinition.getLength());
		}  catch (ISeriesAPIErrorCodeException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Expands every single quote in the text description to a pair of
	 * single quotes, i.e. "'" -> "''".
	 */
	public String massageTextDescription(String textDescription)
	{
		StringBuffer temp = new StringBuffer(textDescription);
		String quote = "'";
		int index = -1;
		int startIndex = 0;
		index = temp.indexOf(quote, startIndex);
		while (index != -1)
		{
			// A quote in the last position is doubled by appending, because there is nothing after
			// it to insert before.
			if(index >=(temp.length() -1))
			{
				temp = temp.append(quote);
				break;
			}
			else
			{
				temp = temp.insert(index+1, quote);
				// Skips past the pair just formed so it is not expanded again. "it's" becomes
				// "it''s", and "''" becomes "''''".
				startIndex = index + 2;
			}
			index = temp.indexOf(quote, startIndex);
		}
		return temp.toString();	
	}
		
	/**
	 * Download file. localFile is overwritten by the contents of remoteFile;
	 * if localFile does not already exist, it is created.
	 * 
	 * @param remoteFile Remote IFSFile from which to download.
	 * @param localFile Local File to which to download. The parent directory 
	 * of this file will be created if it does not already exist.
	 * @param monitor Optional progress monitor.
	 * @return <code>true</code> if the download completed, <code>false</code> otherwise.
	 */
	public boolean downloadFile(IFSFile remoteFile, File localFile, IProgressMonitor monitor)
	{

		IFSFileInputStream inputStream = null;
		BufferedInputStream bufInputStream = null;
		FileOutputStream outputStream = null;
		BufferedOutputStream bufOutputStream = null;
		
		boolean isCancelled = false;
		
		try
		{
			//  ----- Initialize input stream.
			String remotePath = remoteFile.getAbsolutePath();
			AS400 systemConnection = remoteFile.getSystem();
			// A fresh IFSFile is built from the same system and path before its length is read.
			IFSFile ifsFile = new IFSFile(systemConnection, remotePath);

			long totalBytes = ifsFile.length();

			if (monitor != null)
			{
				monitor.beginTask(remotePath, (int) totalBytes);
			}
			
			if (!localFile.exists())
			{
				File parentDir = localFile.getParentFile();
				parentDir.mkdirs();
			}


			inputStream = new IFSFileInputStream(ifsFile);
			bufInputStream = new BufferedInputStream(inputStream, 4096);
			

			// **** Initialize Target output stream
			outputStream = new FileOutputStream(localFile);
			bufOutputStream = new BufferedOutputStream(outputStream, 4096);
				
			
	        byte buffer[] = new byte[ 4096 ]; 
	        int numToRead = 0;
	        
	        //  ****** Pipe the data
	        long totalSent = 0;
	        int available = bufInputStream.available();
	        
	        // Copying stops when available() reports 0, when read returns -1, or when the monitor
	        // is cancelled. A cancelled download leaves the bytes copied so far in localFile.
	        while (available > 0 && !isCancelled){

	        	numToRead = (available < buffer.length) ? available : buffer.length;
		        int bytesRead;
		        bytesRead = bufInputStream.read(buffer, 0, numToRead);

		        if (bytesRead == -1){
		        	break;
		        }
	        	totalSent = totalSent + bytesRead;
		        bufOutputStream.write(buffer, 0, bytesRead);

	            if (monitor != null){
					monitor.worked(bytesRead);
					// Sizes are shown in thousands of bytes. For example, 2,500,000 bytes shows as
					// "2500 KB".
					long percent = (totalSent * 100)/totalBytes;
					String[] substitutions = {(totalSent/1000)+" KB", (totalBytes/1000)+" KB", percent+"%"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					String msgTxt = NLS.bind(IFSMetadataResources.FILEMSG_MSG_PERCENT_DONE, substitutions); 
					monitor.subTask(msgTxt);
					isCancelled = monitor.isCanceled();
	            }
		        available = bufInputStream.available();
	       }

		} 
		catch (Exception e) {
			// Failures are printed, not thrown; the download then returns false.
			e.printStackTrace();
			return false;
		}
		finally
		{
			try {
				if (bufInputStream != null)
					bufInputStream.close();
				if (bufOutputStream != null)
					bufOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// False after a cancel or any exception. Otherwise true.
		return !isCancelled;
	}
	

	/**
	 * Upload file. 
	 * 
	 * @param localFile local source file. 
	 * @param remoteFile a remote IFSFile to which to upload.
	 * @return <code>true</code> if the upload completed, <code>false</code> otherwise.
	 */
	public boolean uploadFile(File localFile, IFSFile remoteFile)
	{
		IProgressMonitor monitor = null;
		BufferedInputStream bufInputStream = null;
		IFSFileOutputStream outputStream = null;
		BufferedOutputStream bufOutputStream = null;
		
		boolean isCancelled = false;
		long srcBytes = localFile.length();
		try
		{
			FileInputStream inputStream = new FileInputStream(localFile.getAbsolutePath());
			bufInputStream = new BufferedInputStream(inputStream, 4096);

			
			// **** Initialize Target output stream
			outputStream = new IFSFileOutputStream(remoteFile);
			
			bufOutputStream = new BufferedOutputStream(outputStream, 4096);
			
			// Returns false without copying if the remote file is missing and cannot be created.
			if (!remoteFile.exists()){
				boolean created = remoteFile.createNewFile();
				if (!created){
					return false;
				}
			}

			//  ****** Pipe the data
			long totalSent = 0;
	        byte [] buffer = new byte[ 4096 ]; 
	        int numToRead = 0;
	        int available = bufInputStream.available();
	        
	        while (available > 0 && !isCancelled){
	            
	        	numToRead = (available < buffer.length) ? available : buffer.length;
	            
		        int bytesRead;
		        bytesRead = bufInputStream.read(buffer, 0, numToRead);
		        if (bytesRead == -1){
		        	break;
		        }
	        	totalSent = totalSent + bytesRead;
		        bufOutputStream.write(buffer, 0, bytesRead);

				if (monitor != null)  {
					// progress is only reported when the total size is known
					if (srcBytes != FILE_SIZE_UNKNOWN){
						monitor.worked(bytesRead);
						long percent = (totalSent * 100)/srcBytes;
						
						String[] substitutions = {(totalSent/1000)+" KB", (srcBytes/1000)+" KB", percent+"%"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						String msgTxt = NLS.bind(IFSMetadataResources.FILEMSG_MSG_PERCENT_DONE, substitutions); 
						monitor.subTask(msgTxt);
					}
					isCancelled = monitor.isCanceled();
				}
				
		        available = bufInputStream.available();
	       }

		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally
		{
			try {
				if (bufInputStream != null)
					bufInputStream.close();
				if (bufOutputStream != null)
					bufOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// False after a cancel, a failed create or any exception. Otherwise true.
		return !isCancelled;
	}

	public int getEditingCCSID(String libraryName, String sourceFileName, AS400 as400) throws FileSystemStatusException
	{
		try {
			ProgramCall pgm = new ProgramCall(as400);
			Job job = pgm.getServerJob();		
			// 305: user name attribute of the job
			User user = new User(as400, (String)job.getValue(305));
			int ccsid =  user.getCCSID();
			// A negative user CCSID falls back to the system value QCCSID.
			if (ccsid < 0){
				SystemValue qccsid = new SystemValue(as400, "QCCSID");
				ccsid =  (Integer)qccsid.getValue();
			}
			// 65535, -1 and 0 all count as no usable CCSID. The order of preference is the user
			// profile, then QCCSID, then the source file, then the server job.
			if (ccsid == 65535 ||
					ccsid == -1 ||
					ccsid == 0){
				// Use the file ccsid
				ISeriesRetrieveDatabaseFileDescription api = new ISeriesRetrieveDatabaseFileDescription(as400);
				ccsid= api.retrieveFileCCSID(libraryName, sourceFileName);
				if (ccsid == 65535 ||
						ccsid == -1 ||
						ccsid == 0){
					// Last resort: the CCSID of the server job that ProgramCall runs under.
					ccsid =  job.getCodedCharacterSetID();
				}
			}
			return ccsid;
		} catch (Exception e) {
			throw createFailureException(e.getMessage(), 113, e);
		}
	}

	/**
	 * @param monitor if <code>null</code>, a new NullProgressMonitor will be
	 * created.
	 * @param ticks to allocate for this operation
	 * @return [IProgressMonitor] not <code>null</code>.
	 */
	public static IProgressMonitor getMonitor(IProgressMonitor monitor, int ticks)
	{
		if(monitor == null)
		{
			// use dummy monitor
			monitor = new NullProgressMonitor();
		}
		// beginTask is called on the caller's monitor too, so it must not already have begun a
		// task.
		monitor.beginTask("", ticks);
		return monitor;
	}

	public static void checkProgress(IProgressMonitor monitor) throws OperationCanceledException {
		if (monitor != null && monitor.isCanceled()) throw new OperationCanceledException();
	}
	
	/**
	 * Returns the timestamp with the current local offset added. The host listing times above go
	 * through this before being returned.
	 */
	public static long convertLocal2UTC(long timestamp)
	{
		Calendar cal = new GregorianCalendar();
		// Adds the local zone and daylight-saving offset in effect now, not at the time of the
		// timestamp. For example, at UTC-5 with no DST the offset is -18,000,000 ms, so the result
		// is five hours earlier.
		int offset = (cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET));
		return timestamp+offset;
	}
	/**
	 * Finds and returns the <code>.ibuild</code> file inside the
	 * <code>.ibmi</code> folder of the project.
	 * If it is not found <code>null</code> is returned.
	 * 
	 * @param projectHandle [IFolderHandle] for project you want to get the build file for
	 * @param configuration [IConfiguration] connection to current IWorkspaceConnection
	 * @return [IFileItemHandle] for the <code>.ibuild</code> file contained within the project
	 * @throws TeamRepositoryException
	 */
	public IFileItemHandle getIProjectBuildFile(IFolderHandle projectHandle,
			IConfiguration configuration) throws TeamRepositoryException
	{
		// Looks only at project/.ibmi/.ibuild. If either entry is missing or has the wrong type,
		// the result is null.
		IVersionableHandle metadataTempHandle = (IVersionableHandle) configuration
				.childEntries(projectHandle, null).get(".ibmi"); //$NON-NLS-1$
		if (metadataTempHandle != null && metadataTempHandle instanceof IFolderHandle)
		{
			IFolderHandle metadataFolderHandle = (IFolderHandle)metadataTempHandle;
			IVersionableHandle buildTempHandle = (IVersionableHandle) configuration
					.childEntries(metadataFolderHandle, null).get(".ibuild"); //$NON-NLS-1$
			if (buildTempHandle != null && buildTempHandle instanceof IFileItemHandle)
			{
				return (IFileItemHandle)buildTempHandle;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Resets all the internal ISeries List maps to lower memory consumption.
	 */
	public static void clearISeriesListMaps()
	{
		// Later lookups create new listers for each connection.
		listLibs.clear();
		listMbrs.clear();
		listObjLocks.clear();
		listObjs.clear();
	}
}
