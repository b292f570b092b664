/*
 * Stand-in helper (no IBM counterpart): outside OSGi (build engine, command line, JUnit) it fills the Eclipse
 * extension registry from every plugin.xml on the classpath, so that Platform.getExtensionRegistry() answers
 * as in the workbench (see DESIGN.md, "Registrations").
 */
package com.ibm.team.process.internal.common.standin;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;

public final class PluginRegistry {
	private static final Object TOKEN = new Object();

	private PluginRegistry() {
	}

	/** The running registry; outside OSGi one made from the classpath's plugin.xml files and set as default. */
	public static synchronized IExtensionRegistry get() {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry != null)
			return registry;
		final IExtensionRegistry created = RegistryFactory.createRegistry(null, TOKEN, null);
		try {
			ClassLoader loader = PluginRegistry.class.getClassLoader();
			Enumeration<URL> urls = loader.getResources("plugin.xml"); //$NON-NLS-1$
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				String id = bundleId(url);
				ResourceBundle nls = null;
				try (InputStream in = new URL(url, "plugin.properties").openStream()) { //$NON-NLS-1$
					final ResourceBundle props = new PropertyResourceBundle(in);
					nls = new ResourceBundle() { // a key the file lacks stays as written
						protected Object handleGetObject(String key) {
							return props.containsKey(key) ? props.getObject(key) : "%" + key; //$NON-NLS-1$
						}

						public Enumeration<String> getKeys() {
							return props.getKeys();
						}
					};
				} catch (Exception none) {
					// no plugin.properties
				}
				try (InputStream in = url.openStream()) {
					created.addContribution(in, ContributorFactorySimple.createContributor(id), false, url.toString(), nls, TOKEN);
				}
			}
			RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
				public IExtensionRegistry getRegistry() {
					return created;
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException("Reading the plugin.xml files failed", e); //$NON-NLS-1$
		}
		return created;
	}

	/** Bundle-SymbolicName of the classpath root that holds the given root file (null if none). */
	public static String bundleId(URL rootFile) {
		try (InputStream in = new URL(rootFile, "META-INF/MANIFEST.MF").openStream()) { //$NON-NLS-1$
			String bsn = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
			return bsn == null ? rootFile.toString() : bsn.split(";")[0].trim(); //$NON-NLS-1$
		} catch (Exception e) {
			return rootFile.toString();
		}
	}

	/** The elements of every extension of the extension point. */
	public static List<IConfigurationElement> elements(String extensionPointId) {
		List<IConfigurationElement> result = new ArrayList<IConfigurationElement>();
		for (IConfigurationElement element : get().getConfigurationElementsFor(extensionPointId))
			result.add(element);
		return result;
	}
}
