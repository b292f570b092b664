/*
 * Builds the widgets for the referenced-libraries editor: a single-column table on the left and a
 * vertical bar of Add, Remove, Edit, Move Up and Move Down buttons on the right, inside a
 * two-column grid on the given parent. The constructor parses the property into the shared entry
 * list, makes that list the viewer's input, and wires each button and the double-click to the
 * inherited handlers. enable switches the whole control on or off; when turning it back on, it
 * recomputes the selection-dependent buttons.
 */
package com.ibm.teami.build.ui;

import com.ibm.teami.build.internal.ui.BuildUIMessages;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BaseLibraryListTableContentProvider;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BaseLibraryListTableLabelProvider;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class IBMiPersonalBuildReferencedLibrariesControl extends AbstractReferencedLibrariesControl {

	private static final String COLUMN_LIBRARY = "library";

	public IBMiPersonalBuildReferencedLibrariesControl(Composite parent, String baseLibraryListProperty) {
		// The shell becomes the parent of the entry dialogs and of the delete confirmation.
		fParentShell = parent.getShell();
		
		Composite fComposite = new Composite(parent, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(fComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(fComposite);

		Composite tableComposite = new Composite(fComposite, 0);
		GridDataFactory.fillDefaults().grab(true, true).span(1, 1).applyTo(tableComposite);
		// SWT.MULTI lets several rows be selected, and the remove and move handlers then act on
		// all of them together.
		Table table = new Table(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		// TableColumnLayout sizes the columns of the one table in its composite, which is why the
		// table gets its own composite; with a single column, weight 5 takes the full width.
		TableColumnLayout tableLayout = new TableColumnLayout();

		String[] columnProperties = new String[] { COLUMN_LIBRARY };
		String[] columnHeader = new String[] { BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_BASE_LIBRARIES_TABLE_COLUMN_BASELIBRARY};
		int[] columnWeight = { 5 };
		for (int i = 0; i < columnHeader.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnHeader[i]);
			tableLayout.setColumnData(column, new ColumnWeightData(columnWeight[i]));
		}

		tableComposite.setLayout(tableLayout);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		fTableViewer = new TableViewer(table);
		fTableViewer.setColumnProperties(columnProperties);
		BaseLibraryListTableContentProvider contentProvider = new BaseLibraryListTableContentProvider();
		BaseLibraryListTableLabelProvider labelProvider = new BaseLibraryListTableLabelProvider(fTableViewer);

		fTableViewer.setContentProvider(contentProvider);
		fTableViewer.setLabelProvider(labelProvider);

		// The list is assigned before setInput so the viewer shows the same list object that the
		// handlers change; each later refresh then reflects those changes.
		baseLibraryListEntries = getBaseLibraryList(baseLibraryListProperty);
			
		fTableViewer.setInput(baseLibraryListEntries);
		fTableViewer.addSelectionChangedListener(getSelectionChangedListener());
		fTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				handleDoubleClick(event);
			}
		});

		Composite buttonBar = new Composite(fComposite, SWT.NONE);
		// The button bar sits at the end and does not grab horizontal space, so extra width goes
		// to the table.
		buttonBar.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));
		buttonBar.setLayout(new GridLayout(1, false));

		fAddButton = new Button(buttonBar, SWT.PUSH);
		fAddButton.setText(BuildUIMessages.ADD_BUTTON_LABEL_WITH_ELLIPSIS);
		fAddButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addEntry();
			}
		});
			
		fRemoveButton = new Button(buttonBar, SWT.PUSH);
		fRemoveButton.setText(BuildUIMessages.REMOVE_BUTTON_LABEL_WITH_ELLIPSIS);
		fRemoveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeSelectedEntries();
			}
		});
				
		fEditButton = new Button(buttonBar, SWT.PUSH);
		fEditButton.setText(BuildUIMessages.EDIT_BUTTON_LABEL_WITH_ELLIPSIS);
		fEditButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editEntry();
			}
		});
			
		fMoveUpButton = new Button(buttonBar, SWT.PUSH);
		fMoveUpButton.setText(BuildUIMessages.MOVE_UP_BUTTON_LABEL);
		fMoveUpButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveEntries(true);
			}
		});
			
		fMoveDownButton = new Button(buttonBar, SWT.PUSH);
		fMoveDownButton.setText(BuildUIMessages.MOVE_DOWN_BUTTON_LABEL);
		fMoveDownButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				moveEntries(false);
			}
		});			
		// Runs last because it uses all four selection-dependent buttons; with nothing selected
		// yet, it leaves Edit, Remove, Up and Down disabled and Add enabled.
		updatePropertyButtonEnablement();
	}
	
	public void enable(boolean enable) {
		if (enable) {
			fTableViewer.getTable().setEnabled(true);
			fAddButton.setEnabled(true);
			// Rather than enabling every button, this lets the current selection decide Edit,
			// Remove, Up and Down, as at construction.
			updatePropertyButtonEnablement();
		} else {
			// Disabling turns off the table and all five buttons, Add included.
			fTableViewer.getTable().setEnabled(false);
			fEditButton.setEnabled(false);
			fMoveDownButton.setEnabled(false);
			fMoveUpButton.setEnabled(false);
			fRemoveButton.setEnabled(false);
			fAddButton.setEnabled(false);
		}		
	}
}
