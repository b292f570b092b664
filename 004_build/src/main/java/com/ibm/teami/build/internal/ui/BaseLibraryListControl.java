/*
 * Builds a forms-toolkit panel with a one-column table of base library entries next to a vertical
 * bar of Add, Remove, Edit, Move Up and Move Down buttons. The constructor parses the property
 * string with the inherited getBaseLibraryList and hands the resulting list to the table viewer as
 * its input. It then routes each button press and table double-click to handler methods declared
 * in AbstractReferencedLibrariesControl, which also holds the viewer, button and listener fields.
 * Button enablement is computed once, after all five buttons exist, and the viewer's selection
 * listener comes from the inherited getSelectionChangedListener.
 */
package com.ibm.teami.build.internal.ui;

import com.ibm.teami.build.internal.ui.editors.builddefinition.BaseLibraryListTableContentProvider;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BaseLibraryListTableLabelProvider;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages;
import com.ibm.teami.build.ui.AbstractReferencedLibrariesControl;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class BaseLibraryListControl extends AbstractReferencedLibrariesControl {

	public static String copyright = "(c) Copyright IBM Corp 2009."; //$NON-NLS-1$

	/**
	 * Toolkit that creates every composite and the table; createButton falls back to plain SWT
	 * buttons when it is null.
	 */
	private final FormToolkit fToolkit;

	private static final String COLUMN_LIBRARY = "library"; //$NON-NLS-1$

	/**
	 * baseLibraryListProperty is the stored property string that is parsed into the entries shown
	 * in the table.
	 */
	public BaseLibraryListControl(Composite parent, FormToolkit toolkit, String baseLibraryListProperty) {
		super();

		// The parent's shell goes into the inherited fParentShell field before any widget is
		// built.
		fParentShell = parent.getShell();

		fToolkit = toolkit;
		Composite composite = fToolkit.createComposite(parent);

		// FILL_GRAB in both directions lets the outer panel take all the space the form offers.
		TableWrapData data = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
		composite.setLayoutData(data);
		TableWrapLayout layout = new TableWrapLayout();
		// Two columns: the table composite fills the left cell and the button bar the right one,
		// in creation order.
		layout.numColumns = 2;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		Composite tableComposite = fToolkit.createComposite(composite);

		// This wrap layout is temporary; it is replaced by the TableColumnLayout once the columns
		// exist.
		layout = new TableWrapLayout();
		layout.numColumns = 1;
		tableComposite.setLayout(layout);

		data = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
		tableComposite.setLayoutData(data);

		// MULTI lets several rows be selected at once, and FULL_SELECTION highlights whole rows.
		Table table = fToolkit.createTable(tableComposite,
				SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

		String[] columnProperties;
		String[] columnHeader;
		int[] columnWeight;
		TableColumnLayout tableColumnLayout = new TableColumnLayout();

		// Parallel arrays with one slot per column; the loop below is driven by columnHeader's
		// length, so all three must stay the same length.
		columnProperties = new String[] { COLUMN_LIBRARY };
		columnHeader = new String[] { BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_BASE_LIBRARIES_TABLE_COLUMN_BASELIBRARY };
		// With a single column the weight only matters relative to itself, so this column takes
		// the whole table width.
		columnWeight = new int[] { 5 };

		for (int i = 0; i < columnHeader.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnHeader[i]);
			tableColumnLayout.setColumnData(column, new ColumnWeightData(columnWeight[i]));
		}
		// TableColumnLayout must be the layout of the table's direct parent for the
		// ColumnWeightData to apply.
		tableComposite.setLayout(tableColumnLayout);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		fTableViewer = new TableViewer(table);
		// The one column property is the COLUMN_LIBRARY key.
		fTableViewer.setColumnProperties(columnProperties);

		BaseLibraryListTableContentProvider contentProvider = new BaseLibraryListTableContentProvider();
		BaseLibraryListTableLabelProvider labelProvider = new BaseLibraryListTableLabelProvider(fTableViewer);

		fTableViewer.setContentProvider(contentProvider);
		fTableViewer.setLabelProvider(labelProvider);

		// The same list object becomes the viewer input, so changes made to baseLibraryListEntries
		// appear once the viewer is refreshed.
		baseLibraryListEntries = getBaseLibraryList(baseLibraryListProperty);

		fTableViewer.setInput(baseLibraryListEntries);
		fTableViewer.addSelectionChangedListener(getSelectionChangedListener());

		fTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				handleDoubleClick(event);
			}
		});

		// build buttons column
		Composite baseLiblButtonBar = fToolkit.createComposite(composite);
		// One column, so the buttons stack vertically in the order they are created below.
		TableWrapLayout twl = new TableWrapLayout();
		twl.numColumns = 1;
		baseLiblButtonBar.setLayout(twl);

		fAddButton = createButton(baseLiblButtonBar, BuildUIMessages.ADD_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
		fAddButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addEntry();
			}
		});

		fRemoveButton = createButton(baseLiblButtonBar, BuildUIMessages.REMOVE_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
		fRemoveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeSelectedEntries();
			}
		});

		fEditButton = createButton(baseLiblButtonBar, BuildUIMessages.EDIT_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
		fEditButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editEntry();
			}
		});

		fMoveUpButton = createButton(baseLiblButtonBar, BuildUIMessages.MOVE_UP_BUTTON_LABEL, SWT.PUSH);
		fMoveUpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveEntries(true);
			}
		});

		fMoveDownButton = createButton(baseLiblButtonBar, BuildUIMessages.MOVE_DOWN_BUTTON_LABEL, SWT.PUSH);
		fMoveDownButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveEntries(false);
			}
		});

		// Must run after all five buttons exist; setButtonLayoutData dereferences each of them.
		updatePropertyButtonEnablement();
		setButtonLayoutData();
	}

	/**
	 * Uses the toolkit so buttons match the form's look; a plain SWT Button with the label is
	 * built only when fToolkit is null.
	 */
	private Button createButton(Composite parent, String label, int style) {
	    if (fToolkit != null) {
	        return fToolkit.createButton(parent, label, style);
	    }
	    
		Button button = new Button(parent, style);
		button.setText(label);
		return button;
	}
	

	/**
	 * Each button gets its own FILL TableWrapData, so every button stretches to the bar's width;
	 * layout data objects are not shared between controls.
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
	
	/**
	 * Removes from the inherited fListenerList; this class declares no matching add method.
	 */
	public void removeListener(BaseLibraryListControlListener listener) {
		fListenerList.remove(listener);
	}

	/**
	 * Nothing to release here; the widgets are children of the parent composite.
	 */
	public void cleanup() {
	}

	/**
	 * Performs no checks and always returns null.
	 */
	public String validate() {
		return null;
	}
}
