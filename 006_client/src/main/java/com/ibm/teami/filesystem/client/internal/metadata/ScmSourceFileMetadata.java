/*
 * Represents a source file read from an SCM folder, keeping the folder handle it was read from;
 * all three timestamps start at -1.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.scm.common.IFolderHandle;

public class ScmSourceFileMetadata extends SourceFileMetadata
{
	protected IFolderHandle folderHandle;

	public ScmSourceFileMetadata(String name, IFolderHandle folderHandle, LibraryMetadata libMetadata, Attributes attributes)
	{
		super(name, -1, -1, -1, libMetadata, attributes);
		this.folderHandle = folderHandle;
	}	
	
	public final int origin()
	{
		return 1;
	}
	
	public IFolderHandle getSourceFileHandle()
	{
		return folderHandle;
	}
}
