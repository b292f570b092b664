/* Stand-in for the team server's connection to a workspace or stream (its folder): components, configurations,
 * flow table, compare, component operations (accept = replace a component with the source's), snapshots. */
package com.ibm.team.scm.internal.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.client.IBaselineConnection;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;
import com.ibm.team.scm.common.dto.IUpdateReport;

public class WorkspaceConnection implements IWorkspaceConnection {
	final WorkspaceManager m;
	final Place place;

	WorkspaceConnection(WorkspaceManager m, Place place) {
		this.m = m;
		this.place = place;
	}

	public ITeamRepository teamRepository() {
		return m.repo;
	}

	public String getName() {
		return place.name();
	}

	public IWorkspace getResolvedWorkspace() {
		try {
			return place.workspaceItem();
		} catch (TeamRepositoryException e) {
			throw new IllegalStateException(e);
		}
	}

	public IFlowNodeHandle getContextHandle() {
		return place.handle();
	}

	public List getComponents() {
		List<IComponentHandle> l = new ArrayList<IComponentHandle>();
		for (String c : place.components())
			l.add(m.componentHandle(c));
		return l;
	}

	public IConfiguration configuration(IComponentHandle component) throws ComponentNotInWorkspaceException {
		String name = m.componentName(component.getItemId());
		if (name == null || !place.components().contains(name))
			throw new ComponentNotInWorkspaceException("Component " + (name == null ? component.getItemId() : name) + " is not in " + place.name());
		return new Configuration(m, place, name);
	}

	public IConfiguration configuration() {
		return new Configuration(m, place, null);
	}

	// ---- component operations

	static class Op implements IComponentOp {
		final String kind;
		final IComponentHandle component;
		final Place source;

		Op(String kind, IComponentHandle component, Place source) {
			this.kind = kind;
			this.component = component;
			this.source = source;
		}
	}

	public IComponentOpFactory componentOpFactory() {
		return new IComponentOpFactory() {
			public IComponentOp addComponent(IComponentHandle component, boolean revertToBaseline) {
				return new Op("add", component, null);
			}

			public IComponentOp addComponent(IComponentHandle component, IBaselineConnection baseline, boolean revertToBaseline) {
				return new Op("replace", component, ((Configuration) baseline.configuration()).place);
			}

			public IComponentOp replaceComponent(IComponentHandle component, IWorkspaceConnection source, boolean revertToBaseline) {
				return new Op("replace", component, ((WorkspaceConnection) source).place);
			}

			public IComponentOp removeComponent(IComponentHandle component, boolean deleteChanges) {
				return new Op("remove", component, null);
			}
		};
	}

	/** Deliver (process stand-in's Deliver action): the stream's components of the change sets take the source's state. */
	public IUpdateReport deliver(IWorkspaceConnection source, List components, IProgressMonitor monitor) throws TeamRepositoryException {
		List<Op> ops = new ArrayList<Op>();
		for (Object c : components)
			ops.add(new Op("replace", (IComponentHandle) c, ((WorkspaceConnection) source).place));
		delivering = true;
		try {
			return applyComponentOperations(ops, monitor);
		} finally {
			delivering = false;
		}
	}

	private boolean delivering;

	public IUpdateReport applyComponentOperations(List ops, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		// Refusing component operations on a stream outside deliver is this stub's own rule; the
		// real connection applies them to streams too, for example to add a component.
		if (place.isStream() && !ops.isEmpty() && !delivering)
			throw new TeamRepositoryException("Streams are changed by deliver only: " + place.name());
		Reports.Update report = new Reports.Update();
		for (Object o : ops) {
			Op op = (Op) o;
			String comp = m.componentName(op.component.getItemId());
			if (comp == null)
				throw new ItemNotFoundException("No component with id " + op.component.getItemId());
			File dir = place.componentDir(comp);
			boolean present = place.components().contains(comp);
			if ("add".equals(op.kind)) {
				if (!present)
					dir.mkdirs();
			} else {
				if ("replace".equals(op.kind) && !op.source.components().contains(comp))
					throw new ComponentNotInWorkspaceException("Component " + comp + " is not in " + op.source.name());
				List<ScmItems.Change> changes = m.diff(present ? place : null, "remove".equals(op.kind) ? null : op.source, comp);
				for (ScmItems.Change c : changes) {
					if (c.before != null)
						m.saveContent(place.index(comp).get(c.before.getItemId()));
					report.updates.add(new Reports.ItemUpdate(c.item, op.component, c.before, c.after));
				}
				RepositoryFolder.delete(dir);
				if ("replace".equals(op.kind)) {
					try {
						RepositoryFolder.copy(op.source.componentDir(comp), dir);
					} catch (IOException e) {
						throw new TeamRepositoryException("Cannot update component " + comp + " of " + place.name(), e);
					}
				}
			}
			m.modCount++;
		}
		return report;
	}

	// ---- flows

	public IFlowTable getFlowTable() {
		return new FlowTable(place.flows());
	}

	public void setFlowTable(IFlowTable flowTable, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		StringBuilder s = new StringBuilder();
		for (Object o : flowTable.acceptSources()) {
			Place p = m.place(((IFlowEntry) o).getFlowNode().getItemId());
			if (p == null)
				throw new ItemNotFoundException("No flow target " + ((IFlowEntry) o).getFlowNode().getItemId());
			s.append(p.kind).append(':').append(p.dir.getName()).append('\n');
		}
		try {
			Files.write(new File(place.dir, ".flow").toPath(), s.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot write the flow table of " + place.name(), e);
		}
	}

	public void refresh(IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		m.modCount++;
	}

	// ---- compare

	public IChangeHistorySyncReport compareTo(IWorkspaceConnection other, int flags, List excludedComponents, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		Place remote = ((WorkspaceConnection) other).place;
		Reports.Sync sync = new Reports.Sync();
		Set<String> excluded = new LinkedHashSet<String>();
		if (excludedComponents != null)
			for (Object c : excludedComponents)
				excluded.add(m.componentName(((IComponentHandle) c).getItemId()));
		for (String c : place.components())
			sync.local.add(m.componentHandle(c));
		for (String c : remote.components()) {
			sync.remote.add(m.componentHandle(c));
			if (excluded.contains(c))
				continue;
			List<ScmItems.Change> changes = m.diff(place.components().contains(c) ? place : null, remote, c);
			if (!changes.isEmpty()) {
				List<IChangeSetHandle> l = new ArrayList<IChangeSetHandle>();
				// All differences in a component go into one change set made up here, and flags is
				// never read; the real compare returns the change sets actually found on each
				// side.
				l.add((IChangeSetHandle) m.newChangeSet(c, changes, "Changes in " + c + " from " + remote.name()).getItemHandle());
				sync.incoming.put(WorkspaceManager.componentId(c), l);
			}
		}
		return sync;
	}

	public IUpdateReport compareConfigurations(IWorkspaceConnection other, List components, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		Place to = ((WorkspaceConnection) other).place;
		Set<String> comps = new LinkedHashSet<String>();
		if (components != null && !components.isEmpty()) {
			for (Object c : components)
				comps.add(m.componentName(((IComponentHandle) c).getItemId()));
		} else {
			comps.addAll(place.components());
			comps.addAll(to.components());
		}
		Reports.Update report = new Reports.Update();
		for (String c : comps)
			for (ScmItems.Change ch : m.diff(place.components().contains(c) ? place : null, to.components().contains(c) ? to : null, c))
				report.updates.add(new Reports.ItemUpdate(ch.item, m.componentHandle(c), ch.before, ch.after));
		return report;
	}

	// ---- snapshots

	public IBaselineSetHandle createBaselineSet(List components, String name, String comment, boolean overwrite, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		Place s = m.snapshotOf(place, components, name, comment);
		return (IBaselineSetHandle) ScmItems.handle(IBaselineSet.ITEM_TYPE, s.id(), null, m.repo);
	}

	public void removeBaselineSet(IBaselineSetHandle baselineSet, IProgressMonitor monitor) throws TeamRepositoryException {
		m.repo.checkLoggedIn();
		Place s = m.snapshot(baselineSet.getItemId());
		if (s == null)
			throw new ItemNotFoundException("No snapshot with id " + baselineSet.getItemId());
		RepositoryFolder.delete(s.dir);
	}
}
