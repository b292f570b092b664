/* Stand-in for the Eclipse extension registry as the team server parts read it: the extensions of an extension
 * point from the plugin.xml registrations (the OSGi registry when Eclipse runs, else the registry that
 * PluginRegistry makes from every plugin.xml on the class path). Shared by the stand-in parts; they may add members. */
package com.ibm.team.repository.internal.standin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

import com.ibm.team.process.internal.common.standin.PluginRegistry;

public class PluginXml {
	/** One element of an extension (e.g. a <library> or <service>). */
	public static class Ext {
		private final IConfigurationElement element;

		Ext(IConfigurationElement element) {
			this.element = element;
		}

		public String getName() {
			return element.getName();
		}

		public String getAttribute(String name) {
			return element.getAttribute(name);
		}

		public List<Ext> getChildren() {
			List<Ext> l = new ArrayList<Ext>();
			for (IConfigurationElement c : element.getChildren())
				l.add(new Ext(c));
			return l;
		}

		/** Id of the plug-in that registered the element (its Bundle-SymbolicName). */
		public String getContributor() {
			return element.getContributor().getName();
		}

		public String getValue() {
			return element.getValue();
		}

		/** Instantiates the class named by the attribute (no-argument constructor). */
		public Object createInstance(String attribute) throws Exception {
			return element.createExecutableExtension(attribute);
		}
	}

	/** The elements of all extensions of the point. */
	public static List<Ext> extensions(String point) {
		List<Ext> result = new ArrayList<Ext>();
		for (IConfigurationElement element : PluginRegistry.elements(point))
			result.add(new Ext(element));
		return result;
	}
}
