/* Stand-in for the team server's workspaces, streams and snapshots: one folder each (workspaces/<name>,
 * streams/<name>, snapshots/<uuid>) holding a folder per component with its files and folders; item ids are
 * name-based UUIDs of component/path, state ids come from content and time (see DESIGN.md). */
package com.ibm.team.scm.internal.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionable;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;

class Place {
	static final String META = ".jazzmeta";

	/** One file or folder of a component. */
	static class Entry {
		String comp, rel;
		File file;
		boolean folder;
		UUID id, state;
		String hash;

		String name() {
			int i = rel.lastIndexOf('/');
			return i < 0 ? rel : rel.substring(i + 1);
		}

		String parentRel() {
			if (rel.length() == 0)
				return null;
			int i = rel.lastIndexOf('/');
			return i < 0 ? "" : rel.substring(0, i);
		}
	}

	final WorkspaceManager m;
	final String kind;
	final File dir;
	private final Map<String, Map<UUID, Entry>> indexes = new TreeMap<String, Map<UUID, Entry>>();
	private long indexedAt = -1;

	Place(WorkspaceManager m, String kind, File dir) {
		this.m = m;
		this.kind = kind;
		this.dir = dir;
	}

	static UUID itemId(String comp, String rel) {
		return UUID.nameUUID(comp + "/" + rel);
	}

	UUID id() {
		return "snapshot".equals(kind) ? UUID.valueOf(dir.getName()) : WorkspaceManager.placeId(kind, dir.getName());
	}

	boolean isStream() {
		return "stream".equals(kind);
	}

	File metaFile() {
		return new File(dir, "snapshot".equals(kind) ? ".snapshot" : ".workspace");
	}

	Properties meta() throws TeamRepositoryException {
		return RepositoryFolder.load(metaFile());
	}

	String name() {
		try {
			return meta().getProperty("name", dir.getName());
		} catch (TeamRepositoryException e) {
			return dir.getName();
		}
	}

	List<String> components() {
		List<String> l = new ArrayList<String>();
		String[] names = dir.list();
		if (names != null) {
			Arrays.sort(names);
			for (String n : names)
				if (!n.startsWith(".") && new File(dir, n).isDirectory())
					l.add(n);
		}
		return l;
	}

	File componentDir(String comp) {
		return new File(dir, comp);
	}

	IWorkspaceHandle handle() {
		return (IWorkspaceHandle) ScmItems.handle(IWorkspace.ITEM_TYPE, id(), null, m.repo);
	}

	ScmItems.WorkspaceItem workspaceItem() throws TeamRepositoryException {
		Properties meta = meta();
		ScmItems.WorkspaceItem w = (ScmItems.WorkspaceItem) ScmItems.item(IWorkspace.ITEM_TYPE, id(), id(), m.repo);
		w.name = meta.getProperty("name", dir.getName());
		w.description = meta.getProperty("description", "");
		w.stream = isStream();
		String owner = meta.getProperty("owner");
		if (owner != null)
			w.owner = (IContributorHandle) ScmItems.handle(IContributorHandle.ITEM_TYPE, UUID.nameUUID("contributor:" + owner), null, m.repo);
		List<FlowTable.Entry> flows = flows();
		if (!flows.isEmpty())
			w.defaultAcceptFlow = flows.get(0).getFlowNode().getItemId();
		return w;
	}

	ScmItems.BaselineSetItem baselineSetItem() throws TeamRepositoryException {
		Properties meta = meta();
		ScmItems.BaselineSetItem s = (ScmItems.BaselineSetItem) ScmItems.item(IBaselineSet.ITEM_TYPE, id(), id(), m.repo);
		s.name = meta.getProperty("name", "");
		s.comment = meta.getProperty("comment", "");
		if (meta.getProperty("workspaceId") != null)
			s.owner = (IWorkspaceHandle) ScmItems.handle(IWorkspace.ITEM_TYPE, UUID.valueOf(meta.getProperty("workspaceId")), null, m.repo);
		for (String comp : components())
			s.baselines.add((com.ibm.team.scm.common.IBaselineHandle) m.baselineItem(this, comp).getItemHandle());
		return s;
	}

	// ---- flows (.flow: one accept source a line, "stream:NAME" or "workspace:NAME"; the first is the default)

	List<FlowTable.Entry> flows() {
		List<FlowTable.Entry> l = new ArrayList<FlowTable.Entry>();
		File f = new File(dir, ".flow");
		if (!f.isFile())
			return l;
		try {
			for (String line : java.nio.file.Files.readAllLines(f.toPath())) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String k = "stream", n = line;
				int c = line.indexOf(':');
				if (c > 0 && (line.startsWith("stream:") || line.startsWith("workspace:"))) {
					k = line.substring(0, c);
					n = line.substring(c + 1).trim();
				}
				Place p = new Place(m, k, new File(m.repo.dir(), k + "s/" + n));
				l.add(new FlowTable.Entry(p.handle()));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return l;
	}

	// ---- the versionables of a component

	synchronized Map<UUID, Entry> index(String comp) {
		if (indexedAt != m.modCount) {
			indexes.clear();
			indexedAt = m.modCount;
		}
		Map<UUID, Entry> idx = indexes.get(comp);
		if (idx == null) {
			idx = new LinkedHashMap<UUID, Entry>();
			File root = componentDir(comp);
			if (root.isDirectory())
				walk(comp, "", root, idx);
			indexes.put(comp, idx);
		}
		return idx;
	}

	private void walk(String comp, String rel, File f, Map<UUID, Entry> idx) {
		Entry e = new Entry();
		e.comp = comp;
		e.rel = rel;
		e.file = f;
		e.folder = f.isDirectory();
		e.id = itemId(comp, rel);
		if (e.folder) {
			// A folder's state id depends only on its path, so it stays the same when children are
			// added or removed, unlike the real server, which gives the folder a new state.
			e.state = UUID.nameUUID(comp + "/" + rel + "#folder");
		} else {
			e.hash = sha1(f);
			e.state = UUID.nameUUID(comp + "/" + rel + "#" + e.hash + "#" + metaOf(f) + "#" + f.lastModified());
		}
		idx.put(e.id, e);
		m.remember(e);
		if (e.folder) {
			String[] names = f.list();
			if (names == null)
				return;
			Arrays.sort(names);
			for (String n : names)
				if (!META.equals(n))
					walk(comp, rel.length() == 0 ? n : rel + "/" + n, new File(f, n), idx);
		}
	}

	static String sha1(File f) {
		try (InputStream in = new FileInputStream(f)) {
			MessageDigest d = MessageDigest.getInstance("SHA-1");
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0)
				d.update(b, 0, n);
			StringBuilder s = new StringBuilder();
			for (byte x : d.digest())
				s.append(String.format("%02x", x));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + f, e);
		}
	}

	/** The .jazzmeta properties of a file: <name>.contentType, <name>.encoding, <name>.executable, <name>.property.<key>. */
	static Map<String, String> metaOf(File f) {
		Map<String, String> r = new TreeMap<String, String>();
		try {
			Properties p = RepositoryFolder.load(new File(f.getParentFile(), META));
			String prefix = f.getName() + ".";
			for (String k : p.stringPropertyNames())
				if (k.startsWith(prefix))
					r.put(k.substring(prefix.length()), p.getProperty(k));
		} catch (TeamRepositoryException e) {
			throw new IllegalStateException(e);
		}
		return r;
	}

	IFolderHandle folderHandle(String comp, String rel) {
		return (IFolderHandle) ScmItems.handle(IFolder.ITEM_TYPE, itemId(comp, rel), null, m.repo);
	}

	com.ibm.team.scm.common.IVersionableHandle stateHandle(Entry e) {
		return (com.ibm.team.scm.common.IVersionableHandle) ScmItems.handle(e.folder ? IFolder.ITEM_TYPE : IFileItem.ITEM_TYPE, e.id, e.state, m.repo);
	}

	IVersionable item(Entry e) {
		String parentRel = e.parentRel();
		IFolderHandle parent = parentRel == null ? null : folderHandle(e.comp, parentRel);
		IVersionable v;
		if (e.folder) {
			ScmItems.FolderItem fi = (ScmItems.FolderItem) ScmItems.item(IFolder.ITEM_TYPE, e.id, e.state, m.repo);
			fi.name = e.name();
			fi.parent = parent;
			v = fi;
		} else {
			Map<String, String> meta = metaOf(e.file);
			ScmItems.FileItem fi = (ScmItems.FileItem) ScmItems.item(IFileItem.ITEM_TYPE, e.id, e.state, m.repo);
			fi.name = e.name();
			fi.parent = parent;
			fi.contentType = meta.getOrDefault("contentType", IFileItem.CONTENT_TYPE_TEXT);
			fi.content = new ScmItems.FileContent(e.hash, e.file.length(), meta.getOrDefault("encoding", "UTF-8"), fi.contentType, e.file);
			fi.timestamp = new Date(e.file.lastModified());
			Map<String, String> props = new TreeMap<String, String>();
			for (Map.Entry<String, String> me : meta.entrySet())
				if (me.getKey().startsWith("property."))
					props.put(me.getKey().substring("property.".length()), me.getValue());
			fi.userProperties = props;
			v = fi;
		}
		m.states.put(e.state, v);
		return v;
	}
}
