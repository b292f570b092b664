package com.ibm.teami.scmi.common.internal.query.impl;

import com.ibm.team.repository.common.internal.querypath.AbstractQueryPathModel;
import com.ibm.team.repository.common.internal.querypath.BooleanField;
import com.ibm.team.repository.common.internal.querypath.IQueryPath;
import com.ibm.team.repository.common.model.query.impl.SimpleItemQueryModelImpl;
import com.ibm.teami.scmi.common.internal.query.BaseWorkspaceIQueryModel;

import java.util.List;
import java.util.Map;

/**
 * @generated
 */
public class WorkspaceIQueryModelImpl extends SimpleItemQueryModelImpl implements BaseWorkspaceIQueryModel.ManyWorkspaceIQueryModel, BaseWorkspaceIQueryModel.WorkspaceIQueryModel {
	
	/**
	 * @generated
	 */
	private BooleanField autoLoad;
	
	/**
	 * @generated
	 */
	private AutoLoadConnectionInfoQueryModelImpl autoLoadConnectionInfo;
	
	/**
	 * @generated
	 */
	private ProjectToLibraryMapQueryModelImpl projectToLibraryMaps;
	
	/**
	 * @generated
	 */
	public WorkspaceIQueryModelImpl(IQueryPath anExtent, String aField) {
		super(anExtent, aField);
		_implementation.setItemType("WorkspaceI", "com.ibm.teami.scm"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @generated
	 */
	public BooleanField autoLoad() {
		return autoLoad;
	}
	
	/**
	 * @generated
	 */
	public AutoLoadConnectionInfoQueryModelImpl autoLoadConnectionInfo() {
		synchronized (this) {
			if (autoLoadConnectionInfo == null) {
				autoLoadConnectionInfo = new AutoLoadConnectionInfoQueryModelImpl(_implementation, "autoLoadConnectionInfo"); //$NON-NLS-1$
			}
			return autoLoadConnectionInfo;
		}
	}
	
	/**
	 * @generated
	 */
	public ProjectToLibraryMapQueryModelImpl projectToLibraryMaps() {
		synchronized (this) {
			if (projectToLibraryMaps == null) {
				projectToLibraryMaps = new ProjectToLibraryMapQueryModelImpl(_implementation, "projectToLibraryMaps"); //$NON-NLS-1$
				getImplementation(projectToLibraryMaps).setSingleValueRef(false);
			}
			return projectToLibraryMaps;
		}
	}
	
	/**
	 * @generated
	 */
	protected void initProperties(List allFieldNames, List allReferenceNames, Map allFields) {
		super.initProperties(allFieldNames, allReferenceNames, allFields);
		
		autoLoad = new BooleanField(_implementation, "autoLoad"); //$NON-NLS-1$
		allFieldNames.add("autoLoad");
		allFields.put("autoLoad", autoLoad);
		
		allReferenceNames.add("autoLoadConnectionInfo"); //$NON-NLS-1$
		allReferenceNames.add("projectToLibraryMaps"); //$NON-NLS-1$
		
	}
	
	/**
	 * @generated
	 */
	protected AbstractQueryPathModel getReference(String name) {
		if ("autoLoadConnectionInfo".equals(name)) return autoLoadConnectionInfo(); //$NON-NLS-1$
		if ("projectToLibraryMaps".equals(name)) return projectToLibraryMaps(); //$NON-NLS-1$
		return super.getReference(name);
	}
	
}
