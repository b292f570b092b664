/* Stand-in for the Eclipse extension registry as the team server parts read it: the extensions of an extension
 * point from the plugin.xml registrations (the OSGi registry when Eclipse runs, else every plugin.xml on the
 * class path). Shared by the stand-in parts; they may add members. */
package com.ibm.team.repository.internal.standin;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PluginXml {
	/** One element of an extension (e.g. a <library> or <service>). */
	public static class Ext {
		private final org.w3c.dom.Element element;
		private final Object configElement;
		private final ClassLoader loader;
		private URL plugin;

		Ext(Element element, ClassLoader loader) {
			this.element = element;
			this.configElement = null;
			this.loader = loader;
		}

		Ext(Object configElement) {
			this.element = null;
			this.configElement = configElement;
			this.loader = null;
		}

		public String getName() {
			return element != null ? element.getTagName() : ((org.eclipse.core.runtime.IConfigurationElement) configElement).getName();
		}

		public String getAttribute(String name) {
			if (element != null)
				return element.hasAttribute(name) ? element.getAttribute(name) : null;
			return ((org.eclipse.core.runtime.IConfigurationElement) configElement).getAttribute(name);
		}

		public List<Ext> getChildren() {
			List<Ext> l = new ArrayList<Ext>();
			if (element != null) {
				for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element)
						l.add(new Ext((Element) n, loader));
			} else {
				for (Object c : ((org.eclipse.core.runtime.IConfigurationElement) configElement).getChildren())
					l.add(new Ext(c));
			}
			return l;
		}

		/** Id of the plug-in that registered the element (its Bundle-SymbolicName). */
		public String getContributor() {
			if (element == null)
				return ((org.eclipse.core.runtime.IConfigurationElement) configElement).getContributor().getName();
			return com.ibm.team.process.internal.common.standin.PluginRegistry.bundleId(plugin);
		}

		public String getValue() {
			return element != null ? element.getTextContent() : ((org.eclipse.core.runtime.IConfigurationElement) configElement).getValue();
		}

		/** Instantiates the class named by the attribute (no-argument constructor). */
		public Object createInstance(String attribute) throws Exception {
			if (element == null)
				return ((org.eclipse.core.runtime.IConfigurationElement) configElement).createExecutableExtension(attribute);
			String cn = getAttribute(attribute);
			java.lang.reflect.Constructor<?> c = Class.forName(cn, true, loader).getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		}
	}

	private static boolean osgiRunning() {
		try {
			return org.eclipse.core.runtime.Platform.isRunning() && org.eclipse.core.runtime.Platform.getExtensionRegistry() != null;
		} catch (Throwable t) {
			return false;
		}
	}

	/** The elements of all extensions of the point, in class path order. */
	public static List<Ext> extensions(String point) {
		List<Ext> result = new ArrayList<Ext>();
		if (osgiRunning()) {
			for (Object c : org.eclipse.core.runtime.Platform.getExtensionRegistry().getConfigurationElementsFor(point))
				result.add(new Ext(c));
			if (!result.isEmpty())
				return result;
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = PluginXml.class.getClassLoader();
		Set<String> seen = new LinkedHashSet<String>();
		try {
			for (ClassLoader l : new ClassLoader[] { loader, PluginXml.class.getClassLoader() }) {
				Enumeration<URL> urls = l.getResources("plugin.xml");
				while (urls.hasMoreElements()) {
					URL url = urls.nextElement();
					if (!seen.add(url.toString()))
						continue;
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					org.w3c.dom.Document doc;
					try (InputStream in = url.openStream()) {
						doc = f.newDocumentBuilder().parse(in);
					}
					for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n instanceof Element && "extension".equals(((Element) n).getTagName())
								&& point.equals(((Element) n).getAttribute("point"))) {
							for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
								if (c instanceof Element)
									result.add(new Ext((Element) c, l));
							for (Ext x : result)
								if (x.plugin == null)
									x.plugin = url;
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read plugin.xml registrations: " + e, e);
		}
		return result;
	}
}
