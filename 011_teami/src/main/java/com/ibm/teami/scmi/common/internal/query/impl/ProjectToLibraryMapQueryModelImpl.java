package com.ibm.teami.scmi.common.internal.query.impl;

import com.ibm.team.repository.common.internal.querypath.AbstractQueryPathModel;
import com.ibm.team.repository.common.internal.querypath.IQueryPath;
import com.ibm.team.repository.common.internal.querypath.StringField;
import com.ibm.team.repository.common.model.query.impl.ItemQueryModelImpl;
import com.ibm.team.repository.common.model.query.impl.SimpleItemQueryModelImpl;
import com.ibm.teami.scmi.common.internal.query.BaseProjectToLibraryMapQueryModel;

import java.util.List;
import java.util.Map;

/**
 * @generated
 */
public class ProjectToLibraryMapQueryModelImpl extends SimpleItemQueryModelImpl implements BaseProjectToLibraryMapQueryModel.ManyProjectToLibraryMapQueryModel, BaseProjectToLibraryMapQueryModel.ProjectToLibraryMapQueryModel {
	
	/**
	 * @generated
	 */
	private ItemQueryModelImpl folder;
	
	/**
	 * @generated
	 */
	private StringField library;
	
	/**
	 * @generated
	 */
	public ProjectToLibraryMapQueryModelImpl(IQueryPath anExtent, String aField) {
		super(anExtent, aField);
		_implementation.setItemType("ProjectToLibraryMap", "com.ibm.teami.scm"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @generated
	 */
	public ItemQueryModelImpl folder() {
		synchronized (this) {
			if (folder == null) {
				folder = new ItemQueryModelImpl(_implementation, "folder"); //$NON-NLS-1$
			}
			return folder;
		}
	}
	
	/**
	 * @generated
	 */
	public StringField library() {
		return library;
	}
	
	/**
	 * @generated
	 */
	protected void initProperties(List allFieldNames, List allReferenceNames, Map allFields) {
		super.initProperties(allFieldNames, allReferenceNames, allFields);
		
		allReferenceNames.add("folder"); //$NON-NLS-1$
		
		library = new StringField(_implementation, "library"); //$NON-NLS-1$
		allFieldNames.add("library");
		allFields.put("library", library);
		
	}
	
	/**
	 * @generated
	 */
	protected AbstractQueryPathModel getReference(String name) {
		if ("folder".equals(name)) return folder(); //$NON-NLS-1$
		return super.getReference(name);
	}
	
}
