/*
 * Holds one library read from an SCM workspace: its name, the project folder handle it came from,
 * the owning component metadata and an optional mapping library name, which the reader checks
 * before it loads any objects into the library.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.scm.common.IFolderHandle;

public class ScmLibraryMetadata extends LibraryMetadata
{
	private final ScmComponentMetadata component;
	private final String mappingLibrary;
	private final IFolderHandle projectHandle;
	
	public ScmLibraryMetadata(String name, IFolderHandle projectHandle, ScmComponentMetadata component, String mappingLibrary)
 {
		super(name);
		this.component = component;
		this.mappingLibrary = mappingLibrary;
		this.projectHandle = projectHandle;
	}
	
	public final int origin()
	{
		return 1;
	}

	public ScmComponentMetadata getScmComponentMetadata()
	{
		return component;
	}

	public String getMappingLibrary()
	{
		return mappingLibrary;
	}
	
	public boolean hasMappingLibrary()
	{
		// False for null, empty or blank values such as "  ", so only a real name counts.
		if (mappingLibrary != null && !mappingLibrary.trim().equals(""))
			return true;
		return false;
	}
	
	public IFolderHandle getProjectHandle()
	{
		return projectHandle;
	}
}
