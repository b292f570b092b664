/* Stand-in for the team server connection: a repository URI plays on its folder (see RepositoryFolder). Login
 * checks users.properties; client libraries come from plugin.xml registrations (point
 * com.ibm.team.repository.client.clientLibraries, <library interface=".." factory=".."/>) or from stand-in parts
 * that call registerClientLibrary; services from point com.ibm.team.repository.service.services
 * (<service interface=".." implementation=".."/>). */
package com.ibm.team.repository.internal.standin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

import com.ibm.team.repository.client.IContentManager;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.util.ClientLibraryFactory;
import com.ibm.team.repository.client.util.IClientLibraryContext;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.service.AbstractService;

public class TeamRepository implements ITeamRepository {
	private static final Map<Class<?>, Function<ITeamRepository, Object>> LIBRARIES = new HashMap<Class<?>, Function<ITeamRepository, Object>>();
	private static final Map<String, ItemStore> STORES = new HashMap<String, ItemStore>();

	private final String uri;
	private ILoginHandler loginHandler;
	private String userId;
	private boolean loggedIn;
	private final Map<Class<?>, Object> clientLibraries = new HashMap<Class<?>, Object>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private final ItemManager itemManager = new ItemManager(this);
	private final ContentManager contentManager = new ContentManager(this);
	/** Per-repository state that stand-in parts keep in memory (caches), by key. */
	private final Map<String, Object> partState = new HashMap<String, Object>();

	public TeamRepository(String uri) {
		this.uri = uri;
	}

	/** A stand-in part's client library, made for each repository on first use. */
	public static synchronized void registerClientLibrary(Class<?> iface, Function<ITeamRepository, Object> factory) {
		LIBRARIES.put(iface, factory);
	}

	/** A stand-in part's item store for the item types of a namespace. */
	public static synchronized void registerStore(String namespace, ItemStore store) {
		STORES.put(namespace, store);
	}

	static ItemStore store(String namespace) {
		ItemTypes.registerParts();
		synchronized (TeamRepository.class) {
			return STORES.get(namespace);
		}
	}

	/** The folder of the URI under the current stand-in root (jazz.standin.root may change between tests). */
	public RepositoryFolder folder() {
		return RepositoryFolder.forURI(uri);
	}

	public synchronized Object partState(String key, java.util.function.Supplier<Object> create) {
		Object o = partState.get(key);
		if (o == null) {
			o = create.get();
			partState.put(key, o);
		}
		return o;
	}

	public void registerLoginHandler(ILoginHandler handler) {
		this.loginHandler = handler;
	}

	/**
	 * A real login authenticates against a server over the network; here the repository folder
	 * must exist, and then the password from the login handler is compared as plain text with the
	 * user's entry in users.properties. An unknown user and a wrong password give the same error,
	 * and a handler that returns no login info cancels the login.
	 */
	public void login(IProgressMonitor monitor) throws TeamRepositoryException {
		RepositoryFolder folder = folder();
		if (!folder.exists())
			throw new TeamRepositoryException("Could not connect to the repository at " + uri + " (no folder " + folder.dir() + ")");
		if (loginHandler == null)
			throw new TeamRepositoryException("No login handler registered for " + uri);
		ILoginHandler.ILoginInfo info = loginHandler.challenge(this);
		if (info == null)
			throw new OperationCanceledException();
		Properties users = RepositoryFolder.load(folder.file("users.properties"));
		String expected = users.getProperty(info.getUserId());
		if (expected == null || !expected.equals(info.getPassword()))
			throw new TeamRepositoryException("CRJAZ0124E The user name or password is invalid: " + info.getUserId());
		userId = info.getUserId();
		loggedIn = true;
	}

	public void logout() {
		loggedIn = false;
	}

	public boolean loggedIn() {
		return loggedIn;
	}

	public String getRepositoryURI() {
		return uri;
	}

	public String getUserId() {
		return userId;
	}

	public IContributor loggedInContributor() {
		return userId == null ? null : RepositoryItems.contributor(this, userId);
	}

	public void checkLoggedIn() throws TeamRepositoryException {
		if (!loggedIn)
			throw new TeamRepositoryException("Not logged in to " + uri);
	}

	public synchronized Object getClientLibrary(Class iface) {
		Object lib = clientLibraries.get(iface);
		if (lib != null)
			return lib;
		for (PluginXml.Ext e : PluginXml.extensions("com.ibm.team.repository.client.clientLibraries")) {
			if (iface.getName().equals(e.getAttribute("interface"))) {
				try {
					lib = ((ClientLibraryFactory) e.createInstance("factory")).createClientLibrary(new Context());
				} catch (Exception ex) {
					throw new IllegalStateException("Cannot create client library " + iface.getName() + ": " + ex, ex);
				}
				break;
			}
		}
		if (lib == null) {
			ItemTypes.registerParts();
			Function<ITeamRepository, Object> f;
			synchronized (TeamRepository.class) {
				f = LIBRARIES.get(iface);
			}
			if (f != null)
				lib = f.apply(this);
		}
		if (lib != null)
			clientLibraries.put(iface, lib);
		return lib;
	}

	/** The service registered for the interface, working on this repository's folder; null if none. */
	public synchronized Object getService(Class<?> iface) {
		Object s = services.get(iface);
		if (s != null)
			return s;
		for (PluginXml.Ext e : PluginXml.extensions("com.ibm.team.repository.service.services")) {
			if (iface.getName().equals(e.getAttribute("interface"))) {
				try {
					s = e.createInstance("implementation");
				} catch (Exception ex) {
					throw new IllegalStateException("Cannot create service " + iface.getName() + ": " + ex, ex);
				}
				if (s instanceof AbstractService)
					((AbstractService) s).setRepository(this);
				services.put(iface, s);
				return s;
			}
		}
		return null;
	}

	public IItemManager itemManager() {
		return itemManager;
	}

	public IContentManager contentManager() {
		return contentManager;
	}

	public File dir() {
		return folder().dir();
	}

	public String toString() {
		return "TeamRepository[" + uri + "]";
	}

	private class Context implements IClientLibraryContext {
		public Object callCancelableService(IServiceRunnable runnable, IProgressMonitor monitor) throws TeamRepositoryException {
			if (monitor != null && monitor.isCanceled())
				throw new OperationCanceledException();
			checkLoggedIn();
			return runnable.run(monitor);
		}

		public Object getServiceInterface(Class serviceInterface) {
			return getService(serviceInterface);
		}

		public ITeamRepository teamRepository() {
			return TeamRepository.this;
		}
	}
}
