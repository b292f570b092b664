/*
 * Keeps an ordered list of library names behind a table viewer and edits it through add, edit,
 * remove and move buttons. A space-separated property string is split into that list, and every
 * add, edit, move or remove changes the same list, refreshes the viewer and then notifies the
 * registered listeners. getBaseLibraryListProperty joins the list back into a string. The table
 * viewer, the entry list, the shell and all five buttons must be assigned by a subclass before any
 * handler or updatePropertyButtonEnablement runs, since these methods use them directly.
 */
package com.ibm.teami.build.ui;

import com.ibm.teami.build.internal.ui.BaseLibraryListControlListener;
import com.ibm.teami.build.internal.ui.BuildUIMessages;
import com.ibm.teami.build.internal.ui.dialogs.BaseLibraryListEntryDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractReferencedLibrariesControl {

	protected TableViewer fTableViewer;
	/**
	 * Model shown by the table; entries are found by value with indexOf and remove, so a name that
	 * appears twice is always matched at its first occurrence.
	 */
	protected List<String> baseLibraryListEntries;

	protected Button fAddButton;
	protected Button fEditButton;
	protected Button fRemoveButton;
	protected Button fMoveUpButton;
	protected Button fMoveDownButton;
	
	protected Shell fParentShell;
	/**
	 * Holds the listeners added through addListener; they are called after each change to the
	 * entries.
	 */
	protected ListenerList fListenerList = new ListenerList();
	
	/**
	 * Create a List of the base library names
	 * @param baseLibraryListProperty space-separated library names, may be null
	 * @return the library names, empty if none
	 */
	protected List<String> getBaseLibraryList(String baseLibraryListProperty) {
		ArrayList<String> v = new ArrayList<String>();
		if (baseLibraryListProperty != null && baseLibraryListProperty.length() > 0) {
			// StringTokenizer never returns empty tokens, so "A  B" with two spaces gives [A, B],
			// while null or "" skips this branch and gives an empty list.
			StringTokenizer st = new StringTokenizer(baseLibraryListProperty, new String(new char[]{' '}));
			while (st.hasMoreTokens()) {				
				String lib = st.nextToken();
				v.add(lib);
			}
			return v;
		} 
		return v;	
	}
	
	/**
	 * Return the value of the baseLibraryListProperty
	 * @return the library names joined by single spaces
	 */
	public String getBaseLibraryListProperty() {
        
        String libraryList = "";
        // Inverse of getBaseLibraryList: [A, B] becomes "A B", no trailing space is added, and an
        // empty list gives "".
        for(int i = 0; i< baseLibraryListEntries.size(); i++) {
        	libraryList = libraryList.concat(baseLibraryListEntries.get(i));
        	if (i<baseLibraryListEntries.size()-1)
                libraryList = libraryList.concat(new String(new char[]{' '}));
        }
    	return libraryList;
    }

	protected ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updatePropertyButtonEnablement();
			}
		};
	}

	protected void updatePropertyButtonEnablement() {
		IStructuredSelection selection = getCurrentPropertySelection();

		// Edit needs exactly one entry because editEntry works only on the first selected element;
		// Remove accepts any non-empty selection.
		fEditButton.setEnabled(selection.size() == 1);
		fRemoveButton.setEnabled(!selection.isEmpty());
		if (!selection.isEmpty()) {

			// The Down check disables Down whenever the last entry of the list is among the
			// selected entries, whether or not the selection is contiguous.
			String first = (String) selection.getFirstElement();			
			
			//Enable the "Up" button unless the first selection is at the top
			if (baseLibraryListEntries.indexOf(first) == 0) {
				// Keeping Up off when the first selected entry is at index 0 stops moveEntries
				// from inserting that entry at index -1.
				fMoveUpButton.setEnabled(false);
			} else {
				fMoveUpButton.setEnabled(true);
			}
			//Enable the "Down" button unless the last selection is at the bottom
			if (selection.toList().contains(baseLibraryListEntries.get(baseLibraryListEntries.size() - 1))) {
				fMoveDownButton.setEnabled(false);
			} else {
				fMoveDownButton.setEnabled(true);
			}
		} else {
			fMoveDownButton.setEnabled(false);
			fMoveUpButton.setEnabled(false);
		}
	}

	protected void handleDoubleClick(DoubleClickEvent event) {
		ISelection selection = event.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		// Double-click goes through the same path as the Edit button.
		editEntry();
	}

	private IStructuredSelection getCurrentPropertySelection() {
		return (IStructuredSelection) fTableViewer.getSelection();
	}

	protected void editEntry() {
		ISelection selection = fTableViewer.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		String entry = (String) ((IStructuredSelection) selection).getFirstElement();
		BaseLibraryListEntryDialog dialog = new BaseLibraryListEntryDialog(fParentShell, BuildUIMessages.BaseLibraryListControl_EDIT_TITLE, entry, baseLibraryListEntries, false);
		if (dialog.open() == Window.OK) {
			// The new value goes back at the old index so the entry keeps its place; for example,
			// editing B in [A, B, C] to X gives [A, X, C].
			int pos = baseLibraryListEntries.indexOf(entry);
			baseLibraryListEntries.remove(entry);
			baseLibraryListEntries.add(pos, dialog.getLibraryListEntry());
			fTableViewer.refresh();
			notifyBaseLibraryListTableModified();
		}
	}
	protected void notifyBaseLibraryListTableModified() {
		// Only entries that are BaseLibraryListControlListener instances are called; anything else
		// in the list is skipped.
		Object[] listeners = fListenerList.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof BaseLibraryListControlListener) {
				BaseLibraryListControlListener listener = (BaseLibraryListControlListener) listeners[i];
				listener.baseLibraryListModified();
			}
		}
	}

	protected void addEntry() {
		// Opens the dialog with an empty initial entry and the Add title; a confirmed value is
		// appended at the end of the list.
		BaseLibraryListEntryDialog dialog = getBuildPropertyDialog(""); //$NON-NLS-1$
		if (dialog.open() == Window.OK) {
			baseLibraryListEntries.add(dialog.getLibraryListEntry());
			fTableViewer.refresh();
			notifyBaseLibraryListTableModified();
		}
	}

	protected void moveEntries(boolean up) {
		ISelection selection = fTableViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (up) {
				// Entries move in selection order, each removed and reinserted one index earlier:
				// in [A, B, C, D] with B and C selected, B moves to give [B, A, C, D], then C
				// moves to give [B, C, A, D].
				Iterator<?> iter = structuredSelection.iterator();
				while (iter.hasNext()) {
					String entry = (String) iter.next();
					int orig = baseLibraryListEntries.indexOf(entry);
					baseLibraryListEntries.remove(entry);
					baseLibraryListEntries.add(orig - 1, entry);
				}
			} else {
				// The selection is reversed so the lowest entry moves first. In [A, B, C, D] with
				// B and C selected, C goes first ([A, B, D, C]), then B ([A, D, B, C]). In forward
				// order, B would pass C and then C would pass B back, leaving the list unchanged.
				Vector<String> move = new Vector<String>();
				Iterator<?> iter = structuredSelection.iterator();
				while (iter.hasNext()) {
					String entry = (String) iter.next();
					move.add(0, entry);
				}
				for (int i = 0; i < move.size(); i++) {
					int orig = baseLibraryListEntries.indexOf(move.get(i));
					baseLibraryListEntries.remove(move.get(i));
					baseLibraryListEntries.add(orig + 1, move.get(i));
				}
			}
			fTableViewer.refresh();
			// Positions changed, so Up and Down are recomputed for the same selection.
			updatePropertyButtonEnablement();
			notifyBaseLibraryListTableModified();
		}
	}

	protected void removeSelectedEntries() {
		// Confirmation comes first; cancelling leaves the list, the viewer and the listeners
		// untouched.
		boolean deleteConfirmed = MessageDialog.openQuestion(fParentShell, BuildUIMessages.BaseLibraryListControl_CONFIRM_TITLE, BuildUIMessages.BaseLibraryListControl_CONFIRM);
		if (!deleteConfirmed) {
			return;
		}
		ISelection selection = fTableViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			List<String> entriesRemoved = new ArrayList<String>();
			Iterator<?> iter = structuredSelection.iterator();
			while (iter.hasNext()) {
				String entry = (String) iter.next();
				// Each entry is taken out of both the viewer and the model, the model by value at
				// its first occurrence.
				fTableViewer.remove(entry);
				baseLibraryListEntries.remove(entry);
				entriesRemoved.add(entry);
			}
			// An empty selection removes nothing, so there is no refresh or notification.
			if (!entriesRemoved.isEmpty()) {
				fTableViewer.refresh();
				updatePropertyButtonEnablement();
				notifyBaseLibraryListTableModified();
			}
		}
	}


	private BaseLibraryListEntryDialog getBuildPropertyDialog(String entry) {
		return new BaseLibraryListEntryDialog(fParentShell, BuildUIMessages.BaseLibraryListControl_ADD_TITLE, entry, baseLibraryListEntries, true);
	}
	
	 
    /**
     * Registered listeners receive baseLibraryListModified after each add, edit, move or non-empty
     * remove.
     */
    public void addListener(BaseLibraryListControlListener baseLibraryListControlListener)
    {
        fListenerList.add(baseLibraryListControlListener);
    }

}
