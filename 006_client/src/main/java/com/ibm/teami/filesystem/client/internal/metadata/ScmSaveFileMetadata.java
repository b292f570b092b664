/*
 * Represents a save file found as a top-level file of an SCM library folder, keeping its SCM file
 * item.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;

public class ScmSaveFileMetadata extends SaveFileMetadata
{
	protected IFileItem fileItem;

	public ScmSaveFileMetadata(IFileItem fileItem, LibraryMetadata libMetadata, Attributes attributes)
	{
		// Name and SCM timestamp are overwritten from the file item just below; the IBM i
		// timestamps stay -1.
		super("", -1, -1, -1, libMetadata, attributes);
		this.fileItem = fileItem;
		name = FileSystemIUtil.stripFileExtension(fileItem.getName());
		scmTimestamp = fileItem.getFileTimestamp().getTime();
	}	
	
	public final int origin()
	{
		return 1;
	}
	
	public IFileItem getFileItem()
	{
		return fileItem;
	}
}
