/* Stand-in for the team client's selection provider whose selection the owner sets. */
package com.ibm.team.repository.rcp.ui.internal.viewers;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class SettableSelectionProvider implements ISelectionProvider {
	private ISelection fSelection = StructuredSelection.EMPTY;
	private final ListenerList<ISelectionChangedListener> fListeners = new ListenerList<>();

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		fListeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		fListeners.remove(listener);
	}

	public ISelection getSelection() {
		return fSelection;
	}

	public void setSelection(ISelection selection) {
		realSetSelection(selection);
	}

	public void realSetSelection(ISelection selection) {
		fSelection = selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener l : fListeners)
			l.selectionChanged(event);
	}
}
