/*
 * Shows a filterable table from which the user picks a repository workspace, with stream
 * workspaces rejected by a filter installed in the constructor. Calling startup enqueues
 * fStartupJob, which gathers workspace handles (the flow-table accept sources of the given
 * connection, or else the resolved workspace of every known connection) and turns them into Entry
 * objects through fetchEntries. It then installs them as fHistory on the UI thread and only then
 * runs the superclass startup. Each typed pattern passes through setSearchPattern, which rebuilds
 * fMatcher. The search job filters the history with that matcher and pages through repository
 * matches, dropping entries already in history or rejected by the filter list. fMutex guards
 * fMatcher, fFilterList and fHistory, which are shared by the UI thread and the background jobs.
 */
package com.ibm.teami.build.internal.ui;

import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.filesystem.ui.wrapper.TeamPlaceWrapper;
import com.ibm.team.internal.filesystem.ui.labelproviders.ContributorPlaceLabelProvider;
import com.ibm.team.internal.filesystem.ui.labelproviders.TeamPlaceLabelProvider;
import com.ibm.team.internal.filesystem.ui.util.WorkspaceUtil;
import com.ibm.team.jface.internal.FilteringElementSelector;
import com.ibm.team.jface.tooltip.TooltipSupport;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IAuditable;
import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.repository.rcp.ui.internal.utils.SWTUtil;
import com.ibm.team.repository.rcp.ui.internal.viewers.SettableSelectionProvider;
import com.ibm.team.repository.rcp.ui.operations.IStatusCollector;
import com.ibm.team.repository.rcp.ui.operations.JobRunner;
import com.ibm.team.repository.rcp.ui.operations.Operation;
import com.ibm.team.repository.rcp.ui.operations.RepositoryOperation;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IWorkspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Selector for choosing a workspace (not a stream) from a repository.
 *
 */
public class WorkspaceSelector extends FilteringElementSelector {

	/**
	 * Pairs a workspace wrapper with its fetched owner. Equality and hash use only the wrapper, so
	 * two entries for the same workspace count as the same element; the history pruning in
	 * RepositoryBasedSearchJob relies on this.
	 */
	private static class Entry implements Comparable {
		AbstractPlaceWrapper wrapper;

		IAuditable owner;

		Entry(AbstractPlaceWrapper wrapper, IAuditable owner) {
			this.wrapper = wrapper;
			this.owner = owner;
		}

		/**
		 * @return the wrapper
		 */
		public AbstractPlaceWrapper getWrapper() {
			return wrapper;
		}

		/**
		 * @return the owner (IContributor or ITeamArea)
		 */
		public IAuditable getOwner() {
			return owner;
		}

		@Override
		public int hashCode() {
			return wrapper.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final Entry other = (Entry) obj;
			return wrapper.equals(other.wrapper);
		}

		/**
		 * @return the workspace name followed by the owner name, used for matching
		 */
		public String getMatchingString() {
			// The text tested by the matcher is the workspace name plus a space and the owner
			// name, e.g. "nightly Alice", so the owner name takes part in matching. When the owner
			// is neither a contributor nor a team area, only the workspace name is used.
			String str = getWrapper().getWorkspace().getName();
			if (getOwner() instanceof IContributor) {
				str += " " + ((IContributor) getOwner()).getName(); //$NON-NLS-1$
			}
			else if (getOwner() instanceof ITeamArea) {
				str += " " + ((ITeamArea) getOwner()).getName(); //$NON-NLS-1$
			}
			return str;
		}

		/**
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o) {
			Entry other = (Entry) o;
			return getWrapper().getWorkspace().getName().compareToIgnoreCase(
					other.getWrapper().getWorkspace().getName());
		}

	}

	/**
	 * A cache based search job only returns results in the history list. It
	 * does not retrieve elements from the repository.
	 */
	private class CacheBasedSearchJob extends AbstractSearchJob {
		private CacheBasedSearchJob(FilteringElementSelector viewer) {
			super(viewer);
		}

		/**
		 * @see com.ibm.team.jface.internal.FilteringElementSelector.AbstractSearchJob#getHistoryResult()
		 */
		protected Object[] getHistoryResult(IProgressMonitor monitor) throws CoreException {
			// getHistoryElements has already applied the filter list and sorted the history, so
			// only the pattern test remains. When the matcher is reset (empty pattern), nothing is
			// returned rather than the whole history.
			Object[] historyEntries = getHistoryElements();
			List result = new ArrayList();
			synchronized (fMutex) {
				if (!fMatcher.isReset()) {
					for (int i = 0; i < historyEntries.length; i++) {
						Entry entry = (Entry) historyEntries[i];
						if (fMatcher.matches(entry.getMatchingString())) {
							result.add(historyEntries[i]);
						}
					}
				}
			}
			return result.toArray();
		}

		/**
		 * @see com.ibm.team.jface.internal.FilteringElementSelector.AbstractSearchJob#getSearchResult()
		 */
		protected SearchResult getSearchResult(Object[] historyElements, IProgressMonitor monitor)
				throws CoreException {
			// Never queries the repository and reports an empty result that is already complete.
			return new SearchResult(new Object[0], true);
		}
	}

	/**
	 * A repository based search job returns elements from the repository.
	 * 
	 */
	private class RepositoryBasedSearchJob extends CacheBasedSearchJob {

		/**
		 * Number of workspaces requested per repository query page.
		 */
		private static final int PAGE_SIZE = 10;

		/**
		 * Holds the last page fetched. While it is null the next call runs the name query; later
		 * calls fetch the following page, so one job instance walks the results incrementally.
		 */
		IItemQueryPage page = null;

		private RepositoryBasedSearchJob(FilteringElementSelector viewer) {
			super(viewer);
		}

		/**
		 * @see com.ibm.team.jface.internal.FilteringElementSelector.AbstractSearchJob#getSearchResult()
		 */
		protected SearchResult getSearchResult(Object[] historyElements, IProgressMonitor monitor)
				throws CoreException {
			// Repository hits already shown from history are skipped; the lookup uses
			// Entry.equals, which compares wrappers only.
			HashSet historyEntries = new HashSet();
			historyEntries.addAll(Arrays.asList(historyElements));
			try {
				// searching for matching elements in the repository
				SubMonitor progress = SubMonitor.convert(monitor, BuildUIMessages.WorkspaceSelector_SearchingProgressName,
						100);
				// Uses the same conversion flags as the regex built in WorkspaceStreamMatcher, so
				// the server query and the local history match agree. The progress budget is split
				// 75 for the query and 25 for fetching full items.
				String pattern = WorkspaceUtil.convertToQueryPattern(getSearchPattern(), false, true);

				List itemHandles = new ArrayList();
				if (page == null) {
					page = SCMPlatform.getWorkspaceManager(repo).findWorkspacesByName(pattern, true,
							false, true, PAGE_SIZE, progress.newChild(75));
				} else {
					page = SCMPlatform.getWorkspaceManager(repo).fetchNextPage(page,
							progress.newChild(75));
				}
				if (progress.isCanceled()) {
					throw new OperationCanceledException();
				}
				itemHandles.addAll(page.getItemHandles());

				List<Entry> entries = fetchEntries(repo, itemHandles, progress.newChild(25));

				if (progress.isCanceled()) {
					throw new OperationCanceledException();
				}
				progress.setTaskName(BuildUIMessages.WorkspaceSelector_SearchingDoneProgressName);

				// prune
				List<Entry> matches = new ArrayList<Entry>(entries.size());
				synchronized (fMutex) {
					// If the pattern was cleared while the query ran, the results are discarded
					// through the cancel path below.
					if (fMatcher.isReset())
						throw new OperationCanceledException();
					for (Entry entry :  entries) {
						if (historyEntries.contains(entry))
							continue;
						// The filter list includes the stream-rejecting filter unless a caller has
						// removed it or cleared the filters.
						if (fFilterList.select(entry.getWrapper())) {
							matches.add(entry);
						}
					}
				}
				progress.done();
				Object[] result = matches.toArray();
				Arrays.sort(result);
				// Results are sorted by workspace name; the search counts as finished only when
				// the query has no further page.
				return new SearchResult(result, !page.hasNext());
			} catch (TeamRepositoryException e) {
				// Repository failures are surfaced to the superclass as an ERROR status wrapped in
				// CoreException.
				throw new CoreException(new Status(IStatus.ERROR,
						"com.ibm.teamp.build.ui", IStatus.ERROR, //$NON-NLS-1$
						"Exception while searching", e)); //$NON-NLS-1$
			} catch (OperationCanceledException e) {
				// Cancellation, from the monitor or from a reset pattern, is reported as an empty,
				// finished result instead of an error.
				return new SearchResult(new Object[0], true);
			}
		}
	}

	/**
	 * Fetch the complete workspace items and their owners and return
	 * user-visible wrappers
	 * 
	 * @param repo
	 * @param workspaceHandles
	 * @param monitor
	 * @return the entries for the workspaces that could be fetched
	 * @throws TeamRepositoryException
	 */
	private static List<Entry> fetchEntries(
			ITeamRepository repo, List workspaceHandles, IProgressMonitor monitor) throws TeamRepositoryException {

		// Two bulk fetches, each taking half of the progress: the workspaces first, then their
		// owners.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		List<IWorkspace> workspaces = repo.itemManager().fetchCompleteItems(workspaceHandles,
				0, progress.newChild(50));
		if (monitor.isCanceled())
			throw new OperationCanceledException();
		List<IAuditableHandle> ownerHandles = new ArrayList<IAuditableHandle>(
				workspaces.size());
		for (Iterator iter = workspaces.iterator(); iter.hasNext();) {
			IWorkspace workspace = (IWorkspace) iter.next();
			// Workspaces that come back null are removed before owners are collected, so the two
			// lists stay index-aligned for the pairing loop below. E.g. for handles [A, B, C] with
			// B null, workspaces become [A, C] and the owner handles become [owner of A, owner of
			// C].
			if (workspace == null) {
				iter.remove(); // ignore
				continue;
			}
			ownerHandles.add(workspace.getOwner());
		}
		List<IAuditable> owners = repo.itemManager().fetchCompleteItems(ownerHandles,
				0, progress.newChild(50));
		if (monitor.isCanceled())
			throw new OperationCanceledException();

		int n = workspaces.size();
		List<Entry> entries = new ArrayList<Entry>(n);
		for (int index = 0; index < n; index++) {
			IWorkspace workspace = workspaces.get(index);
			// If this owner is null, the instanceof checks in getMatchingString and the label
			// provider fail, and the unknown-owner label is shown.
			IAuditable owner = owners.get(index);
			entries.add(new Entry(AbstractPlaceWrapper.newWrapper(workspace), owner));
		}
		return entries;
	}

	/**
	 * An empty pattern leaves no regex and makes isReset return true; callers must check isReset
	 * before matches, since matches uses the regex unconditionally. Matching ignores case.
	 */
	private static class WorkspaceStreamMatcher {

		private String fPattern;

		private Pattern fRegexPattern;

		public WorkspaceStreamMatcher(String pattern) {
			fPattern = pattern;
			if (fPattern.length() == 0) {
				fRegexPattern = null;
			} else {
				fRegexPattern = Pattern.compile(WorkspaceUtil.convertToRegex(pattern, false, true),
						Pattern.CASE_INSENSITIVE);
			}
		}

		public boolean matches(String text) {
			// Matcher.matches requires the whole string to match, not just a substring.
			Matcher matcher = fRegexPattern.matcher(text);
			return matcher.matches();
		}

		public String getPattern() {
			return fPattern;
		}

		public boolean isReset() {
			if (fRegexPattern == null)
				return true;
			return false;
		}
	}

	/**
	 * Accepts an element only if every filter accepts it; the first rejection stops the scan, and
	 * an empty list accepts everything.
	 */
	private static class FilterList implements IFilter {
		private ArrayList fFilters = new ArrayList();

		public boolean select(Object toTest) {
			Iterator iter = fFilters.iterator();
			while (iter.hasNext()) {
				IFilter filter = (IFilter) iter.next();
				if (!filter.select(toTest)) {
					return false;
				}
			}
			return true;
		}

		public void addFilter(IFilter filter) {
			fFilters.add(filter);
		}

		public void removeFilter(IFilter filter) {
			// Removes the first filter equal to the argument; an absent filter leaves the list
			// unchanged.
			fFilters.remove(filter);
		}

		public void clearFilters() {
			fFilters.clear();
		}
	}
	
	/**
	 * The empty selection (none)
	 */
	public static final AbstractPlaceWrapper[] EMPTY_SELECTION = new AbstractPlaceWrapper[0];

	/**
	 * Preferred tooltip focus size in pixels: 320 wide, 200 high.
	 */
	private static final Point PREFERRED_TOOLTIP_FOCUS_SIZE = new Point(320, 200);

	JobRunner jobRunner = new JobRunner(BuildUIMessages.WorkspaceSelector_UpdatingWorkspaceDialogProgressName, true);
	/**
	 * Captured in the constructor and used by the startup job to get back to the UI thread.
	 */
	private Display display;
	/**
	 * Receives the table's selection through the listener added in the constructor; handed out by
	 * getSelectionProvider.
	 */
	private SettableSelectionProvider selectionProvider = new SettableSelectionProvider();

	/**
	 * Loads the initial workspaces in the background. With a connection, its flow-table accept
	 * sources are used; otherwise the resolved workspace of each known connection is used.
	 */
	Operation fStartupJob = new RepositoryOperation() {
		public void repositoryRun(IProgressMonitor monitor,
				IStatusCollector problems) throws TeamRepositoryException {
			List entries = null;
			// get all the visible workspaces
			if (wc != null) { //Get all the source workspaces in the flow table for the workspace connection
				List flowEntries = wc.getFlowTable().acceptSources();
				List workspaceHandles = new ArrayList(flowEntries.size());
				for (Iterator iEntries = flowEntries.iterator(); iEntries
						.hasNext();) {
					IFlowEntry entry = (IFlowEntry) iEntries.next();
					workspaceHandles.add(entry.getFlowNode());
				}
				entries = fetchEntries(repo, workspaceHandles, monitor);
			} else {
				com.ibm.team.scm.client.IWorkspaceManager workspaceManager = SCMPlatform.getWorkspaceManager(repo);
				List /* <IWorkspaceConnection> */workspaceConnections = workspaceManager.knownWorkspaceConnections();
				List workspaceHandles = new ArrayList(workspaceConnections.size());
				for (Iterator it = workspaceConnections.iterator(); it.hasNext();) {
					IWorkspaceConnection wc = (IWorkspaceConnection) it
							.next();
					workspaceHandles.add(wc.getResolvedWorkspace());
				}
				entries = fetchEntries(repo, workspaceHandles, monitor);
			}
			final Entry[] history = (Entry[]) entries.toArray(new Entry[entries.size()]);
			// The history swap and the superclass startup run together inside this runnable under
			// fMutex, so a search job never sees the new history before the superclass has
			// started.
			SWTUtil.greedyExec(display, getTable(), new Runnable() {
				public void run() {
					synchronized (fMutex) {
						fStartupJob = null;
						fHistory = history;
						WorkspaceSelector.super.startup();
					}
				}
			});
		}
	};

	/**
	 * Rebuilt on each setSearchPattern and read by the search jobs under fMutex.
	 */
	private WorkspaceStreamMatcher fMatcher;

	private Object fMutex = new Object();

	private FilterList fFilterList = new FilterList();

	/**
	 * Starts empty and is replaced by the startup job once the workspaces have been fetched.
	 */
	private Entry[] fHistory = new Entry[0];
	
	private final ITeamRepository repo;

	/**
	 * When set, restricts the startup load to the flow-table sources of this connection.
	 */
	private IWorkspaceConnection wc;
	
	/**
	 * Rejects any wrapper whose workspace is a stream; it is installed through addFilter in the
	 * constructor.
	 */
	private IFilter workspaceFilter = new IFilter() {
		public boolean select(Object toTest) {
			return !((AbstractPlaceWrapper)toTest).getWorkspace().isStream();
		}
	};
	
	/**
	 * Constructs a new WorkspaceSelector.
	 * 
	 * @param repo
	 * @param parent
	 * @param flags
	 * @param initalPattern
	 *            enter the initial value for the search field
	 */
	public WorkspaceSelector(ITeamRepository repo, Composite parent, int flags, String initalPattern) {
		this(repo, null, parent, flags, initalPattern);
	}

	public WorkspaceSelector(ITeamRepository repo, IWorkspaceConnection wc, Composite parent, int flags, String initialPattern) {
		super(parent, flags, initialPattern, createLabelProvider());
		// A null repository fails here through Assert.isLegal before any field is set.
		Assert.isLegal(repo != null);
		this.repo = repo;
		this.wc = wc;
		initToolTips();
		
		addFilter(workspaceFilter);
		
		// Display.getCurrent returns null off the UI thread, so the selector must be constructed
		// on the UI thread.
		display = Display.getCurrent();
		
		// Mirrors each table selection into selectionProvider as a structured selection of the
		// selected elements.
		getTable().addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				selectionProvider.realSetSelection(new StructuredSelection(WorkspaceSelector.this.getSelection()));
			}
		});
	}

	public ISelectionProvider getSelectionProvider() {
		return selectionProvider;
	}
	
	/**
	 * Starts this selector's loading action
	 */
	public void startup() {
		// Only queues the load; the superclass startup runs after the history is installed by
		// fStartupJob.
		jobRunner.enqueue( //
				BuildUIMessages.WorkspaceSelector_LoadingFromCacheJobName, //
				fStartupJob);
	}
	
	/**
	 * Sets the search pattern
	 * 
	 * @param text
	 */
	public void setSearchPattern(String text) {
		// The matcher and the superclass pattern change together under the mutex, so a running job
		// never sees one without the other.
		synchronized (fMutex) {
			fMatcher = new WorkspaceStreamMatcher(text);
			super.setSearchPattern(text);
		}
	}
	
	/**
	 * A null handle clears the selection. Otherwise the first row whose Entry has the same item id
	 * is selected; if no row matches, the selection is left unchanged.
	 */
	public void setSelection(IItemHandle handle) {
		Table table = getTable();
		if (handle == null) {
			table.deselectAll();
			return;
		}
		for (TableItem item : table.getItems()) {
			Object data = item.getData();
			if (data != null) {
				if (data instanceof Entry) {
					Entry entry = (Entry)data;
					if (handle.sameItemId(entry.getWrapper().getItem())) {
						table.setSelection(item);
						return;
					}
				}
			}
		}
	}
	
	public AbstractPlaceWrapper[] getWrapperSelection() {
		Object[] selection = getSelection();
		return filterWrappers(selection);
	}
	
	/**
	 * Collects the data of every row; rows whose data is null or not an Entry are dropped by
	 * filterWrappers.
	 */
	public AbstractPlaceWrapper[] getItems() {
		List<Object> objects = new ArrayList<Object>(getTable().getItemCount());
		for (TableItem item : getTable().getItems()) {
			objects.add(item.getData());
		}
		return filterWrappers(objects.toArray());
	}
	
	/**
	 * Keeps the input order and returns only the wrappers of Entry objects.
	 */
	private static AbstractPlaceWrapper[] filterWrappers(Object[] objects) {
		ArrayList result = new ArrayList(objects.length);
		for (int i = 0; i < objects.length; i++) {
			Object object = objects[i];
			if (object != null) {
				if (object instanceof Entry) {
					result.add(((Entry)object).getWrapper());
				}
			}
		}
		return (AbstractPlaceWrapper[])result.toArray(new AbstractPlaceWrapper[result.size()]);
	}
	
	/**
	 * Adds a filter to the result. Only those elements that pass through the
	 * filter are visible.
	 * 
	 * @param filter
	 */
	public void addFilter(IFilter filter) {
		// Filter changes take effect on the next history read or search; nothing is re-run here.
		synchronized (fMutex) {
			fFilterList.addFilter(filter);
		}
	}
	
	/**
	 * Deletes a filter.
	 * 
	 * @param filter
	 */
	public void removeFilter(IFilter filter) {
		synchronized (fMutex) {
			fFilterList.removeFilter(filter);
		}
	}

	/**
	 * Resets the filters.
	 */
	public void clearFilters() {
		synchronized (fMutex) {
			fFilterList.clearFilters();
		}
	}
	
	/**
	 * @see com.ibm.team.jface.internal.FilteringElementSelector#getSeparatorMessage()
	 */
	protected String getSeparatorMessage() {
		return BuildUIMessages.WorkspaceSelector_RepositoryMatchesMessage;
	}

	/**
	 * @see com.ibm.team.jface.internal.FilteringElementSelector#createSyncJob()
	 */
	protected SyncJob createSyncJob() {
		// No sync job is used, so results come only from history and repository searches.
		return null;
	}

	/**
	 * @see com.ibm.team.jface.internal.FilteringElementSelector#createSearchJob()
	 */
	protected AbstractSearchJob createSearchJob() {
		return new RepositoryBasedSearchJob(this);
	}

	/**
	 * @see com.ibm.team.jface.internal.FilteringElementSelector#canUseCachedResult()
	 */
	protected boolean canUseCachedResult() {
		// Cached results are never reused, so each pattern starts a fresh repository search.
		return false;
	}

	/**
	 * @see com.ibm.team.jface.internal.FilteringElementSelector#createCachedSearchJob(java.lang.Object[])
	 */
	protected AbstractSearchJob createCachedSearchJob(Object[] cachedElements) {
		return null;
	}

	/**
	 * @see com.ibm.team.jface.internal.FilteringElementSelector#getHistoryElements()
	 */
	protected Object[] getHistoryElements() {
		// Rebuilt on every call from the current fHistory: entries rejected by the filter list are
		// dropped and the rest are sorted by name.
		synchronized (fMutex) {
			Entry[] history = fHistory;
			List result = new ArrayList();
			for (Entry entry : history) {
				if (fFilterList.select(entry.getWrapper())) {
					result.add(entry);
				}
			}
			Collections.sort(result);
			return result.toArray();
		}
	}
	
	/**
	 * Creates the label provider.
	 * @return the label provider
	 */
	private static ElementLabelProvider createLabelProvider() {
		// Renders the wrapper's own text followed by the owner name in parentheses, e.g. "nightly
		// (Alice)". A wrapper that is neither a contributor nor a team place gets the unknown
		// label with no owner.
		return new ElementLabelProvider() {
			public String getText(Object element) {
				Entry entry = (Entry) element;
				AbstractPlaceWrapper wrapper = entry.getWrapper();
				String text;
				if (wrapper instanceof ContributorPlaceWrapper) {
					ContributorPlaceWrapper cpw = (ContributorPlaceWrapper) wrapper;
					text = ContributorPlaceLabelProvider.getElementText(cpw);
				} else if (wrapper instanceof TeamPlaceWrapper) {
					TeamPlaceWrapper pw = (TeamPlaceWrapper) wrapper;
					text =TeamPlaceLabelProvider.getElementText(pw);
				} else {
					return BuildUIMessages.WorkspaceSelector_UnknownLabel;
				}
				
				// Used whenever the owner is not a contributor or team area, including when it is
				// null.
				String ownerName = BuildUIMessages.WorkspaceSelector_UnknownOwnerLabel;
				if (entry.getOwner() instanceof IContributor) {
					ownerName = ((IContributor)entry.getOwner()).getName();
				} else if (entry.getOwner() instanceof ITeamArea) {
					ownerName = ((ITeamArea)entry.getOwner()).getName();
				}
				
				text += " (" + ownerName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				return text;
				
			}

			public ImageDescriptor getImageDescriptor(Object element) {
				Entry entry = (Entry) element;
				AbstractPlaceWrapper wrapper = entry.getWrapper();
				if (wrapper instanceof ContributorPlaceWrapper) {
					ContributorPlaceWrapper cpw = (ContributorPlaceWrapper) wrapper;
					return ContributorPlaceLabelProvider.getElementImage(cpw);
				} else if (wrapper instanceof TeamPlaceWrapper) {
					TeamPlaceWrapper pw = (TeamPlaceWrapper) wrapper;
					return TeamPlaceLabelProvider.getElementImage(pw);
				}
				// Wrappers of any other kind get no image.
				return null;
			}
		};
	}

	private void initToolTips() {
		TooltipSupport tooltips = new TooltipSupport(getTable(), true,
				false) {

			// The tooltip element is the data of the row under the pointer, or null where there is
			// no row.
			public Object getElement(final Control control, final int x, final int y) {
				final TableItem item = ((Table) control).getItem(new Point(x, y));
				return item != null ? item.getData() : null;
			}
		};
		tooltips.setPreferredFocusSize(PREFERRED_TOOLTIP_FOCUS_SIZE);
	}
}
