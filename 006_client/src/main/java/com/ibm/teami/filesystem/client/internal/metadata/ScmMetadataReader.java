/*
 * Builds the metadata tree for one library from an SCM workspace: it fetches the project folder
 * and, when a mapping library is set, walks that folder's children. Subfolders become source files
 * whose file items become members, and top-level files ending in SAVF become save files.
 * Attributes for every object come from one ScmAttributesReader, which is first handed the
 * property files of the hidden IBM i folder.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class ScmMetadataReader
{
	private final ITeamRepository repository;
	private final IWorkspaceHandle workspaceHandle;
	
	public ScmMetadataReader(ITeamRepository repository, IWorkspaceHandle workspaceHandle)
	{
		this.repository = repository;
		this.workspaceHandle = workspaceHandle;
	}
	
	public ScmLibraryMetadata getLibraryMetadata(ScmComponentMetadata componentMetadata, IFolderHandle iProjectHandle, String mappingLibrary, IProgressMonitor monitor) throws Exception
	{
		IComponentHandle componentHandle = componentMetadata.getComponentHandle();
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repository);
		IWorkspaceConnection wsConn = manager.getWorkspaceConnection(workspaceHandle, monitor);
		// Only the name property is fetched, as the library needs nothing else from the project
		// folder.
		IFolder project = (IFolder)wsConn.configuration(componentHandle).fetchPartialItem(iProjectHandle, Collections.singletonList(IFolder.NAME_PROPERTY), monitor);
		ScmLibraryMetadata library = new ScmLibraryMetadata(project.getName(), iProjectHandle, componentMetadata, mappingLibrary);
		// Without a mapping library, the library is returned with no objects and the children are
		// never read.
		if (!library.hasMappingLibrary())
			return library;
		Map<String, IVersionableHandle> childHandles = wsConn.configuration(componentHandle).childEntries(iProjectHandle, monitor);
		ScmAttributesReader attrReader = new ScmAttributesReader(wsConn, repository, componentHandle);
		// Runs before the loop below, which asks the same reader for source file, member and save
		// file attributes.
		parseAttributesInIBMiFolder(attrReader, childHandles, monitor);
		for (String childName : childHandles.keySet())
		{
			Map<String, IVersionableHandle> files = null;
			IVersionableHandle childHandle = childHandles.get(childName);
			// Null handles are skipped; children that are neither folders nor file items are
			// ignored as well.
			if (childHandle == null)
				continue;
			if (childHandle instanceof IFolderHandle)
			{
				IFolder folder = (IFolder)wsConn.configuration(componentHandle).fetchCompleteItem(childHandle, monitor);
				// Folders whose names count as hidden are left out of the library.
				if (FileSystemIUtil.isHiddenFolder(folder.getName()))
					continue;
				ScmSourceFileMetadata sourceFile = new ScmSourceFileMetadata(folder.getName(), (IFolderHandle)childHandle, library, attrReader.getSourceFileAttributes(folder.getName(),  monitor));
				files = wsConn.configuration(componentHandle).childEntries((IFolderHandle)childHandle, monitor);
				// Only file items directly inside the folder become members; nested folders are
				// not visited.
				for (String name : files.keySet())
				{
					IVersionableHandle fileHandle = files.get(name);
					if (fileHandle == null)
						continue;
					else if (fileHandle instanceof IFileItemHandle)
					{
						IFileItem fileItem = (IFileItem)wsConn.configuration(componentHandle).fetchCompleteItem(fileHandle, monitor);
						// Names ending in properties or .project, for example "a.properties",
						// never become members.
						if (ignoreFile(fileItem.getName()))
							continue;
						ScmMemberMetadata member = new ScmMemberMetadata(fileItem, attrReader.getMemberAttributes(folder.getName(), fileItem.getName(), monitor), sourceFile);
						sourceFile.addMemberMetadata(member);
					}
				}
				library.addObjectMetadata(sourceFile);
			}
			else if (childHandle instanceof IFileItemHandle)
			{
				IFileItem fileItem = (IFileItem)wsConn.configuration(componentHandle).fetchCompleteItem(childHandle, monitor);
				// The match ignores case, as the load does; top-level files without this suffix are ignored.
				if (fileItem.getName().toUpperCase().endsWith("SAVF"))
				{
					ScmSaveFileMetadata saveFile = new ScmSaveFileMetadata(fileItem, library, attrReader.getSaveFileAttributes(fileItem.getName(),  monitor));
					library.addObjectMetadata(saveFile);
				}
			}
		}
		return library;
	}

	/**
	 * Hands only the first child whose name counts as the IBM i hidden folder to the reader and
	 * stops; if there is none, nothing is parsed.
	 */
	private void parseAttributesInIBMiFolder(ScmAttributesReader attrReader,
			Map<String, IVersionableHandle> folderHandles, IProgressMonitor monitor)
	{
		for (String folderName : folderHandles.keySet())
		{
			if (FileSystemIUtil.isIBMiHiddenFolder(folderName))
			{
				IVersionableHandle folderHandle = folderHandles.get(folderName);
				attrReader.parseAllLibraryPropertyFiles((IFolderHandle)folderHandle, monitor);
				return;
			}
		}
			
	}

	private boolean ignoreFile(String name)
	{
		// A plain suffix test: "x.properties" and "myproperties" both match, while "X.PROJECT"
		// does not, since case is kept.
		if (name.endsWith("properties") || name.endsWith(".project"))
			return true;
		return false;
	}


}
