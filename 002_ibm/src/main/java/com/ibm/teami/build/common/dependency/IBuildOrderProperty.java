/*
 * Exposes a build order entry's UUID, enabled flag and encoded token.
 */
package com.ibm.teami.build.common.dependency;

public interface IBuildOrderProperty {
	
	public String getPropertyUUID();
	
	public boolean isPropertyEnabled();

	public String getTokenizedString();

}
