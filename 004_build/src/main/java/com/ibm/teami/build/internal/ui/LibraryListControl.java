/*
 * Shows an ordered list of library names in a one-column table and, when editable, lets the user
 * add, edit, remove and reorder them. The constructor parses the delimited property string into
 * libraryListEntries, which is also the viewer's input, so each handler changes that list,
 * refreshes the viewer and calls notifyListModified. Registered LibraryListControlListener objects
 * can then read the re-encoded string through getLibraryListProperty. Selection changes drive
 * updatePropertyButtonEnablement, and read-only instances never build the buttons, which that
 * method detects through a null fEditButton.
 */
package com.ibm.teami.build.internal.ui;

import com.ibm.teami.build.internal.ui.dialogs.LibraryListEntryDialog;
import com.ibm.teami.build.internal.ui.editors.builddefinition.LibraryListTableContentProvider;
import com.ibm.teami.build.internal.ui.editors.builddefinition.LibraryListTableLabelProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class LibraryListControl {

	private Shell fParentShell;
	/**
	 * Backing list shared with the viewer; its order is the order written back by
	 * getLibraryListProperty.
	 */
	protected List<String> libraryListEntries;
	private Button fAddButton;
	private Button fEditButton;
	private Button fRemoveButton;
	private Button fMoveUpButton;
	private Button fMoveDownButton;
	private TableViewer fTableViewer;
	/**
	 * Holds registered listeners as plain objects; notifyListModified filters them by type.
	 */
	private ListenerList fListenerList = new ListenerList();

	private static final String COLUMN_LIBRARY = "library"; //$NON-NLS-1$
	private static final String COLUMN_POSITION = "position"; //$NON-NLS-1$

	private FormToolkit fToolkit;

	/**
	 * Creates the control for associating a list of library search paths with the build definition
	 * 
	 * @param parent - parent control
	 * @param toolkit - The toolkit to create the widgets
	 * @param libraryListProperty - the property that stores the library list information
	 * @param isEditable - can the entries be modified
	 */
	public LibraryListControl(Composite parent, FormToolkit toolkit,
			String libraryListProperty, boolean isEditable) {
		super();

		// Parsed before any widget exists so the viewer can take the list as input below.
		libraryListEntries = getLibraryList(libraryListProperty);
		fParentShell = parent.getShell();

		fToolkit = toolkit;
		Composite composite = fToolkit.createComposite(parent);

		composite
				.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
		// Two columns: the table on the left and, when editable, the button bar on the right; a
		// read-only control fills only the first.
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		Composite tableComposite = fToolkit.createComposite(composite);
		tableComposite
				.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));

		// MULTI allows several rows to be selected, which removeSelectedEntries and moveEntries
		// act on together.
		Table table = fToolkit.createTable(tableComposite, SWT.MULTI | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

		String[] columnProperties;
		String[] columnHeaders;
		int[] columnWeights;
		
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		
		// Parallel arrays with one slot per column; the loop runs over columnHeaders, so all three
		// must stay the same length.
		columnProperties = new String[] { COLUMN_LIBRARY };
		columnHeaders = new String[] { BuildUIMessages.LibraryListControl_LIBRARY };
		columnWeights = new int[] { 100 };
		
		for (int i = 0; i < columnHeaders.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnHeaders[i]);
			tableColumnLayout.setColumnData(column, new ColumnWeightData(columnWeights[i]));
		}
		// TableColumnLayout must be the layout of the table's direct parent for the column weights
		// to apply.
		tableComposite.setLayout(tableColumnLayout);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		fTableViewer = new TableViewer(table);
		fTableViewer.setColumnProperties(columnProperties);

		LibraryListTableLabelProvider labelProvider = new LibraryListTableLabelProvider(fTableViewer);
		fTableViewer.setContentProvider(new LibraryListTableContentProvider());
		fTableViewer.setLabelProvider(labelProvider);
	
		// The viewer keeps a reference to this same list, so every handler edits
		// libraryListEntries and then calls refresh.
		fTableViewer.setInput(libraryListEntries);
		fTableViewer.addSelectionChangedListener(getSelectionChangedListener());

		// If the table is editable, add a double click listener and add
		// all the entry manipulation buttons
		if (isEditable) {
			fTableViewer.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					handleDoubleClick(event);
				}
			});

			Composite buttonBar = fToolkit.createComposite(composite);
			TableWrapLayout buttonBarLayout = new TableWrapLayout();
			buttonBarLayout.numColumns = 1;
			buttonBar.setLayout(buttonBarLayout);

			fAddButton = createButton(buttonBar, BuildUIMessages.ADD_BUTTON_LABEL_WITH_ELLIPSIS,
					SWT.PUSH);
			fAddButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addEntry();
				}
			});

			fRemoveButton = createButton(buttonBar, BuildUIMessages.REMOVE_BUTTON_LABEL_WITH_ELLIPSIS,
					SWT.PUSH);
			fRemoveButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					removeSelectedEntries();
				}
			});

			fEditButton = createButton(buttonBar, BuildUIMessages.EDIT_BUTTON_LABEL_WITH_ELLIPSIS,
					SWT.PUSH);
			fEditButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					editEntry();
				}
			});

			fMoveUpButton = createButton(buttonBar, BuildUIMessages.MOVE_UP_BUTTON_LABEL, SWT.PUSH);
			fMoveUpButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					moveEntries(true);
				}
			});

			fMoveDownButton = createButton(buttonBar, BuildUIMessages.MOVE_DOWN_BUTTON_LABEL,
					SWT.PUSH);
			fMoveDownButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					moveEntries(false);
				}
			});

			// Both calls need all five buttons, so they follow the last createButton.
			updatePropertyButtonEnablement();

			setButtonLayoutData();
		}
	}

	/**
	 * StringTokenizer skips empty tokens, so leading, trailing or doubled separators produce no
	 * empty entries; with separator S, "LIBA S S LIBB" (without spaces) yields [LIBA, LIBB]. A
	 * null or empty property gives an empty, still mutable Vector that addEntry can grow.
	 */
	private List<String> getLibraryList(String libraryListProperty) {
		Vector<String> entries = new Vector<String>();
		if (libraryListProperty != null && libraryListProperty.length() > 0) {
			// The delimiter is a one-character string; getLibraryListProperty writes the same
			// character between entries, so the two must stay in step.
			StringTokenizer tokenizer = new StringTokenizer(libraryListProperty, new String(new char[] { (char) 63 }));
			while (tokenizer.hasMoreTokens()) {
				String libraryName = tokenizer.nextToken();
				entries.add(libraryName);
			}
			return entries;
		}
		return entries;
	}

	/**
	 * Joins entries with the separator between them and none at the end: [A, B, C] becomes A S B S
	 * C, and an empty list becomes the empty string. Parsing that back with getLibraryList returns
	 * the same list unless an entry is empty or contains the separator.
	 */
	public String getLibraryListProperty() {
		String libraryList = ""; //$NON-NLS-1$
		for (int i =0; i < libraryListEntries.size(); i++) {			
			libraryList = libraryList.concat(libraryListEntries.get(i));
			if (i < libraryListEntries.size()-1) {
				libraryList = libraryList.concat(new String(new char[] { (char) 63 }));
			}
		}
		return libraryList;
	}

	/**
	 * Every selection change re-evaluates which buttons apply to the new selection.
	 */
	protected ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updatePropertyButtonEnablement();
			}
		};
	}

	public void addListener(LibraryListControlListener listener) {
		fListenerList.add(listener);
	}

	public void removeListener(LibraryListControlListener listener) {
		fListenerList.remove(listener);
	}

	/**
	 * Walks the array returned by getListeners and calls libraryListModified on each entry that is
	 * a LibraryListControlListener, skipping any other type.
	 */
	protected void notifyListModified() {
		Object[] listeners = fListenerList.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof LibraryListControlListener) {
				LibraryListControlListener listener = (LibraryListControlListener) listeners[i];
				listener.libraryListModified();
			}
		}
	}

	/**
	 * A new entry is appended at the end of the list, and nothing changes or is announced unless
	 * the dialog closes with OK.
	 */
	private void addEntry() {
		LibraryListEntryDialog dialog = getBuildPropertyDialog(""); //$NON-NLS-1$
		if (dialog.open() == Window.OK) {
			libraryListEntries.add(dialog.getLibraryListEntry());
			fTableViewer.refresh();
			notifyListModified();
		}
	}

	/**
	 * Used only by addEntry: always the add title, the current list, and true as the last
	 * argument, where editEntry passes false.
	 */
	private LibraryListEntryDialog getBuildPropertyDialog(String entry) {
		return new LibraryListEntryDialog(fParentShell,
				BuildUIMessages.LibraryListControl_ADD_TITLE, entry, libraryListEntries, true);
	}

	private void editEntry() {
		ISelection selection = fTableViewer.getSelection();
		if (!(selection instanceof IStructuredSelection))
			return;

		// Only the first selected element is edited, even when several rows are selected.
		String entry = (String) ((IStructuredSelection) selection).getFirstElement();

		LibraryListEntryDialog dialog = new LibraryListEntryDialog(fParentShell,
				BuildUIMessages.LibraryListControl_EDIT_TITLE, entry, libraryListEntries, false);
		if (dialog.open() == Window.OK) {

			// Replacement keeps the entry's place: with [A, B, C] and B edited to X, position is
			// 1, removal gives [A, C] and insertion gives [A, X, C]; indexOf and remove both act
			// on the first equal string.
			int position = libraryListEntries.indexOf(entry);
			libraryListEntries.remove(entry);
			libraryListEntries.add(position, dialog.getLibraryListEntry());

			fTableViewer.refresh();
			notifyListModified();
		}
	}

	private void removeSelectedEntries() {
		// Confirmation is asked before the selection is read, and declining leaves the list
		// untouched.
		boolean deleteConfirmed = MessageDialog.openQuestion(
				fParentShell,
				BuildUIMessages.LibraryListControl_CONFIRM_TITLE,
				BuildUIMessages.LibraryListControl_CONFIRM);
		if (deleteConfirmed) {
			ISelection selection = fTableViewer.getSelection();
			if (!(selection instanceof IStructuredSelection))
				return;

			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			List<String> entriesRemoved = new ArrayList<String>();
			// Each selected string leaves both the viewer and the backing list;
			// List.remove(Object) drops the first equal occurrence.
			for (Iterator<?> iter = structuredSelection.iterator(); iter.hasNext();) {
				String entry = (String) iter.next();
				fTableViewer.remove(entry);
				libraryListEntries.remove(entry);
				entriesRemoved.add(entry);
			}

			// Refresh, button update and notification happen only if at least one entry was
			// removed.
			if (!entriesRemoved.isEmpty()) {
				fTableViewer.refresh();
				updatePropertyButtonEnablement();
				notifyListModified();
			}
		}
	}

	private void moveEntries(boolean up) {
		ISelection selection = fTableViewer.getSelection();
		if (!(selection instanceof IStructuredSelection))
			return;

		IStructuredSelection structuredSelection = (IStructuredSelection) selection;
		// Up moves each selected entry one slot in iteration order: with [A, B, C, D] and B, C
		// selected, B goes from 1 to 0 giving [B, A, C, D], then C from 2 to 1 giving [B, C, A,
		// D]. Move Up is enabled only when the first selected entry is not at index 0.
		if (up) {

			for (Iterator<?> iter = structuredSelection.iterator(); iter.hasNext();) {
				String entry = (String) iter.next();
				int originalIndex = libraryListEntries.indexOf(entry);
				libraryListEntries.remove(entry);

				libraryListEntries.add(originalIndex - 1, entry);
			}
		} else {

			// Down handles the selection in reverse so the lower entry moves first: with [A, B, C,
			// D] and B, C selected, C moves to give [A, B, D, C], then B to give [A, D, B, C].
			// Moving B first would swap it with C and then move C back, leaving the list as it
			// was.
			Vector<String> entriesToMove = new Vector<String>();
			for (Iterator<?> iter = structuredSelection.iterator(); iter.hasNext();) {
				String entry = (String) iter.next();
				entriesToMove.add(0, entry);
			}
			for (int i = 0; i < entriesToMove.size(); i++) {
				int originalIndex = libraryListEntries.indexOf(entriesToMove.get(i));
				libraryListEntries.remove(entriesToMove.get(i));
				libraryListEntries.add(originalIndex + 1, entriesToMove.get(i));
			}
		}
		// Positions have changed, so the button states are recomputed for the same selection
		// before listeners are told.
		fTableViewer.refresh();
		updatePropertyButtonEnablement();
		notifyListModified();
	}

	private IStructuredSelection getCurrentPropertySelection() {
		// A TableViewer's selection is an IStructuredSelection, so the cast holds.
		return (IStructuredSelection) fTableViewer.getSelection();
	}

	/**
	 * Returns early when the buttons were never built, as in a read-only control. Move Up uses
	 * only the first selected entry. Move Down is disabled whenever the last entry is selected.
	 */
	private void updatePropertyButtonEnablement() {
		if (fEditButton == null) {
			return;
		}
		IStructuredSelection selection = getCurrentPropertySelection();
		// Edit is offered only for exactly one row; Remove for any non-empty selection.
		fEditButton.setEnabled(selection.size() == 1);
		fRemoveButton.setEnabled(!selection.isEmpty());
		if (!selection.isEmpty()) {
			String first = (String) selection.getFirstElement();
			if (libraryListEntries.indexOf(first) == 0) {
				fMoveUpButton.setEnabled(false);
			} else {
				fMoveUpButton.setEnabled(true);
			}
			// The list is non-empty here because something is selected; with [A, B, C], any
			// selection that includes C disables Move Down.
			if (selection.toList().contains(libraryListEntries.get(libraryListEntries.size() - 1))) {
				fMoveDownButton.setEnabled(false);
			} else {
				fMoveDownButton.setEnabled(true);
			}
		} else {
			fMoveDownButton.setEnabled(false);
			fMoveUpButton.setEnabled(false);
		}
	}

	/**
	 * Uses the toolkit so buttons match the form's look; a plain SWT Button with the label is
	 * built only when fToolkit is null.
	 */
	private Button createButton(Composite parent, String label, int style) {
		if (fToolkit != null)
			return fToolkit.createButton(parent, label, style);
		else {
			Button button = new Button(parent, style);
			button.setText(label);
			return button;
		}
	}

	/**
	 * Delegates to editEntry, which reads the viewer's current selection rather than the event's.
	 */
	private void handleDoubleClick(DoubleClickEvent event) {
		ISelection selection = event.getSelection();
		if (!(selection instanceof IStructuredSelection))
			return;

		editEntry();
	}

	/**
	 * Called only on the editable path, since the buttons are null otherwise; each button gets its
	 * own FILL data so all stretch to the bar's width.
	 */
	private void setButtonLayoutData() {
		TableWrapData tableWrapData;
		tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		fAddButton.setLayoutData(tableWrapData);

		tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		fEditButton.setLayoutData(tableWrapData);

		tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		fRemoveButton.setLayoutData(tableWrapData);

		tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		fMoveUpButton.setLayoutData(tableWrapData);

		tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		fMoveDownButton.setLayoutData(tableWrapData);
	}

}
