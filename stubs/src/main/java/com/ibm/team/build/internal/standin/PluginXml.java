/* Stand-in for the Eclipse extension registry outside OSGi: reads the extensions of every plugin.xml on the classpath. */
package com.ibm.team.build.internal.standin;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PluginXml {
	/** The child elements named elementName of every extension of the extension point pointId. */
	public static List<Element> elements(String pointId, String elementName) {
		List<Element> found = new ArrayList<Element>();
		try {
			Enumeration<URL> urls = PluginXml.class.getClassLoader().getResources("plugin.xml");
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					for (Element ext : children(root, "extension"))
						if (pointId.equals(ext.getAttribute("point")))
							found.addAll(children(ext, elementName));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read plugin.xml: " + e, e);
		}
		return found;
	}

	public static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(((Element) n).getTagName()))
				list.add((Element) n);
		return list;
	}

	public static Object newInstance(Element e, String attribute) throws Exception {
		return Class.forName(e.getAttribute(attribute).trim()).getDeclaredConstructor().newInstance();
	}
}
