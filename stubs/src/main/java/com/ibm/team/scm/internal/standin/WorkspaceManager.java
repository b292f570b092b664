/* Stand-in for the team server's workspace manager of one repository: workspaces/, streams/ and snapshots/ of
 * the repository folder, and the states, change sets and paths it has seen (so earlier states stay readable). */
package com.ibm.team.scm.internal.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.repository.internal.standin.TeamRepository;
import com.ibm.team.scm.client.IBaselineConnection;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IVersionableManager;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.common.*;

public class WorkspaceManager implements IWorkspaceManager {
	final TeamRepository repo;
	/** Incremented on every change of a folder made through the stand-in; indexes older than it are rebuilt. */
	volatile long modCount;
	final Map<UUID, IVersionable> states = Collections.synchronizedMap(new HashMap<UUID, IVersionable>());
	/** itemId -> {component, path, "folder"|"file"} of every versionable seen. */
	final Map<UUID, String[]> paths = Collections.synchronizedMap(new HashMap<UUID, String[]>());
	final Map<UUID, ScmItems.ChangeSetItem> changeSets = Collections.synchronizedMap(new HashMap<UUID, ScmItems.ChangeSetItem>());
	private final List<IWorkspaceConnection> known = new ArrayList<IWorkspaceConnection>();

	public WorkspaceManager(ITeamRepository repository) {
		this.repo = (TeamRepository) repository;
	}

	public ITeamRepository teamRepository() {
		return repo;
	}

	void remember(Place.Entry e) {
		paths.put(e.id, new String[] { e.comp, e.rel, e.folder ? "folder" : "file" });
	}

	List<Place> places(String kind) {
		List<Place> l = new ArrayList<Place>();
		String[] names = repo.folder().file(kind + "s").list();
		if (names != null) {
			java.util.Arrays.sort(names);
			for (String n : names)
				if (!n.startsWith(".") && new File(repo.folder().file(kind + "s"), n).isDirectory())
					l.add(new Place(this, kind, new File(repo.folder().file(kind + "s"), n)));
		}
		return l;
	}

	/** The workspace or stream with the id, or null. */
	Place place(UUID id) {
		for (String kind : new String[] { "workspace", "stream" })
			for (Place p : places(kind))
				if (p.id().equals(id))
					return p;
		return null;
	}

	Place snapshot(UUID id) {
		File d = repo.folder().file("snapshots/" + id.getUuidValue());
		return d.isDirectory() ? new Place(this, "snapshot", d) : null;
	}

	String componentName(UUID id) {
		for (String kind : new String[] { "workspace", "stream", "snapshot" })
			for (Place p : places(kind))
				for (String c : p.components())
					if (componentId(c).equals(id))
						return c;
		return null;
	}

	/** Item id of the workspace or stream kept in the folder <kind>s/<folderName>. */
	public static UUID placeId(String kind, String folderName) {
		return UUID.nameUUID(kind + ":" + folderName);
	}

	static UUID componentId(String name) {
		return UUID.nameUUID("component:" + name);
	}

	IComponentHandle componentHandle(String name) {
		return (IComponentHandle) ScmItems.handle(IComponent.ITEM_TYPE, componentId(name), null, repo);
	}

	ScmItems.ComponentItem componentItem(String name) {
		ScmItems.ComponentItem c = (ScmItems.ComponentItem) ScmItems.item(IComponent.ITEM_TYPE, componentId(name), componentId(name), repo);
		c.name = name;
		return c;
	}

	ScmItems.BaselineItem baselineItem(Place snapshot, String comp) throws TeamRepositoryException {
		UUID id = UUID.nameUUID("baseline:" + snapshot.dir.getName() + "/" + comp);
		ScmItems.BaselineItem b = (ScmItems.BaselineItem) ScmItems.item(IBaseline.ITEM_TYPE, id, id, repo);
		b.name = snapshot.meta().getProperty("name", "");
		b.component = componentHandle(comp);
		b.snapshotId = snapshot.dir.getName();
		b.componentName = comp;
		return b;
	}

	ScmItems.BaselineItem baseline(UUID id) throws TeamRepositoryException {
		for (Place s : places("snapshot"))
			for (String c : s.components())
				if (UUID.nameUUID("baseline:" + s.dir.getName() + "/" + c).equals(id))
					return baselineItem(s, c);
		return null;
	}

	ScmItems.ChangeSetItem changeSet(UUID id) {
		return changeSets.get(id);
	}

	/** A versionable by state (any state seen so far, or a current one in any workspace, stream or snapshot). */
	IVersionable versionable(IVersionableHandle h) {
		if (h.getStateId() != null && states.containsKey(h.getStateId()))
			return states.get(h.getStateId());
		String[] path = paths.get(h.getItemId());
		for (String kind : new String[] { "workspace", "stream", "snapshot" }) {
			for (Place p : places(kind)) {
				if (path != null && !p.components().contains(path[0]))
					continue;
				for (String c : path != null ? Collections.singletonList(path[0]) : p.components()) {
					Place.Entry e = p.index(c).get(h.getItemId());
					if (e != null && (h.getStateId() == null || h.getStateId().equals(e.state)))
						return p.item(e);
				}
			}
		}
		return null;
	}

	/** Keeps the content of a file that is about to change in content/sha1-<hash>. */
	void saveContent(Place.Entry e) throws TeamRepositoryException {
		if (e.folder)
			return;
		File keep = repo.folder().file("content/sha1-" + e.hash);
		if (keep.isFile())
			return;
		keep.getParentFile().mkdirs();
		try {
			Files.copy(e.file.toPath(), keep.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			throw new TeamRepositoryException("Cannot keep content of " + e.file, ex);
		}
	}

	/** Changes from one configuration of a component to another (by item id and state). */
	List<ScmItems.Change> diff(Place from, Place to, String comp) {
		Map<UUID, Place.Entry> a = from == null ? Collections.<UUID, Place.Entry> emptyMap() : from.index(comp);
		Map<UUID, Place.Entry> b = to == null ? Collections.<UUID, Place.Entry> emptyMap() : to.index(comp);
		List<ScmItems.Change> changes = new ArrayList<ScmItems.Change>();
		for (Place.Entry e : b.values()) {
			Place.Entry old = a.get(e.id);
			if (old == null) {
				to.item(e);
				changes.add(new ScmItems.Change(IChange.ADD, null, to.stateHandle(e)));
			} else if (!old.state.equals(e.state)) {
				from.item(old);
				to.item(e);
				changes.add(new ScmItems.Change(IChange.MODIFY, from.stateHandle(old), to.stateHandle(e)));
			}
		}
		for (Place.Entry e : a.values()) {
			if (!b.containsKey(e.id)) {
				from.item(e);
				changes.add(new ScmItems.Change(IChange.DELETE, from.stateHandle(e), null));
			}
		}
		return changes;
	}

	ScmItems.ChangeSetItem newChangeSet(String comp, List<ScmItems.Change> changes, String comment) {
		UUID id = UUID.generate();
		ScmItems.ChangeSetItem cs = (ScmItems.ChangeSetItem) ScmItems.item(IChangeSet.ITEM_TYPE, id, id, repo);
		cs.component = componentHandle(comp);
		cs.changes.addAll(changes);
		cs.comment = comment;
		changeSets.put(id, cs);
		return cs;
	}

	Place snapshotOf(Place place, List components, String name, String comment) throws TeamRepositoryException {
		UUID id = UUID.generate();
		File dir = repo.folder().file("snapshots/" + id.getUuidValue());
		List<String> comps = new ArrayList<String>();
		if (components == null || components.isEmpty())
			comps.addAll(place.components());
		else
			for (Object c : components)
				comps.add(componentName(((IItemHandle) c).getItemId()));
		try {
			for (String c : comps)
				RepositoryFolder.copy(place.componentDir(c), new File(dir, c));
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot create snapshot " + name, e);
		}
		Properties p = new Properties();
		p.setProperty("name", name == null ? "" : name);
		p.setProperty("comment", comment == null ? "" : comment);
		p.setProperty("workspace", place.kind + ":" + place.dir.getName());
		p.setProperty("workspaceId", place.id().getUuidValue());
		p.setProperty("created", String.valueOf(System.currentTimeMillis()));
		RepositoryFolder.store(new File(dir, ".snapshot"), p);
		return new Place(this, "snapshot", dir);
	}

	WorkspaceConnection connection(Place p) {
		WorkspaceConnection c = new WorkspaceConnection(this, p);
		synchronized (known) {
			known.add(c);
		}
		return c;
	}

	// ---- IWorkspaceManager

	public IWorkspaceConnection getWorkspaceConnection(IWorkspaceHandle workspace, IProgressMonitor monitor) throws TeamRepositoryException {
		repo.checkLoggedIn();
		Place p = place(workspace.getItemId());
		if (p == null)
			throw new ItemNotFoundException("No workspace or stream with id " + workspace.getItemId() + " in " + repo.getRepositoryURI());
		return connection(p);
	}

	public IWorkspaceConnection createWorkspace(IContributorHandle owner, String name, String description, IProgressMonitor monitor) throws TeamRepositoryException {
		return createWorkspace(owner, name, description, null, monitor);
	}

	/** A new workspace, holding the components of the snapshot if one is given. */
	public IWorkspaceConnection createWorkspace(IContributorHandle owner, String name, String description, IBaselineSetHandle snapshot, IProgressMonitor monitor) throws TeamRepositoryException {
		repo.checkLoggedIn();
		// The owner argument is ignored here and the logged-in user becomes the owner, while the
		// real manager makes the given contributor the owner.
		Place place = newPlace("workspace", name, description, repo.getUserId());
		if (snapshot != null) {
			Place s = snapshot(snapshot.getItemId());
			if (s == null)
				throw new ItemNotFoundException("No snapshot with id " + snapshot.getItemId());
			try {
				for (String c : s.components())
					RepositoryFolder.copy(s.componentDir(c), place.componentDir(c));
			} catch (IOException e) {
				throw new TeamRepositoryException("Cannot create workspace " + name, e);
			}
			modCount++;
		}
		return connection(place);
	}

	/** Creates workspaces/<name> (or streams/<name>); a taken folder name gets a ~N suffix, the name is kept in .workspace. */
	Place newPlace(String kind, String name, String description, String owner) throws TeamRepositoryException {
		String base = name.replaceAll("[/\\\\:]", "_");
		File dir = repo.folder().file(kind + "s/" + base);
		for (int n = 2; dir.exists(); n++)
			dir = repo.folder().file(kind + "s/" + base + "~" + n);
		dir.mkdirs();
		Properties p = new Properties();
		p.setProperty("name", name);
		p.setProperty("description", description == null ? "" : description);
		if (owner != null)
			p.setProperty("owner", owner);
		RepositoryFolder.store(new File(dir, ".workspace"), p);
		modCount++;
		return new Place(this, kind, dir);
	}

	public void deleteWorkspace(IWorkspaceHandle workspace, IProgressMonitor monitor) throws TeamRepositoryException {
		repo.checkLoggedIn();
		Place p = place(workspace.getItemId());
		if (p == null)
			throw new ItemNotFoundException("No workspace with id " + workspace.getItemId());
		RepositoryFolder.delete(p.dir);
		modCount++;
	}

	public IBaselineConnection getBaselineConnection(IBaselineHandle baseline, IProgressMonitor monitor) throws TeamRepositoryException {
		repo.checkLoggedIn();
		final ScmItems.BaselineItem b = baseline(baseline.getItemId());
		if (b == null)
			throw new ItemNotFoundException("No baseline with id " + baseline.getItemId());
		final Place s = snapshot(UUID.valueOf(b.snapshotId));
		return new IBaselineConnection() {
			public IConfiguration configuration() {
				return new Configuration(WorkspaceManager.this, s, b.componentName);
			}
		};
	}

	public IItemQueryPage findWorkspacesByName(String namePattern, boolean workspaces, boolean streams, boolean ignoreCase, int pageSize, IProgressMonitor monitor) throws TeamRepositoryException {
		repo.checkLoggedIn();
		StringBuilder rx = new StringBuilder();
		for (char ch : (namePattern == null ? "%" : namePattern).toCharArray())
			rx.append(ch == '%' || ch == '*' ? ".*" : ch == '_' || ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
		Pattern p = Pattern.compile(rx.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		List<IItemHandle> found = new ArrayList<IItemHandle>();
		if (workspaces)
			for (Place pl : places("workspace"))
				if (p.matcher(pl.name()).matches())
					found.add(pl.handle());
		if (streams)
			for (Place pl : places("stream"))
				if (p.matcher(pl.name()).matches())
					found.add(pl.handle());
		// pageSize is ignored and every match comes back on one page whose hasNext is false, so
		// fetchNextPage only ever yields an empty page; the real query splits results into pages
		// of that size.
		return new Page(found);
	}

	public IItemQueryPage fetchNextPage(IItemQueryPage page, IProgressMonitor monitor) throws TeamRepositoryException {
		return new Page(new ArrayList<IItemHandle>());
	}

	public List knownWorkspaceConnections() {
		synchronized (known) {
			return new ArrayList<IWorkspaceConnection>(known);
		}
	}

	public IVersionableManager versionableManager() {
		return new IVersionableManager() {
			public IVersionable fetchCompleteState(IVersionableHandle state, IProgressMonitor monitor) throws TeamRepositoryException {
				repo.checkLoggedIn();
				IVersionable v = versionable(state);
				if (v == null)
					throw new ItemNotFoundException("No state " + state.getStateId() + " of item " + state.getItemId());
				return v;
			}
		};
	}

	/** All results on one page. */
	static class Page implements IItemQueryPage {
		final List<IItemHandle> handles;

		Page(List<IItemHandle> handles) {
			this.handles = handles;
		}

		public IItemHandle[] handlesAsArray() {
			return handles.toArray(new IItemHandle[0]);
		}

		public List getItemHandles() {
			return handles;
		}

		public boolean hasNext() {
			return false;
		}
	}
}
