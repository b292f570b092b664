/*
 * Mutable model form of a project-to-library mapping. It gives the folder reference and the
 * library name each a setter, an unset call and an is-set check beside the public getter.
 */
package com.ibm.teami.scmi.common.internal;

import com.ibm.team.repository.common.model.SimpleItem;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.teami.scm.common.IProjectToLibraryMap;

public interface ProjectToLibraryMap extends SimpleItem, ProjectToLibraryMapHandle, IProjectToLibraryMap {

	@Override
	public IFolderHandle getFolder();

	public void setFolder(IFolderHandle value);

	public void unsetFolder();

	public boolean isSetFolder();

	@Override
	public String getLibrary();

	public void setLibrary(String value);

	public void unsetLibrary();

	public boolean isSetLibrary();
}
