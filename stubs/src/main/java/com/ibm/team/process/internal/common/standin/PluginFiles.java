/*
 * Stand-in helper (no IBM counterpart): the files of a plug-in by its id: the OSGi bundle in the workbench, else the
 * classpath root whose META-INF/MANIFEST.MF names that Bundle-SymbolicName.
 */
package com.ibm.team.process.internal.common.standin;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public final class PluginFiles {
	private PluginFiles() {
	}

	/** The plug-in's file at path, or null. */
	public static URL find(String pluginId, String path) {
		path = path.startsWith("/") ? path.substring(1) : path; //$NON-NLS-1$
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId) : null;
		if (bundle != null)
			return bundle.getEntry(path);
		URL root = root(pluginId);
		if (root == null)
			return null;
		try {
			URL url = new URL(root, path);
			try (InputStream in = url.openStream()) {
				return url;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Every file under the plug-in's folder dir, by its path relative to dir. */
	public static Map<String, URL> list(String pluginId, String dir) throws Exception {
		String prefix = (dir.startsWith("/") ? dir.substring(1) : dir).replaceAll("/*$", "/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Map<String, URL> files = new TreeMap<String, URL>();
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId) : null;
		if (bundle != null) {
			Enumeration<URL> entries = bundle.findEntries(prefix, "*", true); //$NON-NLS-1$
			while (entries != null && entries.hasMoreElements()) {
				URL url = entries.nextElement();
				String p = url.getPath().substring(1);
				if (!p.endsWith("/")) //$NON-NLS-1$
					files.put(p.substring(prefix.length()), url);
			}
			return files;
		}
		URL root = root(pluginId);
		if (root == null)
			return files;
		URL folder = new URL(root, prefix);
		if ("file".equals(folder.getProtocol())) { //$NON-NLS-1$
			walk(new File(folder.toURI()), "", files); //$NON-NLS-1$
		} else {
			JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
				String name = e.nextElement().getName();
				if (name.startsWith(prefix) && !name.endsWith("/")) //$NON-NLS-1$
					files.put(name.substring(prefix.length()), new URL(root, name));
			}
		}
		return files;
	}

	private static void walk(File dir, String relative, Map<String, URL> files) throws Exception {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				walk(child, relative + child.getName() + "/", files); //$NON-NLS-1$
			else
				files.put(relative + child.getName(), child.toURI().toURL());
		}
	}

	/** A "%key" string from the plug-in's plugin.properties; any other string as it is. */
	public static String translate(String pluginId, String value) {
		if (value == null || !value.startsWith("%")) //$NON-NLS-1$
			return value;
		URL url = find(pluginId, "plugin.properties"); //$NON-NLS-1$
		if (url == null)
			return value;
		Properties properties = new Properties();
		try (InputStream in = url.openStream()) {
			properties.load(in);
		} catch (Exception e) {
			return value;
		}
		return properties.getProperty(value.substring(1), value);
	}

	private static URL root(String pluginId) {
		try {
			Enumeration<URL> manifests = PluginFiles.class.getClassLoader().getResources("META-INF/MANIFEST.MF"); //$NON-NLS-1$
			while (manifests.hasMoreElements()) {
				URL manifest = manifests.nextElement();
				URL root = new URL(manifest, "../"); //$NON-NLS-1$
				if (pluginId.equals(PluginRegistry.bundleId(new URL(root, "plugin.xml")))) //$NON-NLS-1$
					return root;
			}
		} catch (Exception e) {
			// not found
		}
		return null;
	}
}
