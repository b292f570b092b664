package com.ibm.teami.scmi.common.internal.query.impl;

import com.ibm.team.repository.common.internal.querypath.IQueryPath;
import com.ibm.team.repository.common.internal.querypath.StringField;
import com.ibm.team.repository.common.model.query.impl.SimpleItemQueryModelImpl;
import com.ibm.teami.scmi.common.internal.query.BaseAutoLoadConnectionInfoQueryModel;

import java.util.List;
import java.util.Map;

/**
 * @generated
 */
public class AutoLoadConnectionInfoQueryModelImpl extends SimpleItemQueryModelImpl implements BaseAutoLoadConnectionInfoQueryModel.ManyAutoLoadConnectionInfoQueryModel, BaseAutoLoadConnectionInfoQueryModel.AutoLoadConnectionInfoQueryModel {
	
	/**
	 * @generated
	 */
	private StringField hostname;
	
	/**
	 * @generated
	 */
	private StringField userName;
	
	/**
	 * @generated
	 */
	private StringField password;
	
	/**
	 * @generated
	 */
	public AutoLoadConnectionInfoQueryModelImpl(IQueryPath anExtent, String aField) {
		super(anExtent, aField);
		_implementation.setItemType("AutoLoadConnectionInfo", "com.ibm.teami.scm"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @generated
	 */
	public StringField hostname() {
		return hostname;
	}
	
	/**
	 * @generated
	 */
	public StringField userName() {
		return userName;
	}
	
	/**
	 * @generated
	 */
	public StringField password() {
		return password;
	}
	
	/**
	 * @generated
	 */
	protected void initProperties(List allFieldNames, List allReferenceNames, Map allFields) {
		super.initProperties(allFieldNames, allReferenceNames, allFields);
		
		hostname = new StringField(_implementation, "hostname"); //$NON-NLS-1$
		allFieldNames.add("hostname");
		allFields.put("hostname", hostname);
		
		userName = new StringField(_implementation, "userName"); //$NON-NLS-1$
		allFieldNames.add("userName");
		allFields.put("userName", userName);
		
		password = new StringField(_implementation, "password"); //$NON-NLS-1$
		allFieldNames.add("password");
		allFields.put("password", password);
		
	}
	
}
