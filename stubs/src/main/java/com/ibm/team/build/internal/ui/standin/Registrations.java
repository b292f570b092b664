/*
 * Stand-in part of the team client: reads the build UI registrations (element editor factories, request-build
 * sections) from the plugin.xml registrations (the Eclipse extension registry, or plugin.xml on the class path).
 */
package com.ibm.team.build.internal.ui.standin;

import com.ibm.team.repository.internal.standin.PluginXml;

import java.util.ArrayList;
import java.util.List;

public class Registrations {
	public static final String ELEMENT_EDITORS = "com.ibm.team.build.ui.configurationElementEditors"; //$NON-NLS-1$
	public static final String REQUEST_SECTIONS = "com.ibm.team.build.ui.requestBuildSections"; //$NON-NLS-1$

	/** One registration: its attributes and a new instance of its class. */
	public static class Registration {
		public final String elementId;
		public final String title;
		public final Object instance;

		Registration(String elementId, String title, Object instance) {
			this.elementId = elementId;
			this.title = title;
			this.instance = instance;
		}
	}

	public static List<Registration> read(String pointId, String elementName) {
		List<Registration> result = new ArrayList<>();
		for (PluginXml.Ext e : PluginXml.extensions(pointId)) {
			if (!elementName.equals(e.getName()))
				continue;
			try {
				result.add(new Registration(e.getAttribute("configurationElementId"), e.getAttribute("title"), e.createInstance("class"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (Exception ex) {
				throw new IllegalStateException("Cannot create the registered " + e.getAttribute("class") + ": " + ex, ex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return result;
	}
}
