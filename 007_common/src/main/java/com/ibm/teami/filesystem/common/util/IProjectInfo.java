/*
 * Describes one project by its name, folder handle and component handle, which are set once in the
 * constructor and only read afterwards, plus a duplicate flag that callers can change.
 */
package com.ibm.teami.filesystem.common.util;

import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;

public class IProjectInfo {

	private String name;
	private IFolderHandle folderHandle;
	private IComponentHandle componentHandle;
	private boolean isDuplicateInWorkspace;
	
	public IProjectInfo(String name, IFolderHandle folderHandle, IComponentHandle componentHandle) {
		this.name = name;
		this.folderHandle = folderHandle;
		this.componentHandle = componentHandle;
		// Every new instance starts as not a duplicate until setDuplicateInWorkspace(true) is
		// called.
		isDuplicateInWorkspace = false;
	}
	
	public String getName() {
		return name;
	}
	
	public IFolderHandle getFolderHandle() {
		return folderHandle;
	}
	
	public IComponentHandle getComponentHandle() {
		return componentHandle;
	}
	
	public void setDuplicateInWorkspace(boolean isDuplicateInWorkspace) {
		this.isDuplicateInWorkspace = isDuplicateInWorkspace;
	}
	
	public boolean isDuplicateInWorkspace() {
		return isDuplicateInWorkspace;
	}
}
