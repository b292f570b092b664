/*
 * Mutable model form of the auto-load connection item. For each of its three string properties it
 * adds a setter, an unset call and an is-set check beside the public getter.
 */
package com.ibm.teami.scmi.common.internal;

import com.ibm.team.repository.common.model.SimpleItem;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfo;

public interface AutoLoadConnectionInfo extends SimpleItem, AutoLoadConnectionInfoHandle, IAutoLoadConnectionInfo {

	@Override
	public String getHostname();

	public void setHostname(String value);

	public void unsetHostname();

	public boolean isSetHostname();

	@Override
	public String getUserName();

	public void setUserName(String value);

	public void unsetUserName();

	public boolean isSetUserName();

	@Override
	public String getPassword();

	public void setPassword(String value);

	public void unsetPassword();

	public boolean isSetPassword();
}
