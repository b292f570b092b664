/*
 * Stand-in part of the team client: reads the build UI registrations (element editor factories, request-build
 * sections) from the Eclipse extension registry, or from the plugin.xml files on the classpath outside OSGi.
 */
package com.ibm.team.build.internal.ui.standin;

import com.ibm.team.build.internal.standin.PluginXml;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Element;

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
		try {
			if (osgi()) {
				for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(pointId))
					if (elementName.equals(e.getName()))
						result.add(new Registration(e.getAttribute("configurationElementId"), e.getAttribute("title"), //$NON-NLS-1$ //$NON-NLS-2$
								e.createExecutableExtension("class"))); //$NON-NLS-1$
			} else {
				for (Element e : PluginXml.elements(pointId, elementName))
					result.add(new Registration(e.getAttribute("configurationElementId"), e.getAttribute("title"), //$NON-NLS-1$ //$NON-NLS-2$
							PluginXml.newInstance(e, "class"))); //$NON-NLS-1$
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create a registered " + elementName + ": " + e, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}

	private static boolean osgi() {
		try {
			return Platform.isRunning();
		} catch (Throwable t) {
			return false;
		}
	}
}
