/*
 * Locates attribute property files one level below an SCM folder and reads them over default
 * attributes. Each subfolder becomes a ComplexProperty holding its own ".properties" file and a
 * "<member>.properties" file per member. Each top-level file ending in ".savf.properties" becomes
 * a SimpleProperty. Each getter builds defaults from the superclass, looks up a file handle, and
 * loads that file's content into the defaults. If the lookup finds no file, or the read throws,
 * the exception is printed and the defaults are still returned.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Finds attribute property files in the SCM tree. The getters read propertyMap, which
 * parseAllLibraryPropertyFiles fills; until then they return the defaults.
 */
public class ScmAttributesReader extends DefaultAttributesReader {
	
	private final IWorkspaceConnection wsConnection;
	private final ITeamRepository teamRepository;
	private final IComponentHandle componentHandle;
	
	/**
	 * Keys are folder names for source files and file names minus their last extension for save
	 * files. Example: X.savf.properties is stored under X.savf.
	 */
	private Map<String, SimpleProperty> propertyMap = new HashMap<String, SimpleProperty>();
		
	public ScmAttributesReader(IWorkspaceConnection wsConnection, ITeamRepository teamRepository, IComponentHandle componentHandle) {		
		this.wsConnection = wsConnection;
		this.teamRepository = teamRepository;
		this.componentHandle = componentHandle;
	}
	
	public void parseAllLibraryPropertyFiles(IFolderHandle ibmiFolder, IProgressMonitor monitor) {
		// Each call starts a fresh map, dropping earlier entries. An exception stops the walk and
		// keeps the entries added before it.
		propertyMap = new HashMap<String, SimpleProperty>();

		try{
			Map<String, IVersionableHandle> childHandlers = wsConnection.configuration(componentHandle).childEntries(ibmiFolder, monitor);

			for (String childName : childHandlers.keySet()) {
				IVersionableHandle childHandle = childHandlers.get(childName);
				if (childHandle == null) {
					continue;
				}
				else if (childHandle instanceof IFolderHandle) {
					Map<String, IVersionableHandle> files = wsConnection.configuration(componentHandle).childEntries((IFolderHandle)childHandle, monitor);
					ComplexProperty property = new ComplexProperty();
					for (String fileName : files.keySet()) {
						IVersionableHandle fileHandle = files.get(fileName);
						if (fileHandle == null || !(fileHandle instanceof IFileItemHandle)) {
							continue;
						}
						// isMemberPropertyFile excludes the exact name ".properties", so that file
						// falls through to setPropertyFile. Example: MBR1.properties is stored
						// under member key MBR1.
						if (isMemberPropertyFile(fileName)) {
							property.addMemberPropertyFile(getPropertyFileName(fileName), (IFileItemHandle)fileHandle);
						}
						else if (isSourceFilePropertyFile(fileName)) {
							property.setPropertyFile((IFileItemHandle)fileHandle);
						}
					}
					propertyMap.put(childName, property);
				} else if (childHandle instanceof IFileItemHandle) {
					// Top-level files that do not end in ".savf.properties" are ignored.
					if (isSaveFilePropertyFile(childName)) {
						SimpleProperty property = new SimpleProperty();
						property.setPropertyFile((IFileItemHandle)childHandle);
						propertyMap.put(getPropertyFileName(childName), property);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private IFileItemHandle getSourceFileAttributeFile(String sourceFileName) {
		// The cast assumes the key came from a subfolder; a SimpleProperty stored under the same
		// key would throw ClassCastException.
		ComplexProperty property = (ComplexProperty)propertyMap.get(sourceFileName);
		if (property != null) {
			return property.getPropertyFile();
		}
		else {
			return null;
		}
	}
	
	private IFileItemHandle getMemberAttributeFile(String sourceFileName, String memberName) {
		ComplexProperty property = (ComplexProperty)propertyMap.get(sourceFileName);
		if (property != null) {
			return property.getMemberPropertyFile(memberName);
		}
		else {
			return null;
		}
	}
	
	private IFileItemHandle getSaveFileAttributeFile(String saveFileName) {
		SimpleProperty property = propertyMap.get(saveFileName);
		if (property != null) {
			return property.getPropertyFile();
		}
		else {
			return null;
		}		
	}
	
	/**
	 * A null handle leaves the defaults untouched. Otherwise the full item is fetched, its content
	 * streamed into the attributes, and the modification time set from the file's timestamp. The
	 * stream is closed in finally.
	 */
	private void parseAttributes(IFileItemHandle attributeFile, Attributes defaultAttributes, IProgressMonitor monitor) {
		
		if (attributeFile != null) {
			try{
				IFileItem fileItem = (IFileItem)wsConnection.configuration(componentHandle).fetchCompleteItem(attributeFile, monitor);
				InputStream is = FileSystemCore.getContentManager(teamRepository).retrieveContentStream(fileItem, fileItem.getContent(), monitor);
				if (is != null) {
					try {
						defaultAttributes.load(is);
						defaultAttributes.setLastModification(fileItem.getFileTimestamp().getTime());
					} finally {
						is.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public Attributes getMemberAttributes(String sourceFileName, String memberName, IProgressMonitor monitor) {
		Attributes attributes = getDefaultMemberAttributes();
		parseAttributes(getMemberAttributeFile(sourceFileName, memberName), attributes, monitor);
		return attributes;
	}
	
	public Attributes getSourceFileAttributes(String sourceFileName, IProgressMonitor monitor) {
		Attributes attributes = getDefaultSourceFileAttributes();
		parseAttributes(getSourceFileAttributeFile(sourceFileName), attributes, monitor);		
		return attributes;
	}
	
	/**
	 * The name must include the ".savf" part, such as X.savf, because only the final extension was
	 * stripped when the map was built.
	 */
	public Attributes getSaveFileAttributes(String saveFileName, IProgressMonitor monitor) {
		Attributes attributes = getDefaultSaveFileAttributes();
		parseAttributes(getSaveFileAttributeFile(saveFileName), attributes, monitor);		
		return attributes;
	}

	private boolean isSourceFilePropertyFile(String name) {
		// The name must equal ".properties" exactly, ignoring case.
		return name.toLowerCase().equals(".properties"); //$NON-NLS-1$
	}
	
	private boolean isMemberPropertyFile(String name) {
		if (!isSourceFilePropertyFile(name) && name.toLowerCase().endsWith(".properties" /*$NON-NLS-1$ */)) {
			return true;
		}
		return false;
	}
	
	private boolean isSaveFilePropertyFile(String name) {
		return name.toLowerCase().endsWith(".savf.properties" /*$NON-NLS-1$ */);
	}	
	
	/**
	 * Called only with names ending in ".properties", so a dot is always present.
	 */
	private String getPropertyFileName(String propertyFile) {
		return propertyFile.substring(0, propertyFile.lastIndexOf('.'));
	}
	
	class SimpleProperty {
		IFileItemHandle propertyFile;
		
		public void setPropertyFile(IFileItemHandle fileHandle) {
			this.propertyFile = fileHandle;
		}
		
		public IFileItemHandle getPropertyFile() {
			return propertyFile;
		}
	}

	/**
	 * The member map is created on first add, which is why the getter checks for null.
	 */
	class ComplexProperty extends SimpleProperty {
		Map<String, IFileItemHandle> memberPropertyFiles;
		
		public void addMemberPropertyFile(String memberName, IFileItemHandle fileHandle) {
			if (memberPropertyFiles == null) {
				memberPropertyFiles = new HashMap<String, IFileItemHandle>();
			}
			memberPropertyFiles.put(memberName, fileHandle);
		}
		
		public IFileItemHandle getMemberPropertyFile(String memberName) {
			if (memberPropertyFiles == null) {
				return null;
			}
			return memberPropertyFiles.get(memberName);
		}
	}	

}
