/* Stand-in for the team server's configuration of a component in a workspace, stream or snapshot (its folder). */
package com.ibm.team.scm.internal.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionable;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.dto.IAncestorReport;
import com.ibm.team.scm.common.dto.IComponentizedAncestorList;
import com.ibm.team.scm.common.internal.dto.NameItemPair;

class Configuration implements IConfiguration {
	final WorkspaceManager m;
	final Place place;
	final String comp;

	Configuration(WorkspaceManager m, Place place, String comp) {
		this.m = m;
		this.place = place;
		this.comp = comp;
	}

	public ITeamRepository teamRepository() {
		return m.repo;
	}

	private Place.Entry entry(IItemHandle h) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		Place.Entry e = comp == null ? null : place.index(comp).get(h.getItemId());
		if (e == null)
			throw new ItemNotFoundException("Item " + h.getItemId() + " is not in component " + comp + " of " + place.name());
		return e;
	}

	public IVersionable fetchCompleteItem(IVersionableHandle handle, IProgressMonitor monitor) throws TeamRepositoryException {
		return place.item(entry(handle));
	}

	public List fetchCompleteItems(List handles, IProgressMonitor monitor) throws TeamRepositoryException {
		List<IVersionable> l = new ArrayList<IVersionable>();
		for (Object h : handles) {
			try {
				l.add(fetchCompleteItem((IVersionableHandle) h, monitor));
			} catch (ItemNotFoundException e) {
				l.add(null);
			}
		}
		return l;
	}

	/**
	 * The property list is ignored and the complete item comes back, unlike the real
	 * configuration, which fetches only the listed properties.
	 */
	public IVersionable fetchPartialItem(IVersionableHandle handle, List properties, IProgressMonitor monitor) throws TeamRepositoryException {
		return fetchCompleteItem(handle, monitor);
	}

	public Map<String, IVersionableHandle> childEntries(IFolderHandle folder, IProgressMonitor monitor) throws TeamRepositoryException {
		Place.Entry parent = entry(folder);
		Map<String, IVersionableHandle> r = new LinkedHashMap<String, IVersionableHandle>();
		if (!parent.folder)
			return r;
		for (Place.Entry e : place.index(comp).values())
			if (parent.rel.equals(e.parentRel()))
				r.put(e.name(), place.stateHandle(e));
		return r;
	}

	public Map<String, IVersionableHandle> childEntriesForRoot(IProgressMonitor monitor) throws TeamRepositoryException {
		return childEntries(rootFolderHandle(monitor), monitor);
	}

	public IFolderHandle rootFolderHandle(IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		return place.folderHandle(comp, "");
	}

	/** Root-first name/item pairs of an item at the path (the root has the empty name). */
	Reports.Ancestor ancestor(String component, String rel, boolean folder) {
		Reports.Ancestor a = new Reports.Ancestor();
		a.pairs.add(new NameItemPair("", place.folderHandle(component, "")));
		if (rel.length() > 0) {
			String[] segs = rel.split("/");
			StringBuilder path = new StringBuilder();
			for (int i = 0; i < segs.length; i++) {
				if (i > 0)
					path.append('/');
				path.append(segs[i]);
				boolean last = i == segs.length - 1;
				IVersionableHandle h = last && !folder
						? (IVersionableHandle) ScmItems.handle(IFileItem.ITEM_TYPE, Place.itemId(component, path.toString()), null, m.repo)
						: place.folderHandle(component, path.toString());
				a.pairs.add(new NameItemPair(segs[i], h));
			}
		}
		return a;
	}

	public List<IComponentizedAncestorList> fetchAncestorsByName(String name, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		List<IComponentizedAncestorList> result = new ArrayList<IComponentizedAncestorList>();
		for (String c : comp == null ? place.components() : Collections.singletonList(comp)) {
			Reports.ComponentAncestors ca = new Reports.ComponentAncestors(m.componentHandle(c));
			for (Place.Entry e : place.index(c).values())
				if (e.rel.length() > 0 && e.name().equals(name))
					ca.reports.put(e.id, ancestor(c, e.rel, e.folder));
			if (!ca.reports.isEmpty())
				result.add(ca);
		}
		return result;
	}

	public List<IAncestorReport> determineAncestorsInHistory(List versionableHandles, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		List<IAncestorReport> result = new ArrayList<IAncestorReport>();
		for (Object o : versionableHandles) {
			String[] path = m.paths.get(((IItemHandle) o).getItemId());
			if (path == null)
				result.add(new Reports.Ancestor());
			else
				result.add(ancestor(path[0], path[1], "folder".equals(path[2])));
		}
		return result;
	}
}
