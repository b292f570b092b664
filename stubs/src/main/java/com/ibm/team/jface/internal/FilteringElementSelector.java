/*
 * Stand-in for the team client's filtering element selector: a table that shows the history elements first and,
 * while a search pattern is set, the results of the subclass's search job below a separator row.
 */
package com.ibm.team.jface.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills an SWT table with history elements and, once a non-empty pattern is set, adds the results
 * of a background search job below a separator row. setSearchPattern cancels any running job, then
 * either refills the table with the history at once or schedules a new job, reusing the current
 * rows when canUseCachedResult allows. The job fetches the history and gathers up to 100 result
 * pages, stopping at a complete page or on cancellation, then reports back through show or failed.
 * Both post to the display thread and act only while that job is still fJob, so results from a
 * replaced job are dropped. Status listeners get reset, started, stopped and error calls around
 * this cycle.
 */
public abstract class FilteringElementSelector {

	public static abstract class ElementLabelProvider {
		public abstract String getText(Object element);

		public ImageDescriptor getImageDescriptor(Object element) {
			return null;
		}
	}

	public static class SearchResult {
		final Object[] fElements;
		final boolean fComplete;

		public SearchResult(Object[] elements, boolean complete) {
			fElements = elements;
			fComplete = complete;
		}
	}

	/** Synchronises the selector with an outside change; the subclasses here return none. */
	public static abstract class SyncJob extends Job {
		public SyncJob(String name) {
			super(name);
		}
	}

	/** One search: the matching history elements, then the search results page by page. */
	public static abstract class AbstractSearchJob extends Job {
		private final FilteringElementSelector fViewer;

		protected AbstractSearchJob(FilteringElementSelector viewer) {
			super("Searching"); //$NON-NLS-1$
			fViewer = viewer;
			setSystem(true);
		}

		protected abstract Object[] getHistoryResult(IProgressMonitor monitor) throws CoreException;

		protected abstract SearchResult getSearchResult(Object[] historyElements, IProgressMonitor monitor) throws CoreException;

		protected IStatus run(IProgressMonitor monitor) {
			try {
				Object[] history = getHistoryResult(monitor);
				List<Object> found = new ArrayList<>();
				for (int page = 0; page < 100 && !monitor.isCanceled(); page++) {
					SearchResult result = getSearchResult(history, monitor);
					found.addAll(Arrays.asList(result.fElements));
					if (result.fComplete)
						break;
				}
				if (!monitor.isCanceled())
					fViewer.show(this, history, found.toArray());
			} catch (CoreException e) {
				fViewer.failed(this, e);
			}
			return Status.OK_STATUS;
		}
	}

	private final Table fTable;
	private final ElementLabelProvider fLabelProvider;
	private final LocalResourceManager fResources;
	private final ListenerList<IElementSelectorStatusListener> fListeners = new ListenerList<>();
	private String fPattern;
	private Label fProgressLabel;
	private AbstractSearchJob fJob;

	public FilteringElementSelector(Composite parent, int flags, String initialPattern, ElementLabelProvider labelProvider) {
		fTable = new Table(parent, flags | SWT.FULL_SELECTION);
		fLabelProvider = labelProvider;
		fPattern = initialPattern == null ? "" : initialPattern; //$NON-NLS-1$
		fResources = new LocalResourceManager(JFaceResources.getResources(), fTable);
	}

	protected abstract String getSeparatorMessage();

	protected abstract SyncJob createSyncJob();

	protected abstract AbstractSearchJob createSearchJob();

	protected abstract boolean canUseCachedResult();

	protected abstract AbstractSearchJob createCachedSearchJob(Object[] cachedElements);

	protected abstract Object[] getHistoryElements();

	/** Shows the history, then runs the search for the current pattern, if any. */
	public void startup() {
		setSearchPattern(fPattern);
	}

	public void setSearchPattern(String pattern) {
		fPattern = pattern == null ? "" : pattern; //$NON-NLS-1$
		if (fJob != null)
			fJob.cancel();
		fJob = null;
		if (fPattern.length() == 0) {
			for (IElementSelectorStatusListener l : fListeners)
				l.reset();
			fill(getHistoryElements(), new Object[0]);
			for (IElementSelectorStatusListener l : fListeners)
				l.stopped();
			return;
		}
		AbstractSearchJob job = canUseCachedResult() ? createCachedSearchJob(getElements()) : createSearchJob();
		if (job == null)
			return;
		fJob = job;
		for (IElementSelectorStatusListener l : fListeners)
			l.started(fPattern);
		if (fProgressLabel != null && !fProgressLabel.isDisposed())
			fProgressLabel.setText("Searching..."); //$NON-NLS-1$
		job.schedule();
	}

	public String getSearchPattern() {
		return fPattern;
	}

	void show(final AbstractSearchJob job, final Object[] history, final Object[] found) {
		asyncExec(new Runnable() {
			public void run() {
				if (job != fJob)
					return;
				fJob = null;
				fill(history, found);
				for (IElementSelectorStatusListener l : fListeners)
					l.stopped();
			}
		});
	}

	void failed(final AbstractSearchJob job, final CoreException e) {
		asyncExec(new Runnable() {
			public void run() {
				if (job != fJob)
					return;
				fJob = null;
				if (fProgressLabel != null && !fProgressLabel.isDisposed())
					fProgressLabel.setText(""); //$NON-NLS-1$
				for (IElementSelectorStatusListener l : fListeners)
					l.error(e);
			}
		});
	}

	private void asyncExec(Runnable runnable) {
		if (fTable.isDisposed())
			return;
		Display display = fTable.getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				if (!fTable.isDisposed())
					runnable.run();
			}
		});
	}

	private void fill(Object[] history, Object[] found) {
		fTable.removeAll();
		for (Object element : history)
			addItem(element);
		if (found.length > 0) {
			TableItem separator = new TableItem(fTable, SWT.NONE);
			separator.setText(getSeparatorMessage());
			separator.setForeground(fTable.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			for (Object element : found)
				addItem(element);
		}
		if (fProgressLabel != null && !fProgressLabel.isDisposed())
			fProgressLabel.setText(""); //$NON-NLS-1$
	}

	private void addItem(Object element) {
		TableItem item = new TableItem(fTable, SWT.NONE);
		item.setData(element);
		item.setText(fLabelProvider.getText(element));
		ImageDescriptor image = fLabelProvider.getImageDescriptor(element);
		if (image != null)
			item.setImage(fResources.create(image));
	}

	private Object[] getElements() {
		List<Object> result = new ArrayList<>();
		for (TableItem item : fTable.getItems())
			if (item.getData() != null)
				result.add(item.getData());
		return result.toArray();
	}

	public Table getTable() {
		return fTable;
	}

	public Object[] getSelection() {
		List<Object> result = new ArrayList<>();
		for (TableItem item : fTable.getSelection())
			if (item.getData() != null)
				result.add(item.getData());
		return result.toArray();
	}

	public boolean setFocus() {
		return fTable.setFocus();
	}

	/** The number of element rows (the separator row does not count). */
	public int getItemCount() {
		return getElements().length;
	}

	public void addStatusListener(IElementSelectorStatusListener listener) {
		fListeners.add(listener);
	}

	public void setProgressLabel(Label label) {
		fProgressLabel = label;
	}
}
