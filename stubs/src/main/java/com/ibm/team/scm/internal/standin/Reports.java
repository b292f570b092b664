/* Stand-in for the team server's source control reports: update reports, sync (compare) reports and ancestor paths. */
package com.ibm.team.scm.internal.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.dto.*;

class Reports {
	static class ItemUpdate implements IItemUpdateReport {
		final IVersionableHandle item, before, after;
		final IComponentHandle component;

		ItemUpdate(IVersionableHandle item, IComponentHandle component, IVersionableHandle before, IVersionableHandle after) {
			this.item = item;
			this.component = component;
			this.before = before;
			this.after = after;
		}

		public IVersionableHandle item() {
			return item;
		}

		public IComponentHandle getComponent() {
			return component;
		}

		/**
		 * Gives the current component even for an item that moved between components, so no prior
		 * component ever shows; the real report returns the component the item was in before the
		 * update.
		 */
		public IComponentHandle getPriorComponent() {
			return component;
		}

		public IVersionableHandle getNewCurrentState() {
			return after;
		}

		public IVersionableHandle getPreviousState() {
			return before;
		}
	}

	static class Update implements IUpdateReport {
		final List<IItemUpdateReport> updates = new ArrayList<IItemUpdateReport>();

		public List<IItemUpdateReport> updates() {
			return updates;
		}
	}

	static class Sync implements IChangeHistorySyncReport {
		final Map<UUID, List<IChangeSetHandle>> incoming = new LinkedHashMap<UUID, List<IChangeSetHandle>>();
		final List<IComponentHandle> local = new ArrayList<IComponentHandle>(), remote = new ArrayList<IComponentHandle>();

		public List incomingChangeSets() {
			List<IChangeSetHandle> all = new ArrayList<IChangeSetHandle>();
			for (List<IChangeSetHandle> l : incoming.values())
				all.addAll(l);
			return all;
		}

		public List incomingChangeSets(IComponentHandle component) {
			List<IChangeSetHandle> l = incoming.get(component.getItemId());
			return l == null ? new ArrayList<IChangeSetHandle>() : new ArrayList<IChangeSetHandle>(l);
		}

		/** Differences are always reported as incoming (the stand-in keeps no history to tell them apart). */
		public List outgoingChangeSets() {
			return new ArrayList<IChangeSetHandle>();
		}

		public List outgoingChangeSets(IComponentHandle component) {
			return new ArrayList<IChangeSetHandle>();
		}

		public List remoteComponents() {
			return remote;
		}

		public List localComponents() {
			return local;
		}
	}

	static class Ancestor implements IAncestorReport {
		final List<INameItemPair> pairs = new ArrayList<INameItemPair>();
		public List<INameItemPair> getNameItemPairs() {
			return pairs;
		}
	}

	static class ComponentAncestors implements IComponentizedAncestorList {
		final IComponentHandle component;
		final Map<UUID, IAncestorReport> reports = new LinkedHashMap<UUID, IAncestorReport>();

		ComponentAncestors(IComponentHandle component) {
			this.component = component;
		}

		public IComponentHandle getComponent() {
			return component;
		}

		public Map<UUID, IAncestorReport> getAncestorReports() {
			return reports;
		}
	}
}
