/* Stand-in for the team server's build service: build definitions, engines, requests and results kept under build/
   of the repository folder (see DESIGN.md):
   definitions/<id>.properties  build properties, element.<elementId>=<name> and element.<elementId>.<property>=<value>
   engines/<id>.properties      definitions=<id>,<id>... and the engine's properties
   requests/<uuid>.properties   definition, state (PENDING, TAKEN), personal, engine, result, property.<name> overrides
   results/<uuid>/              result.properties, activities.properties, contributions/<n>.properties, build.log */
package com.ibm.team.build.internal.standin;

import com.ibm.team.build.common.model.BuildState;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequestHandle;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.common.builddefinition.BuildConfigurationRegistry;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.RepositoryFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Keeps build definitions, engines, requests and results as properties files under build/ of the
 * repository folder, reading and writing them on demand rather than caching. Definition ids map to
 * name-based UUIDs, and definitionIdOf reverses that by scanning the definition files. A request
 * is written PENDING with its time, and pendingRequests returns those for definitions the engine
 * lists, oldest first. takeRequest claims a request by creating its .taken file, so one caller
 * wins; it marks the request TAKEN and writes an IN_PROGRESS result, which completeResult ends or
 * skipRequest deletes. addContribution numbers the contribution files and raises the result's
 * status when a more severe contribution impacts it.
 */
public class BuildStore {
	private final RepositoryFolder folder;
	private final ITeamRepository repository;

	public BuildStore(ITeamRepository repository) {
		this.repository = repository;
		this.folder = RepositoryFolder.forURI(repository.getRepositoryURI());
	}

	/** The build item a handle names (definition, request or result), or null. */
	public com.ibm.team.repository.common.IItem fetch(IItemHandle handle) throws TeamRepositoryException {
		String type = handle.getItemType().getName();
		if (type.equals("BuildDefinition"))
			return loadDefinition(definitionIdOf(handle.getItemId()));
		if (type.equals("BuildRequest"))
			return loadRequest(handle.getItemId());
		if (type.equals("BuildResult"))
			return loadResult(handle.getItemId());
		return null;
	}

	public File file(String path) {
		return folder.file("build/" + path);
	}

	// ---- definitions

	public static UUID definitionUuid(String id) {
		return UUID.nameUUID("build/definition/" + id);
	}

	public BuildItems.Definition loadDefinition(String id) throws TeamRepositoryException {
		File f = file("definitions/" + id + ".properties");
		if (!f.isFile())
			throw new ItemNotFoundException("No build definition " + id);
		Properties p = RepositoryFolder.load(f);
		BuildItems.Definition d = new BuildItems.Definition();
		d.setItemType(BuildItemType.DEFINITION);
		d.setItemId(definitionUuid(id));
		d.setOrigin(repository);
		d.id = id;
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (String k : p.stringPropertyNames())
			sorted.put(k, p.getProperty(k));
		for (String k : sorted.keySet())
			if (k.startsWith("element.") && isElementKey(sorted, k))
				d.elements.add(element(k.substring("element.".length()), sorted.get(k)));
		for (String k : sorted.keySet()) {
			BuildItems.ConfigElement owner = null;
			for (IBuildConfigurationElement e : d.elements)
				if (k.startsWith("element." + e.getElementId() + ".") && (owner == null || e.getElementId().length() > owner.id.length()))
					owner = (BuildItems.ConfigElement) e;
			if (owner != null) {
				String name = k.substring(("element." + owner.id + ".").length());
				IConfigurationProperty cp = owner.getConfigurationProperty(name);
				if (cp == null)
					owner.properties.add(new BuildItems.Property(name, sorted.get(k)));
				else
					cp.setValue(sorted.get(k));
			} else if (!k.startsWith("element."))
				d.properties.add(new BuildItems.Property(k, sorted.get(k)));
		}
		return d;
	}

	/** element.<id> names an element if the id is registered, or if no shorter element.<id> key is a prefix of it. */
	private static boolean isElementKey(TreeMap<String, String> keys, String k) {
		if (BuildConfigurationRegistry.getInstance().getBuildConfigurationElement(k.substring(8)) != null)
			return true;
		for (String other : keys.keySet())
			if (other.startsWith("element.") && !other.equals(k) && k.startsWith(other + "."))
				return false;
		return true;
	}

	private static BuildItems.ConfigElement element(String id, String name) {
		BuildItems.ConfigElement e = (BuildItems.ConfigElement) BuildConfigurationRegistry.getInstance().getBuildConfigurationElement(id);
		if (e == null)
			e = new BuildItems.ConfigElement(id);
		if (name != null && name.length() > 0 && !name.equals("true"))
			e.name = name;
		return e;
	}

	public void saveDefinition(BuildItems.Definition d) throws TeamRepositoryException {
		Properties p = new Properties();
		for (IBuildProperty bp : d.properties)
			p.setProperty(bp.getName(), bp.getValue() == null ? "" : bp.getValue());
		for (IBuildConfigurationElement e : d.elements) {
			p.setProperty("element." + e.getElementId(), e.getName() == null ? "true" : e.getName());
			for (IConfigurationProperty cp : e.getConfigurationProperties())
				p.setProperty("element." + e.getElementId() + "." + cp.getName(), cp.getValue() == null ? "" : cp.getValue());
		}
		RepositoryFolder.store(file("definitions/" + d.id + ".properties"), p);
	}

	public String definitionIdOf(UUID itemId) throws TeamRepositoryException {
		String[] names = file("definitions").list();
		if (names != null)
			for (String n : names)
				if (n.endsWith(".properties") && definitionUuid(n.substring(0, n.length() - 11)).equals(itemId))
					return n.substring(0, n.length() - 11);
		throw new ItemNotFoundException("No build definition with id " + itemId);
	}

	// ---- engines

	public IBuildEngine loadEngine(final String id) throws TeamRepositoryException {
		File f = file("engines/" + id + ".properties");
		if (!f.isFile())
			throw new ItemNotFoundException("No build engine " + id);
		final Properties p = RepositoryFolder.load(f);
		final List<IBuildProperty> properties = new ArrayList<IBuildProperty>();
		for (String k : new TreeMap<Object, Object>(p).keySet().toArray(new String[0]))
			if (!k.equals("definitions"))
				properties.add(new BuildItems.Property(k, p.getProperty(k)));
		return new IBuildEngine() {
			public String getId() {
				return id;
			}

			public IBuildProperty getProperty(String name) {
				for (IBuildProperty bp : properties)
					if (bp.getName().equals(name))
						return bp;
				return null;
			}
		};
	}

	public List<String> supportedDefinitions(String engineId) throws TeamRepositoryException {
		String defs = RepositoryFolder.load(file("engines/" + engineId + ".properties")).getProperty("definitions", "");
		List<String> list = new ArrayList<String>();
		for (String d : defs.split(","))
			if (d.trim().length() > 0)
				list.add(d.trim());
		return list;
	}

	// ---- requests

	/** Queues a request of the definition; overrides are build properties of this request only. */
	public UUID requestBuild(String definitionId, boolean personal, Properties overrides) throws TeamRepositoryException {
		loadDefinition(definitionId);
		UUID uuid = UUID.generate();
		Properties p = new Properties();
		p.setProperty("definition", definitionId);
		p.setProperty("state", "PENDING");
		p.setProperty("personal", String.valueOf(personal));
		p.setProperty("time", String.valueOf(System.currentTimeMillis()));
		if (overrides != null)
			for (String k : overrides.stringPropertyNames())
				p.setProperty("property." + k, overrides.getProperty(k));
		RepositoryFolder.store(file("requests/" + uuid + ".properties"), p);
		return uuid;
	}

	/** The pending requests of definitions the engine supports, oldest first. */
	public List<UUID> pendingRequests(String engineId) throws TeamRepositoryException {
		List<String> supported = supportedDefinitions(engineId);
		TreeMap<String, UUID> byTime = new TreeMap<String, UUID>();
		String[] names = file("requests").list();
		if (names != null)
			for (String n : names)
				if (n.endsWith(".properties")) {
					Properties p = RepositoryFolder.load(file("requests/" + n));
					if ("PENDING".equals(p.getProperty("state")) && supported.contains(p.getProperty("definition")))
						byTime.put(String.format("%020d", Long.parseLong(p.getProperty("time", "0"))) + n,
								UUID.valueOf(n.substring(0, n.length() - 11)));
				}
		return new ArrayList<UUID>(byTime.values());
	}

	/** Takes a pending request for the engine and starts its result; null if another engine took it first. */
	public synchronized BuildItems.Request takeRequest(UUID requestId, String engineId) throws TeamRepositoryException {
		File f = file("requests/" + requestId + ".properties");
		File lock = file("requests/" + requestId + ".taken");
		if (!lock.getParentFile().isDirectory() || !lockFile(lock))
			return null;
		Properties p = RepositoryFolder.load(f);
		UUID resultId = UUID.generate();
		p.setProperty("state", "TAKEN");
		p.setProperty("engine", engineId);
		p.setProperty("result", resultId.getUuidValue());
		RepositoryFolder.store(f, p);
		Properties r = new Properties();
		r.setProperty("definition", p.getProperty("definition"));
		r.setProperty("label", new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
		r.setProperty("state", BuildState.IN_PROGRESS.name());
		r.setProperty("status", BuildStatus.OK.name());
		r.setProperty("personal", p.getProperty("personal", "false"));
		r.setProperty("start", String.valueOf(System.currentTimeMillis()));
		r.setProperty("requests", requestId.getUuidValue());
		r.setProperty("engine", engineId);
		RepositoryFolder.store(file("results/" + resultId + "/result.properties"), r);
		return loadRequest(requestId);
	}

	/** A pre-build participant found nothing to build: the request is marked SKIPPED and its result removed. */
	public void skipRequest(UUID requestId, UUID resultId) throws TeamRepositoryException {
		File f = file("requests/" + requestId + ".properties");
		Properties p = RepositoryFolder.load(f);
		p.setProperty("state", "SKIPPED");
		p.remove("result");
		RepositoryFolder.store(f, p);
		RepositoryFolder.delete(file("results/" + resultId));
	}

	private static boolean lockFile(File lock) {
		try {
			return lock.createNewFile();
		} catch (java.io.IOException e) {
			return false;
		}
	}

	public BuildItems.Request loadRequest(UUID requestId) throws TeamRepositoryException {
		File f = file("requests/" + requestId + ".properties");
		if (!f.isFile())
			throw new ItemNotFoundException("No build request " + requestId);
		Properties p = RepositoryFolder.load(f);
		BuildItems.Request r = new BuildItems.Request();
		r.setItemType(BuildItemType.REQUEST);
		r.setItemId(requestId);
		r.setOrigin(repository);
		r.instance = loadDefinition(p.getProperty("definition"));
		for (String k : p.stringPropertyNames())
			if (k.startsWith("property."))
				r.instance.setProperty(k.substring(9), p.getProperty(k));
		r.personal = Boolean.parseBoolean(p.getProperty("personal"));
		r.engineId = p.getProperty("engine");
		if (p.getProperty("result") != null)
			r.result = (BuildItems.ResultHandle) BuildItemType.RESULT.createItemHandle(UUID.valueOf(p.getProperty("result")), null);
		return r;
	}

	// ---- results

	public Properties resultProperties(UUID resultId) throws TeamRepositoryException {
		File f = file("results/" + resultId + "/result.properties");
		if (!f.isFile())
			throw new ItemNotFoundException("No build result " + resultId);
		return RepositoryFolder.load(f);
	}

	public BuildItems.Result loadResult(UUID resultId) throws TeamRepositoryException {
		Properties p = resultProperties(resultId);
		BuildItems.Result r = new BuildItems.Result();
		r.setItemType(BuildItemType.RESULT);
		r.setItemId(resultId);
		r.setOrigin(repository);
		r.label = p.getProperty("label");
		r.definition = (BuildItems.DefinitionHandle) BuildItemType.DEFINITION.createItemHandle(definitionUuid(p.getProperty("definition")), null);
		((BuildItems.DefinitionHandle) r.definition).setOrigin(repository);
		for (String q : p.getProperty("requests", "").split(","))
			if (q.length() > 0)
				r.requests.add((IBuildRequestHandle) BuildItemType.REQUEST.createItemHandle(UUID.valueOf(q), null));
		r.state = BuildState.valueOf(p.getProperty("state"));
		r.status = BuildStatus.valueOf(p.getProperty("status"));
		r.personal = Boolean.parseBoolean(p.getProperty("personal"));
		r.startTime = Long.parseLong(p.getProperty("start", "0"));
		return r;
	}

	public void completeResult(UUID resultId, BuildStatus status) throws TeamRepositoryException {
		Properties p = resultProperties(resultId);
		p.setProperty("state", BuildState.COMPLETED.name());
		p.setProperty("status", status.name());
		p.setProperty("taken", String.valueOf(System.currentTimeMillis() - Long.parseLong(p.getProperty("start", "0"))));
		RepositoryFolder.store(file("results/" + resultId + "/result.properties"), p);
	}

	public List<UUID> results() {
		List<UUID> list = new ArrayList<UUID>();
		String[] names = file("results").list();
		if (names != null)
			for (String n : names)
				if (file("results/" + n + "/result.properties").isFile())
					list.add(UUID.valueOf(n));
		return list;
	}

	// ---- activities and contributions

	public synchronized String startActivity(UUID resultId, String label, String parentId) throws TeamRepositoryException {
		File f = file("results/" + resultId + "/activities.properties");
		Properties p = RepositoryFolder.load(f);
		String id = "a" + (p.size() / 3 + 1);
		p.setProperty(id + ".label", label);
		p.setProperty(id + ".parent", parentId == null ? "" : parentId);
		p.setProperty(id + ".state", BuildState.IN_PROGRESS.name());
		RepositoryFolder.store(f, p);
		return id;
	}

	public synchronized void completeActivity(UUID resultId, String id) throws TeamRepositoryException {
		File f = file("results/" + resultId + "/activities.properties");
		Properties p = RepositoryFolder.load(f);
		for (String k : p.stringPropertyNames())
			if (k.equals(id + ".state") || k.endsWith(".parent") && p.getProperty(k).equals(id))
				p.setProperty(k.endsWith(".parent") ? k.substring(0, k.length() - 7) + ".state" : k, BuildState.COMPLETED.name());
		RepositoryFolder.store(f, p);
	}

	public synchronized void addContribution(UUID resultId, IBuildResultContribution c) throws TeamRepositoryException {
		File dir = file("results/" + resultId + "/contributions");
		dir.mkdirs();
		int n = dir.list().length + 1;
		Properties p = new Properties();
		p.setProperty("label", c.getLabel() == null ? "" : c.getLabel());
		p.setProperty("type", c.getExtendedContributionTypeId() == null ? "" : c.getExtendedContributionTypeId());
		p.setProperty("impactsPrimaryResult", String.valueOf(c.isImpactsPrimaryResult()));
		p.setProperty("status", c.getStatus().name());
		IItemHandle item = c.getExtendedContribution();
		if (item != null) {
			p.setProperty("itemType", item.getItemType().getName());
			p.setProperty("itemNamespace", item.getItemType().getNamespaceURI());
			p.setProperty("itemId", item.getItemId().getUuidValue());
		}
		if (c.getExtendedContributionData() != null)
			p.setProperty("content", "content/" + c.getExtendedContributionData().getContentId().getUuidValue());
		RepositoryFolder.store(new File(dir, String.format("%04d.properties", n)), p);
		if (c.getStatus().isMoreSevereThan(BuildStatus.OK) && c.isImpactsPrimaryResult()) {
			Properties r = resultProperties(resultId);
			if (c.getStatus().isMoreSevereThan(BuildStatus.valueOf(r.getProperty("status")))) {
				r.setProperty("status", c.getStatus().name());
				RepositoryFolder.store(file("results/" + resultId + "/result.properties"), r);
			}
		}
	}

	public List<IBuildResultContribution> contributions(UUID resultId, String typeId) throws TeamRepositoryException {
		List<IBuildResultContribution> list = new ArrayList<IBuildResultContribution>();
		String[] names = file("results/" + resultId + "/contributions").list();
		if (names == null)
			return list;
		Arrays.sort(names);
		for (String n : names) {
			Properties p = RepositoryFolder.load(file("results/" + resultId + "/contributions/" + n));
			if (typeId != null && !typeId.equals(p.getProperty("type")))
				continue;
			BuildItems.Contribution c = new BuildItems.Contribution();
			c.label = p.getProperty("label");
			c.typeId = p.getProperty("type");
			c.impacts = Boolean.parseBoolean(p.getProperty("impactsPrimaryResult"));
			c.status = BuildStatus.valueOf(p.getProperty("status", "OK"));
			if (p.getProperty("itemId") != null) {
				IItemType type = IItemType.IRegistry.INSTANCE.getItemType(p.getProperty("itemType"), p.getProperty("itemNamespace"));
				c.item = type.createItemHandle(UUID.valueOf(p.getProperty("itemId")), null);
			}
			list.add(c);
		}
		return list;
	}

	/** Compares query values: numbers as numbers, anything else by its text. */
	public static int compareValues(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
