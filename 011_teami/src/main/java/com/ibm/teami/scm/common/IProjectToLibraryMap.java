/*
 * Read-only view of one mapping from a project folder to a library name, with its item type and
 * property-name constants.
 */
package com.ibm.teami.scm.common;

import com.ibm.team.repository.common.IItemType;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.teami.scmi.common.internal.ScmiPackage;

public interface IProjectToLibraryMap extends IProjectToLibraryMapHandle 
{
	public static final IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType(ScmiPackage.eINSTANCE.getProjectToLibraryMap().getName(), "com.ibm.teami.scm");
	
	/**
	 * PROJECT_PROPERTY holds the name of the model's folder feature, not of a feature called
	 * project.
	 */
	static final String PROJECT_PROPERTY = ScmiPackage.eINSTANCE.getProjectToLibraryMap_Folder().getName();
	static final String LIBRARY_PROPERTY = ScmiPackage.eINSTANCE.getProjectToLibraryMap_Library().getName();
	
	IFolderHandle getFolder();
	
	String getLibrary();		
}
