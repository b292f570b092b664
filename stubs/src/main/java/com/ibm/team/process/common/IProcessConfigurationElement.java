/* Stand-in for the team process API interface IProcessConfigurationElement: one XML element of a process configuration. */
package com.ibm.team.process.common;

public interface IProcessConfigurationElement {
	String getName();
	IProcessConfigurationElement[] getChildren();
	String getAttribute(String name);
}
