/* Stand-in for the team server file system API: a file (one state of it). */
package com.ibm.team.filesystem.common;

import java.util.Date;
import java.util.Map;

import com.ibm.team.repository.common.IItemType;
import com.ibm.team.scm.common.IVersionable;

public interface IFileItem extends IVersionable, IFileItemHandle {
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("FileItem", "com.ibm.team.filesystem");

	String CONTENT_TYPE_TEXT = "text/plain";

	IFileContent getContent();

	Date getFileTimestamp();

	String getContentType();

	Map<String, String> getUserProperties();
}
