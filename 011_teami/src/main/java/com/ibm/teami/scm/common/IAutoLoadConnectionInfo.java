/*
 * Read-only view of the host name, user name and password stored for a workspace's auto-load
 * connection. The item type and property-name constants are taken from the ScmiPackage model
 * metadata under the com.ibm.teami.scm namespace.
 */
package com.ibm.teami.scm.common;

import com.ibm.team.repository.common.IItemType;
import com.ibm.teami.scmi.common.internal.ScmiPackage;

public interface IAutoLoadConnectionInfo extends IAutoLoadConnectionInfoHandle {

	public static final IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType(ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo().getName(), "com.ibm.teami.scm");
	
	/**
	 * Each property name is read from the matching model attribute, so name-based queries follow
	 * the model's attribute names.
	 */
	static final String HOSTNAME_PROPERTY = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo_Hostname().getName();
	static final String USERNAME_PROPERTY = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo_UserName().getName();
	static final String PASSWORD_PROPERTY = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo_Password().getName();
	
	
	String getHostname();
	
	String getUserName();
	
	String getPassword();
	
}
