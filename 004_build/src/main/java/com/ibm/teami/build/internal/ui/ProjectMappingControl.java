/*
 * Shows a build definition's project mappings as a checkbox table (build flag, project, load
 * library, target library) with Edit, Move Up and Move Down buttons beside it. init stores a
 * project list and four encoded property strings, and computeProjectMappings turns them into
 * ProjectMapping entries in projectMappingEntries. That list is both the viewer input and the
 * model: checking a row, editing or moving entries changes it in place, refreshes the table and
 * notifies registered ProjectMappingControlListeners. The get...Property methods then write the
 * list back into the same ";;"-separated strings that init reads.
 */
package com.ibm.teami.build.internal.ui;

import com.ibm.teami.build.common.IBuildUtility;
import com.ibm.teami.build.internal.ui.dialogs.ProjectMappingEntryDialog;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages;
import com.ibm.teami.build.internal.ui.editors.builddefinition.ProjectMapping;
import com.ibm.teami.build.internal.ui.editors.builddefinition.ProjectMappingTableContentProvider;
import com.ibm.teami.build.internal.ui.editors.builddefinition.ProjectMappingTableLabelProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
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

/**
 * Project mapping controls.
 */
public class ProjectMappingControl {
	/**
	 * Shared model and viewer input; its order is the build order written by
	 * getBuildOrderProperty, and the move and edit actions change these same objects before
	 * refreshing the viewer.
	 */
	protected List<ProjectMapping> projectMappingEntries;

	public static String copyright = "(c) Copyright Acme Ltd 2009."; //$NON-NLS-1$

	private final Button fMoveUpButton;
	private final Button fMoveDownButton;
	private final Button fEditButton;
	private final CheckboxTableViewer fTableViewer;
	private final ListenerList fListenerList = new ListenerList();
	private final FormToolkit fToolkit;
	private final Shell fParentShell;

	/**
	 * Raw property strings from the last init call; computeProjectMappings and getProjectMapping
	 * parse them again each time they run.
	 */
	private String buildProperty;
	private List projects;
	private String buildOrderProperty;
	private String loadLibProperty;
	private String targetLibProperty;

	/**
	 * Set to true by computeProjectMappings when a non-empty build order leaves out a project that
	 * is in the project list.
	 */
	private boolean foundNewProject = false;

	public ProjectMappingControl(Composite parent, FormToolkit toolkit) {
		this.fParentShell = parent.getShell();
		this.fToolkit = toolkit;
		Composite composite = fToolkit.createComposite(parent);
		// The outer composite has two columns, the table on the left and the button bar on the
		// right; FILL_GRAB lets it take the section's spare space.
		TableWrapData data = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
		composite.setLayoutData(data);
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		Composite tableComposite = fToolkit.createComposite(composite);
		layout = new TableWrapLayout();
		layout.numColumns = 1;
		tableComposite.setLayout(layout);

		data = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
		tableComposite.setLayoutData(data);

		Table table = fToolkit.createTable(tableComposite, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL);
		TableColumnLayout tcl = new TableColumnLayout();
		String[] columnHeaders = new String[] { BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_BUILD, 
					BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_PROJECT, 
					BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_LOADLIBRARY, 
					BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_TARGETLIBRARY};
		// Relative widths for the Build, Project, Load Library and Target Library headers; the
		// build checkbox column gets 5 of 80 parts, about 6 percent.
		int[] columnWeights = new int[] { 5, 25, 25, 25 };
		for (int i = 0; i < columnHeaders.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnHeaders[i]);
			tcl.setColumnData(column, new ColumnWeightData(columnWeights[i]));
		}
		// A TableColumnLayout only works as the layout of the composite that holds just the table,
		// so it replaces the TableWrapLayout set earlier and shares the width by the weights
		// above.
		tableComposite.setLayout(tcl);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		fTableViewer = new CheckboxTableViewer(table);

		ProjectMappingTableContentProvider contentProvider = new ProjectMappingTableContentProvider();
		ProjectMappingTableLabelProvider labelProvider = new ProjectMappingTableLabelProvider();
		fTableViewer.setContentProvider(contentProvider);
		fTableViewer.setLabelProvider(labelProvider);

		// projects is still null here, so this yields an empty list and the table stays empty
		// until init supplies data.
		projectMappingEntries = computeProjectMappings(false);
		fTableViewer.setInput(projectMappingEntries);

		fTableViewer.addSelectionChangedListener(getSelectionChangedListener());
		// Check, selection and double-click listeners are attached only after the input is set.
		fTableViewer.addCheckStateListener(getCheckStateListener());
		fTableViewer.addDoubleClickListener(getDoubleClickListener());

		Composite buttonBar = fToolkit.createComposite(composite);
		TableWrapLayout layOut = new TableWrapLayout();
		layOut.numColumns = 1;
		buttonBar.setLayout(layOut);

		this.fEditButton = createButton(buttonBar, BuildUIMessages.EDIT_BUTTON_LABEL_WITH_ELLIPSIS, SWT.PUSH);
		this.fEditButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editMappingEntry();
			}
		});

		this.fMoveUpButton = createButton(buttonBar, BuildUIMessages.MOVE_UP_BUTTON_LABEL, SWT.PUSH);
		this.fMoveUpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveEntries(true);
			}
		});

		this.fMoveDownButton = createButton(buttonBar, BuildUIMessages.MOVE_DOWN_BUTTON_LABEL, SWT.PUSH);
		this.fMoveDownButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveEntries(false);
			}
		});
		// No row is selected yet, so this disables all three buttons.
		updatePropertyButtonEnablement();
		setButtonLayoutData();
	}

	/**
	 * Returns the checkbox table viewer; the name does not match the widget type.
	 */
	public TableViewer getTreeViewer() {
		return fTableViewer;
	}

	private IDoubleClickListener getDoubleClickListener() {
		return new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				editMappingEntry();
			}
		};

	}

	protected List<ProjectMapping> getProjectMappingEntries() {
		if (this.projectMappingEntries == null) {
			this.projectMappingEntries = new ArrayList<ProjectMapping>();
		}
		return this.projectMappingEntries;
	}

	/**
	 * Precondition when newWorkspace is false: buildOrderProperty and buildProperty must be
	 * non-null, because computeProjectMappings calls trim and split on them. Clearing the old list
	 * first means getProjectMapping finds nothing to reuse and builds a fresh entry for every
	 * project.
	 */
	public void init(List projects, String buildProperty, String buildOrderProperty, String loadLibProperty,
			String targetLibProperty, boolean newWorkspace) {
		this.projects = projects;
		this.buildProperty = buildProperty;
		this.buildOrderProperty = buildOrderProperty;
		this.loadLibProperty = loadLibProperty;
		this.targetLibProperty = targetLibProperty;
		if (this.projectMappingEntries != null) {
			this.projectMappingEntries.clear();
		}
		this.projectMappingEntries = computeProjectMappings(newWorkspace);
		this.fTableViewer.setInput(projectMappingEntries);
		// The checkbox viewer does not take check state from the model, so each row is checked by
		// hand from its needBuild flag.
		for (ProjectMapping projectMapping : this.projectMappingEntries) {
			fTableViewer.setChecked(projectMapping, projectMapping.needBuild());
		}
		// Undoes the disabled state that showLoadingMessage leaves behind.
		this.enable(true);
	}

	public void showLoadingMessage() {
		// Swaps in a one-row placeholder list whose only entry is named with the loading message,
		// and locks the table and buttons until init runs.
		projectMappingEntries = new ArrayList<ProjectMapping>();
		projectMappingEntries
				.add(new ProjectMapping(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_LOADING));
		this.fTableViewer.setInput(projectMappingEntries);

		this.enable(false);
	}

	/**
	 * Enabling hands the buttons back to the selection rules in updatePropertyButtonEnablement, so
	 * they do not all turn on; disabling turns every control off.
	 */
	public void enable(boolean enable) {
		if (enable) {
			this.fTableViewer.getTable().setEnabled(true);
			updatePropertyButtonEnablement();
		} else {
			this.fTableViewer.getTable().setEnabled(false);
			this.fEditButton.setEnabled(false);
			this.fMoveDownButton.setEnabled(false);
			this.fMoveUpButton.setEnabled(false);
		}
	}

	/**
	 * Returns a new check state listener. Called by the constructor.
	 * 
	 * @return ICheckStateListener
	 */
	protected ICheckStateListener getCheckStateListener() {
		return new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				ProjectMapping tableEntry = (ProjectMapping) event.getElement();
				tableEntry.setNeedBuild(event.getChecked());
				notifyMappingModified();
			}
		};
	}

	/**
	 * Returns an empty list when there are no projects. For a new workspace it only creates one
	 * mapping per project. Otherwise it sets each mapping's build flag and libraries from the
	 * stored properties, then sorts the list by the build order. Example: entries [A,B,C] with
	 * order "C;;A" — C moves to index 0 giving [C,A,B], A stays at index 1, and B, which is absent
	 * from the order, is marked for build and sets foundNewProject.
	 */
	protected List<ProjectMapping> computeProjectMappings(boolean newWorkspace) {
		if (projects != null && projects.size() != 0) {
			List<String> projectOrderList = new ArrayList<String>();
			// if this is a new workspace, just create a mapping for each project
			if (newWorkspace) {
				Iterator projectIter = this.projects.iterator();
				while (projectIter.hasNext()) {
					String projectName =(String) projectIter.next();
					getProjectMapping(projectName);
				}
			} else {
			Iterator projectIter = this.projects.iterator();
			// A blank build order leaves projectOrderList empty, which skips both the reordering
			// and the new-project marking below.
			if (buildOrderProperty.trim().length() > 0) {
				projectOrderList = parseCompactFormat(buildOrderProperty);
			}

			List<String> buildProjectList = parseCompactFormat(buildProperty);
			Hashtable<String, String> loadLibPair = IBuildUtility.parseNameValuePairFormat(loadLibProperty);
			Hashtable<String, String> targetLibPair = IBuildUtility.parseNameValuePairFormat(targetLibProperty);
			
			while (projectIter.hasNext()) {
				String projectName =(String) projectIter.next();
				ProjectMapping projectMapping = getProjectMapping(projectName);

				// Set the state of the check box.
				projectMapping.setNeedBuild(buildProjectList.contains(projectName));

				// A project with no name=value pair keeps the library values it already has.
				String loadLib = loadLibPair.get(projectName);
				String targetLib = targetLibPair.get(projectName);
				if (loadLib != null) {
					projectMapping.setLoadLibrary(loadLib);
				}
				if (targetLib != null) {
					projectMapping.setTargetLibrary(targetLib);
				}
			}

			// reorder projectMappingEntries based on projectOrderList
			if (projectOrderList.size() > 0) {
				// Take all the ones in the list and put them in order
				int location = 0;
				for (int i = 0; i < projectOrderList.size(); i++) {
					int projectLocation = findProjectInProjectMappingList(projectOrderList.get(i));
					// Names in the build order that match no project are skipped and do not take
					// up a slot.
					if (projectLocation != -1) {
						// move it
						ProjectMapping mapping = projectMappingEntries.get(projectLocation);
						projectMappingEntries.remove(projectLocation);
						projectMappingEntries.add(location, mapping);
						location++;
					}
				}
				// Linear scan of every entry against the whole order list, so the cost grows with
				// entries times order length.
				for (int i = 0; i < projectMappingEntries.size(); i++) {
					String projectMapName = projectMappingEntries.get(i).getProjectName();
					boolean found = false;
					for (int j = 0; j < projectOrderList.size() && !found; j++) {
						String name = projectOrderList.get(j);
						if (name.equals(projectMapName)) {
							found = true;
						}
					}
					// If we have not found this in the order map then we know this is newly added
					// and we need to set that we need to build.
					if (!found) {
						projectMappingEntries.get(i).setNeedBuild(true);
						foundNewProject = true;
					}
				}
			}
			}
		} else {
			return new ArrayList<ProjectMapping>();
		}
		return projectMappingEntries;

	}

	public boolean foundNewProjectDuringInit() {
		return this.foundNewProject;
	}

	/**
	 * Linear search by project name; returns -1 when no entry matches.
	 */
	private int findProjectInProjectMappingList(String project) {
		for (int i = 0; i < projectMappingEntries.size(); i++) {
			if (project.equals(projectMappingEntries.get(i).getProjectName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the existing entry with this name if there is one. Otherwise it creates one, fills
	 * its libraries from the name=value properties and appends it to the end of the shared list,
	 * which gives it the last position.
	 */
	private ProjectMapping getProjectMapping(String projectName) {
		Iterator<ProjectMapping> iter = getProjectMappingEntries().iterator();
		while (iter.hasNext()) {
			ProjectMapping projectMapping = iter.next();
			if (projectMapping.getProjectName().equals(projectName)) {
				return projectMapping;
			}
		}

		// We didn't find this project mapping so lets create it.
		Hashtable<String, String> loadLibPair = IBuildUtility.parseNameValuePairFormat(loadLibProperty);
		Hashtable<String, String> targetLibPair = IBuildUtility.parseNameValuePairFormat(targetLibProperty);
		ProjectMapping projectMapping = new ProjectMapping(projectName);

		String loadLib = loadLibPair.get(projectName);
		String targetLib =  targetLibPair.get(projectName);
		if (loadLib != null) {
			projectMapping.setLoadLibrary(loadLib);
		}
		if (targetLib != null) {
			projectMapping.setTargetLibrary(targetLib);
		}
		this.projectMappingEntries.add(projectMapping);
		return projectMapping;
	}

	/**
	 * Parse a compact format of build_projects/project_order properties into list. The format of both properties is "a;;b;;c".
	 */
	protected List<String> parseCompactFormat(String concatedProjectNames) {
		// Empty or blank pieces are dropped but kept names are not trimmed: "a;;;;b" gives [a, b],
		// an empty string gives an empty list, and " a" keeps its leading space.
		String[] projects = concatedProjectNames.split(";;");
		ArrayList<String> projectNameList = new ArrayList<String>();
		for (String projectName : projects) {
			if (projectName.trim().length() > 0) {
				projectNameList.add(projectName);
			}
		}
		return projectNameList;
	}

	protected ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updatePropertyButtonEnablement();
			}
		};
	}

	/**
	 * Uses the form toolkit's button styling when a toolkit exists, or a plain SWT button when it
	 * does not.
	 */
	private Button createButton(Composite parent, String label, int style) {
		if (fToolkit != null) {
			return fToolkit.createButton(parent, label, style);
		}

		Button button = new Button(parent, style);
		button.setText(label);
		return button;
	}

	private void moveEntries(boolean up) {
		ISelection selection = fTableViewer.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			// Each selected entry is pulled out and put back one index higher in the list.
			// Example: [A,B,C] with B and C selected gives [B,A,C] and then [B,C,A]. The Up button
			// is disabled when the first selected entry is already at index 0.
			if (up) {
				Iterator<?> iter = structuredSelection.iterator();
				while (iter.hasNext()) {
					ProjectMapping entry = (ProjectMapping) iter.next();
					int orig = projectMappingEntries.indexOf(entry);
					projectMappingEntries.remove(entry);
					projectMappingEntries.add(orig - 1, entry);

				}
			} else {
				// Reversing the selection moves the lowest entry first, so neighbouring selected
				// entries do not swap with each other. Example: [A,B,C] with A and B selected
				// moves B to give [A,C,B], then A to give [C,A,B]. In the original order A would
				// go to index 1 and B would come straight back, leaving [A,B,C].
				Vector<ProjectMapping> move = new Vector<ProjectMapping>();
				Iterator<?> iter = structuredSelection.iterator();
				while (iter.hasNext()) {
					ProjectMapping entry = (ProjectMapping) iter.next();
					move.add(0, entry);
				}
				for (int i = 0; i < move.size(); i++) {
					int orig = projectMappingEntries.indexOf(move.get(i));
					projectMappingEntries.remove(move.get(i));
					projectMappingEntries.add(orig + 1, move.get(i));
				}
			}
			// Refresh redraws the new order, and the Up and Down buttons are updated because the
			// selected rows may now be first or last.
			fTableViewer.refresh();
			updatePropertyButtonEnablement();
			notifyMappingModified();
		}
	}

	private void editMappingEntry() {
		ISelection selection = fTableViewer.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		// The dialog works directly on this entry, so the old values are saved first to tell
		// whether anything changed after OK.
		ProjectMapping entry = (ProjectMapping) ((IStructuredSelection) selection).getFirstElement();
		ProjectMappingEntryDialog dialog = new ProjectMappingEntryDialog(fParentShell, BuildUIMessages.ProjectMappingControl_EDIT_TITLE, entry);
		String oldTargetLib = entry.getTargetLibrary();
		String oldLoadLib = entry.getLoadLibrary();
		boolean oldBuildFlag = entry.needBuild();
		if (dialog.open() != Window.OK) {
			return;
		}
		// Nothing changed, so listeners are not notified and the editor is not marked modified.
		if (entry.getLoadLibrary().equals(oldLoadLib) && entry.getTargetLibrary().equals(oldTargetLib)
				&& entry.needBuild() == oldBuildFlag) {
			return;
		}
		// The dialog can change the build flag, so the row's checkbox is set again to match it.
		fTableViewer.setChecked(entry, entry.needBuild());
		fTableViewer.refresh();
		notifyMappingModified();
	}

	private IStructuredSelection getCurrentPropertySelection() {
		return (IStructuredSelection) this.fTableViewer.getSelection();
	}

	/**
	 * Edit is enabled only for exactly one selected row. Up is disabled when the first selected
	 * entry is at index 0, and Down is disabled when the selection includes the last entry. Both
	 * are off when nothing is selected.
	 */
	private void updatePropertyButtonEnablement() {
		IStructuredSelection selection = getCurrentPropertySelection();
		this.fEditButton.setEnabled(selection.size() == 1);

		if (!selection.isEmpty()) {
			ProjectMapping first = (ProjectMapping) selection.getFirstElement();

			if (projectMappingEntries.indexOf(first) == 0) {
				this.fMoveUpButton.setEnabled(false);
			} else {
				this.fMoveUpButton.setEnabled(true);
			}
			// Disabled when any selected entry is already the last one, even if the selection has
			// gaps.
			if (selection.toList().contains(projectMappingEntries.get(projectMappingEntries.size() - 1))) {
				this.fMoveDownButton.setEnabled(false);
			} else {
				this.fMoveDownButton.setEnabled(true);
			}
		} else {
			this.fMoveDownButton.setEnabled(false);
			this.fMoveUpButton.setEnabled(false);
		}
	}

	private void setButtonLayoutData() {
		TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		this.fEditButton.setLayoutData(tableWrapData);

		tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		this.fMoveUpButton.setLayoutData(tableWrapData);

		tableWrapData = new TableWrapData(TableWrapData.FILL);
		tableWrapData.colspan = 1;
		this.fMoveDownButton.setLayoutData(tableWrapData);
	}

	/**
	 * Joins the names of checked entries in table order with ";;". Example: A checked, B unchecked
	 * and C checked gives "A;;C", which parseCompactFormat reads back as [A, C].
	 */
	public String getBuildProperty() {
		StringBuffer projBuildProperty = new StringBuffer();

		for (ProjectMapping entry : projectMappingEntries) {
			if (entry.needBuild()) {
				if (projBuildProperty.length() != 0) {
					projBuildProperty.append(";;");
				}
				projBuildProperty.append(entry.getProjectName());
			}
		}
		return projBuildProperty.toString();
	}

	/**
	 * Lists every entry name in its current table order, checked or not; init reads this as the
	 * build order.
	 */
	public String getBuildOrderProperty() {
		StringBuffer buildOrder = new StringBuffer();

		for (ProjectMapping entry : projectMappingEntries) {
			if (buildOrder.length() != 0) {
				buildOrder.append(";;");
			}
			buildOrder.append(entry.getProjectName());
		}
		return buildOrder.toString();
	}

	/**
	 * Writes one name=library pair per entry, joined by ";;", for example "A=LIB1;;B=LIB2";
	 * IBuildUtility.parseNameValuePairFormat reads this format back in computeProjectMappings.
	 */
	public String getLoadLibProperty() {
		StringBuffer projLoadLibrary = new StringBuffer();
		for (ProjectMapping entry: projectMappingEntries) {
			if (projLoadLibrary.length() != 0) {
				projLoadLibrary.append(";;");
			}
			projLoadLibrary.append(entry.getProjectName());
			projLoadLibrary.append("=");
			projLoadLibrary.append(entry.getLoadLibrary());
		}
		return projLoadLibrary.toString();
	}

	public String getTargetLibProperty() {
		StringBuffer projTargetLibrary = new StringBuffer();
		for (ProjectMapping entry:projectMappingEntries) {
			if (projTargetLibrary.length() != 0) {
				projTargetLibrary.append(";;");
			}
			projTargetLibrary.append(entry.getProjectName());
			projTargetLibrary.append("=");
			projTargetLibrary.append(entry.getTargetLibrary());
		}

		return projTargetLibrary.toString();
	}

	public void addListener(ProjectMappingControlListener listener) {
		fListenerList.add(listener);
	}

	public void removeListener(ProjectMappingControlListener listener) {
		fListenerList.remove(listener);
	}

	/**
	 * Only registered listeners that implement ProjectMappingControlListener are called.
	 */
	protected void notifyMappingModified() {
		Object[] listeners = fListenerList.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof ProjectMappingControlListener) {
				ProjectMappingControlListener listener = (ProjectMappingControlListener) listeners[i];
				listener.projectMappingModified();
			}
		}
	}

	public void cleanup() {
	}

	/*
	 * Validates that all the entries are valid and don't have load and target libraries as null or as a zero length.
	 */
	public String validate() {
		for (ProjectMapping entry : projectMappingEntries) {
			String loadLib = entry.getLoadLibrary();
			String targLib = entry.getTargetLibrary();
			if (loadLib == null || loadLib.equals("") || targLib == null || targLib.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				return BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_INVALID_STATE;
			}
		}
		return null;
	}
}
