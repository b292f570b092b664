/* Stand-in for the team build API: the registry of configuration elements, read from the plugin.xml
   registrations (extension point com.ibm.team.build.common.buildConfigurationElements) on the classpath. */
package com.ibm.team.build.common.builddefinition;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.internal.standin.BuildItems;
import com.ibm.team.repository.internal.standin.PluginXml;

import java.util.HashMap;
import java.util.Map;

public class BuildConfigurationRegistry {
	private static BuildConfigurationRegistry instance;
	private final Map<String, PluginXml.Ext> elements = new HashMap<String, PluginXml.Ext>();

	public static synchronized BuildConfigurationRegistry getInstance() {
		if (instance == null) {
			instance = new BuildConfigurationRegistry();
			for (PluginXml.Ext e : PluginXml.extensions("com.ibm.team.build.common.buildConfigurationElements"))
				instance.elements.put(e.getAttribute("id"), e);
		}
		return instance;
	}

	/** A new element with the registered configuration properties and their defaults, or null if none is registered. */
	public IBuildConfigurationElement getBuildConfigurationElement(String elementId) {
		PluginXml.Ext e = elements.get(elementId);
		return e == null ? null : BuildItems.newElement(e);
	}
}
