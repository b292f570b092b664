/*
 * Records one change to a versionable item as an integer kind plus before and after handles, and
 * reports whether each side is a file or a folder from the handle's runtime type.
 */
package com.ibm.teami.filesystem.common;

import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;

public class ArtifactChange {
	
	private int _kindOfChange = -1;
	private IVersionableHandle _beforeChangeHandle = null;
	private IVersionableHandle _afterChangeHandle = null;
	
	public ArtifactChange(int kindOfChange,
			  		      IVersionableHandle beforeChangeHandle, 
			  		      IVersionableHandle afterChangeHandle) {
		_kindOfChange = kindOfChange;
		_beforeChangeHandle = beforeChangeHandle;
		_afterChangeHandle = afterChangeHandle;
	}
	
	public boolean isBeforeFile() {
		// A null handle fails instanceof, so a side with no handle counts as neither file nor
		// folder.
		return _beforeChangeHandle instanceof IFileItemHandle;
	}
	
	public boolean isAfterFile() {
		return _afterChangeHandle instanceof IFileItemHandle;
	}
	
	public boolean isBeforeFolder() {
		return _beforeChangeHandle instanceof IFolderHandle;
	}
	
	public boolean isAfterFolder() {
		return _afterChangeHandle instanceof IFolderHandle;
	}
	public boolean isMetadata() {
		return false;
	}
}
