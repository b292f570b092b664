package com.ibm.teami.build.ui;

import com.ibm.teami.build.common.IBuildUtility;
import com.ibm.teami.build.internal.ui.BuildUIMessages;
import com.ibm.teami.build.internal.ui.ProjectMappingControlListener;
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
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 
 * <p>Control to select projects to add to a build definition.</p>
 * 
 */
public class IBMiProjectMappingControl {

	/**
	 * Project names as Strings; each element is cast to String. Null until init, so mappings
	 * computed before then are empty.
	 */
	private List projects;
	
	/**
	 * Set only while parsing an existing build order, and never reset to false, so it stays true
	 * after any init that found an unlisted project.
	 */
	private boolean foundNewProject = false; // true if the UI initializes and finds a project new to a workspace
	
	/**
	 * Table viewer 
	 */
	protected CheckboxTableViewer fTableViewer;
	
	/**
	 * Edit button
	 */
	protected Button fEditButton;
	
	/**
	 * Move up button 
	 */
	protected Button fMoveUpButton;
	
	/**
	 * Move down button 
	 */
	protected Button fMoveDownButton;

	/**
	 * List of all project mapping entries
	 */	
	protected List<ProjectMapping> projectMappingEntries;
	
	/**
	 * Shell
	 */	
	private Shell fParentShell;
	
	/** 
	 * List of listeners 
	 */
	private ListenerList fListenerList = new ListenerList();

		// constructor for an actual project mapping
		
	public IBMiProjectMappingControl(Composite parent) {
		// set the shell for opening dialogs 
		fParentShell = parent.getShell();

		Composite fComposite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(fComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(fComposite);

		Composite tableComposite = new Composite(fComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).span(1, 1).applyTo(tableComposite);
		
		Table table =	new Table(tableComposite, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		TableColumnLayout tableLayout = new TableColumnLayout();  
		
		String columnHeaders[] = {BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_BUILD, 
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_PROJECT, 
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_LOADLIBRARY,
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_COLUMN_TARGETLIBRARY};
		
		int[] columnWeights =  {10,25,25,25};
		for (int i = 0; i < columnHeaders.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnHeaders[i]);
			// Weights are relative shares of the table width: 10 of 85 gives the Build column
			// about 12%, and each other column about 29%.
			tableLayout.setColumnData(column, new ColumnWeightData(columnWeights[i]));
		}
		// TableColumnLayout must be the layout of a composite holding only the table, which is why
		// the table gets its own composite.
		tableComposite.setLayout(tableLayout);
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// This only shows a sort indicator; rows keep the list order, which is the build order.
		table.setSortColumn(table.getColumn(0));
		table.setSortDirection(SWT.UP);
		
		fTableViewer = new CheckboxTableViewer(table);
		
		ProjectMappingTableContentProvider contentProvider = new ProjectMappingTableContentProvider();
		ProjectMappingTableLabelProvider labelProvider = new ProjectMappingTableLabelProvider();
		fTableViewer.setContentProvider(contentProvider);
		fTableViewer.setLabelProvider(labelProvider);
		
		// Create the project mapping entries and bind them to the table viewer
		projectMappingEntries = computeProjectMappings(true, "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// projects is still null here, so this binds an empty list; real rows appear only after
		// init.
		fTableViewer.setInput(projectMappingEntries);
		for (ProjectMapping mapping : projectMappingEntries)
			fTableViewer.setChecked(mapping, mapping.needBuild());

		
		fTableViewer.addSelectionChangedListener(getSelectionChangedListener());
		fTableViewer.addCheckStateListener(getCheckStateListener());
		fTableViewer.addDoubleClickListener(getDoubleClickListener());

		Composite buttonBar = new Composite(fComposite, SWT.NONE);
		buttonBar.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));

		GridLayout layout = new GridLayout(1, false);
		
		buttonBar.setLayout(layout);
		
		fEditButton = new Button(buttonBar, SWT.PUSH);
		fEditButton.setText(Messages.IBMiRequestBuildDialog_iPROJECTMAPPINGS_EDITBUTTON);
		fEditButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editMappingEntry();
			}
		});
		
		fMoveUpButton = new Button(buttonBar, SWT.PUSH);
		fMoveUpButton.setText(Messages.IBMiRequestBuildDialog_iPROJECTMAPPINGS_MOVEUPBUTTON);
		fMoveUpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveEntries(true);
			}
		});

		fMoveDownButton = new Button(buttonBar, SWT.PUSH);
		fMoveDownButton.setText(Messages.IBMiRequestBuildDialog_iPROJECTMAPPINGS_MOVEDOWNBUTTON);
		fMoveDownButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveEntries(false);
			}
		});

	}

	/**
	 * @return a double-click listener that edits the selected entry
	 */
	private IDoubleClickListener getDoubleClickListener() {
		return new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				editMappingEntry();
				
			}
		};
	}

	
	/**
	 * Lazily creates the list so getProjectMapping can search and add before any list exists.
	 */
	protected List<ProjectMapping> getProjectMappingEntries() {
		if (projectMappingEntries == null)
			projectMappingEntries = new ArrayList<ProjectMapping>();
		return projectMappingEntries;
	}

	

	
	public void init(List projects, String buildProperty, String buildOrderProperty, String loadLibProperty, String targetLibProperty, boolean newWorkspace) {
		this.projects = projects;
		// computeProjectMappings may reuse and mutate the current projectMappingEntries, so it
		// must run before the viewer is rebound.
		projectMappingEntries = computeProjectMappings(newWorkspace, buildProperty, buildOrderProperty, loadLibProperty, targetLibProperty);
		
		// Bind the project mapping entries to the table viewer
		fTableViewer.setInput(projectMappingEntries);

		// Update all the checked elements in the viewer
		for (ProjectMapping mapping : projectMappingEntries)
			fTableViewer.setChecked(mapping, mapping.needBuild());
		
		// Re-derives button state from the new selection rather than enabling every button.
		enable(true);
		}

	
	
	/**
	 * Updates the UI components 
	 * @param enable <code>true</code> to enable the UI components 
	 */
	public void enable(boolean enable) {
		// Enabling does not turn on every button; Edit and Move still follow the selection rules.
		if (enable) {
			fTableViewer.getTable().setEnabled(true);
			updatePropertyButtonEnablement();	
		} else {
			fTableViewer.getTable().setEnabled(false);
			fEditButton.setEnabled(false);
			fMoveDownButton.setEnabled(false);
			fMoveUpButton.setEnabled(false);
		}
	}

	/**
	 * Returns the CheckState listener
	 * @return the CheckState listener 
	 */ 
	protected ICheckStateListener getCheckStateListener() {
		return new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				ProjectMapping mapping = (ProjectMapping) event.getElement();
				// The check box writes straight into the mapping, so the getters below see it
				// without a refresh.
				mapping.setNeedBuild(event.getChecked());
				//Update the listeners so the dialog OK button enablement is updated
				notifyMappingModified();

			}
		};
	}
	
	/**
	 * Creates ProjectMapping instances from the given build-properties (if any exists) and scan for new projects.
	 * @param newWorkspace 
	 * @param buildProperty - Build property from build-definition
	 * @param buildOrderProperty = Build order property from build-definition
	 * @param loadLibProperty - Load Library information from build-definition
	 * @param targetLibProperty - Target Library information from build-definition
	 */
	protected List<ProjectMapping> computeProjectMappings(boolean newWorkspace, String buildProperty, String buildOrderProperty, String loadLibProperty, String targetLibProperty) {
		Iterator projectIter;
		List<String> projectOrderList= new ArrayList();
		
		// With no projects nothing else runs, and existing entries are discarded from the returned
		// list.
		if (projects == null || projects.size() == 0)
			return new ArrayList<ProjectMapping>();
		
		/* --------------------------------------
		 * Scan for new projects.
		 * ---------------------------------------*/
		// Instantiate ProjectMapping objects for all projects in the workspace
		if (newWorkspace) {
			// getProjectMapping does not add to the list when newWorkspace is true, so this list
			// holds only current projects, reusing mapping objects that already exist by name.
			List<ProjectMapping> newProjectMappingEntries = new ArrayList<ProjectMapping>();
			projectIter = projects.iterator(); 
			while (projectIter.hasNext()) {
				String projectName = (String) projectIter.next();
				ProjectMapping projectMapping= getProjectMapping(projectName, newWorkspace);
				newProjectMappingEntries.add(projectMapping);
			}
			projectMappingEntries = newProjectMappingEntries;
		}
			
		/* --------------------------------------
		 * Parse Build and Library properties
		 * ---------------------------------------*/
		else { 
			projectIter = projects.iterator(); // project-iterator to iterate over projects in the workspace	
			// Expected to be non-null; a blank value means no reordering and no new-project
			// marking.
			if (buildOrderProperty.trim().length() > 0) {
				projectOrderList = parseCompactFormat(buildOrderProperty); // parse the project-order list
			}
			List<String> buildProjectList = parseCompactFormat(buildProperty); // parse the build list
			// load library and target library are instances of Hashtable, key = project name, value = library	
			Hashtable<String, String> loadLibPair = IBuildUtility.parseNameValuePairFormat(loadLibProperty);
			Hashtable<String, String> targetLibPair = IBuildUtility.parseNameValuePairFormat(targetLibProperty);
			
			while (projectIter.hasNext()) {	// loop through the set of projects 
				String projectName = (String) projectIter.next();
				// Here getProjectMapping appends unknown projects to projectMappingEntries in
				// place, after existing rows. Rows for names no longer in projects are kept.
				ProjectMapping projectMapping= getProjectMapping(projectName, newWorkspace);
				projectMapping.setNeedBuild(buildProjectList.contains(projectName));
				// A project absent from a library property keeps the library it already had.
				String loadLib = (String) loadLibPair.get(projectName);
				String targetLib = (String) targetLibPair.get(projectName);
				
				if (loadLib != null)
					projectMapping.setLoadLibrary(loadLib);
				if (targetLib != null)
					projectMapping.setTargetLibrary(targetLib);
			}
			/* --------------------------------------
			 * Process Project-Order logic...
			 * ---------------------------------------*/
			if (projectOrderList.size() > 0) {			// if a project order list exists then sort the mappings
				// Named projects are pulled to the front in order-list order, and unnamed ones
				// keep their relative order behind them. For [A,B,C] with order "C;;A", moving C
				// gives [C,A,B], and then A is already at index 1. Names not found are skipped
				// without advancing location.
				int location = 0;
				for (int i = 0; i< projectOrderList.size(); i++){
					int projectLocation = findProjectInProjectMappingList((String) projectOrderList.get(i));
					if (projectLocation != -1) {
						ProjectMapping mapping = (ProjectMapping) projectMappingEntries.get(projectLocation);
						projectMappingEntries.remove(projectLocation);
						projectMappingEntries.add(location, mapping); 
						location++;
					}
				}
		
				// mark projects not in the order list as new and to be built
				for (int i = 0; i< projectMappingEntries.size(); i++){
					String projectMapName = ((ProjectMapping)projectMappingEntries.get(i)).getProjectName();
					
					boolean found = false;
					for (int j=0; j< projectOrderList.size() && !found; j++) {
						String name = (String) projectOrderList.get(j);
						if (name.equals(projectMapName)){
							found = true;
						}
					}
					// Any row whose name is absent from the saved order is treated as new and
					// checked for build. This only happens when an order list exists.
					if (found == false) {
						// new project found
						((ProjectMapping)projectMappingEntries.get(i)).setNeedBuild(true);
						foundNewProject = true;
					}
				}
			}
		}
		return projectMappingEntries;

	}
	
	public boolean foundNewProjectDuringInit(){
		return foundNewProject;
	}

	/** 
	 * @param project - project to search for in the mapping list
	 * @return location in mapping list
	 */
	private int findProjectInProjectMappingList(String project){
		for (int i=0; i< projectMappingEntries.size();i++){
			// Exact, case-sensitive match; the first hit wins.
			if (project.equals(projectMappingEntries.get(i).getProjectName()))
				return i;
		}
		return -1;
	}
	
	
	/**
	 * Obtain a project mapping based on a project name.
	 * If a project mapping can't be found then create a new one.
	 * @param projectName Name of the project mapping to search
	 * @param newWorkspace 
	 * @return the project mapping
	 */
	private ProjectMapping getProjectMapping(String projectName, Boolean newWorkspace) {
		// Returns the existing object by name, so settings already on it survive recomputation.
		Iterator iter = getProjectMappingEntries().iterator();

		/* * Search the project mapping list for a project mapping*/
		while (iter.hasNext()) {
			ProjectMapping projectMapping = (ProjectMapping) iter.next();															
			if (projectMapping.getProjectName().equals(projectName)) {
				return projectMapping;
			}
		}

		ProjectMapping newProjectMapping = new ProjectMapping(projectName);
		// With newWorkspace the caller collects the result into its own list, so adding here would
		// duplicate it.
		if (!newWorkspace){
			projectMappingEntries.add(newProjectMapping); 	// create a new ProjectMapping entry in the table
		}
		return newProjectMapping;
	}
	
	/**
	 * Helper method to parse the compact properties that contains the project name list.
	 * 
	 * @param concatedProjectNames - the property to parse
	 * @return List containing project names
	 */
	protected List<String> parseCompactFormat(String concatedProjectNames) {
		// Blank pieces are dropped but kept pieces are not trimmed: "A;; B;;" gives ["A", " B"].
		// Use the same ";;" separator as the getters.
		String[] splitNames = concatedProjectNames.split(";;"); //$NON-NLS-1$
		ArrayList<String> projectNameList = new ArrayList<String>();
		for (String projectName : splitNames) {
			if (projectName.trim().length() > 0)
				projectNameList.add(projectName);
		}
		return projectNameList;
	}

	
	
	

	/**
	 * Selection changed listener added to the property table viewer 
	 * @return Selection changed listener for building entry table viewer 
	 */
	protected ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updatePropertyButtonEnablement();
			}
		};
	}

	/**
	 * Move a selected property 
	 * @param up <code>true</code> to move the selected property up, <code>false</code> to move down 
	 */
	private void moveEntries(boolean up) {
 
		ISelection selection = fTableViewer.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		IStructuredSelection structuredSelection = (IStructuredSelection) selection;
		// Each entry is reinserted one index higher, in selection iteration order. Moving up is
		// only reachable when the first selected entry is not at index 0, since index -1 would
		// throw.
		if (up) {
			Iterator<?> iter = structuredSelection.iterator();
			while (iter.hasNext()) {
				ProjectMapping entry = (ProjectMapping) iter.next();
				int orig = projectMappingEntries.indexOf(entry);
				projectMappingEntries.remove(entry);
				projectMappingEntries.add(orig - 1, entry);
			}
		} else {
			// Moving down is done bottom-most first. For [A,B,C,D] with B and C selected, moving C
			// then B gives [A,D,B,C]. Moving B first would give [A,C,B,D], and then C would jump
			// back over it to [A,B,C,D].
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
		// The viewer holds the same list, so refresh is enough to show the new order.
		fTableViewer.refresh();
		updatePropertyButtonEnablement();
		// NOTIFY LISTENERS
		notifyMappingModified();
	}

	
	
	/**
	 * Edit a project mapping entry 
	 */
	private void editMappingEntry() {
		ISelection selection = fTableViewer.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		// Reached from the Edit button, enabled only for a single selection, and from a
		// double-click. The dialog edits the entry in place.
		ProjectMapping entry = (ProjectMapping) ((IStructuredSelection) selection).getFirstElement();
		ProjectMappingEntryDialog dialog = new ProjectMappingEntryDialog(fParentShell, BuildUIMessages.ProjectMappingControl_EDIT_TITLE, entry);
		// The old values are read before open so in-place edits can be detected afterwards.
		String oldTargetLib = entry.getTargetLibrary();
		String oldLoadLib = entry.getLoadLibrary();
		boolean oldBuildFlag = entry.needBuild();
		// Listeners are notified only when OK is pressed and a library or the build flag actually
		// changed.
		if (dialog.open() == Window.OK && (!entry.getLoadLibrary().equals(oldLoadLib) || !entry.getTargetLibrary().equals(oldTargetLib) || entry.needBuild() != oldBuildFlag )) {
			// The dialog may change the build flag, so the check box is resynced by hand.
			fTableViewer.setChecked(entry, entry.needBuild());
			fTableViewer.refresh();
			// NOTIFY LISTENERS
			notifyMappingModified();
		}
	}

	
	/**
	 * Returns the current structured selection to build entry table viewer
	 * @return the current structured selection to build entry table viewer
	 */
	private IStructuredSelection getCurrentPropertySelection() {
		return (IStructuredSelection) fTableViewer.getSelection();
	}

	/**
	 * Update enablement of the buttons (Edit, Move Up, Move Down) based on the current selection in the table viewer
	 */
	private void updatePropertyButtonEnablement() {
		IStructuredSelection selection = getCurrentPropertySelection();
		// Edit acts on one entry only.
		fEditButton.setEnabled(selection.size() == 1);
		if (!selection.isEmpty()) {
			ProjectMapping first = (ProjectMapping) selection.getFirstElement();
			if (projectMappingEntries.indexOf(first) == 0) {
				fMoveUpButton.setEnabled(false);
			} else {
				fMoveUpButton.setEnabled(true);
			}
			// Move Down is disabled whenever the last row is selected, even if the selection has
			// gaps.
			if (selection.toList().contains(projectMappingEntries.get(projectMappingEntries.size() - 1))) {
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
	 * Get the project names of all the projects checked for build
	 * @return the project names of all the projects checked for build 
	 */
	public String getBuildProperty() {
		// Only checked projects, in table order, joined by ";;" (for example "A;;C"), which
		// parseCompactFormat reads back.
		StringBuffer projBuildProperty = new StringBuffer();
		Iterator<ProjectMapping> iter = projectMappingEntries.iterator();
		while (iter.hasNext()) {
			ProjectMapping mapping = (ProjectMapping) iter.next();
			if (mapping.needBuild()) {
				if (projBuildProperty.length() != 0) {
					projBuildProperty.append(";;"); //$NON-NLS-1$
				}
				projBuildProperty.append(mapping.getProjectName());
			}
		}
		return projBuildProperty.toString();
	}

	/** 
	 * Get the project names of all the projects in the list
	 * @return the project names of all the projects in the list
	 */
	public String getBuildOrderProperty() {
		// Every project in current table order, checked or not; this becomes the build order read
		// back in computeProjectMappings.
		StringBuffer buildOrder = new StringBuffer();
		Iterator<ProjectMapping> iter = projectMappingEntries.iterator();
		while (iter.hasNext()) {
			ProjectMapping mapping = (ProjectMapping) iter.next();
				if (buildOrder.length() != 0) {
					buildOrder.append(";;"); //$NON-NLS-1$
				}
				buildOrder.append(mapping.getProjectName());
		}
		return buildOrder.toString();
	}

	/** 
	 * Get the load library of every project.
	 * @return project name and load library pairs of all the projects in the list
	 */
	public String getLoadLibProperty() {
		// Gives "A=LIB1;;B=LIB2", the form passed to parseNameValuePairFormat when the mappings
		// are recomputed.
		StringBuffer projLoadLibrary = new StringBuffer();
		Iterator<ProjectMapping> iter = projectMappingEntries.iterator();
		while (iter.hasNext()) {
			ProjectMapping mapping = (ProjectMapping) iter.next();
				if (projLoadLibrary.length() != 0 ) {	
					projLoadLibrary.append(";;"); //$NON-NLS-1$
				}
				projLoadLibrary.append(mapping.getProjectName());
				projLoadLibrary.append("="); //$NON-NLS-1$
				projLoadLibrary.append(mapping.getLoadLibrary());
		}
		return projLoadLibrary.toString();
	}

	/** 
	 * Get the target library of every project.
	 * @return project name and target library pairs of all the projects in the list
	 */
	public String getTargetLibProperty() {
		// Same "name=library" format as getLoadLibProperty, using the target library.
		StringBuffer projTargetLibrary = new StringBuffer();
		Iterator<ProjectMapping> iter = projectMappingEntries.iterator();
		while (iter.hasNext()) {
			ProjectMapping mapping = (ProjectMapping) iter.next();
				if (projTargetLibrary.length() != 0 ) {	
					projTargetLibrary.append(";;"); //$NON-NLS-1$
				}	
				projTargetLibrary.append(mapping.getProjectName());
				projTargetLibrary.append("="); //$NON-NLS-1$
				projTargetLibrary.append(mapping.getTargetLibrary());			
		}
		return projTargetLibrary.toString();
	}
	
	/** 
	 * Add a project mapping listener 
	 * @param listener the listener to add 
	 */
	public void addListener(ProjectMappingControlListener listener) {
		fListenerList.add(listener);
	}

	/** 
	 * Remove a listener 
	 * @param listener the listener to remove 
	 */
	public void removeListener(ProjectMappingControlListener listener) {
		fListenerList.remove(listener);
	}

	/** 
	 * Propagate an modify event to the listeners 
	 */
	protected void notifyMappingModified() {
		// Entries that are not ProjectMappingControlListener are skipped by the instanceof check.
		Object[] listeners = fListenerList.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof ProjectMappingControlListener) {
				ProjectMappingControlListener listener = (ProjectMappingControlListener) listeners[i];
				listener.projectMappingModified();
			}
		}
	}

	/** 
	 * Cleans up UI components 
	 */
	public void cleanup() {
	}

	/**
	 *   Validates the projectMappings.
	 *   Checks to see if a project is supposed to be built and it doesn't have the required load and target library information specified.
	 *   @return null if valid, an invalid message otherwise
	 */
	public String validate() {
		// Returns on the first failing entry. Unchecked projects may leave either library empty.
		Iterator iterator = projectMappingEntries.iterator();
		while (iterator.hasNext()) {
			ProjectMapping entry = (ProjectMapping) iterator.next();
			String loadLib = entry.getLoadLibrary();
			String targLib = entry.getTargetLibrary();
			if ((loadLib == null || loadLib.equals("") || targLib == null || targLib.equals("")) && entry.needBuild()) {  //$NON-NLS-1$ //$NON-NLS-2$
				// project is supposed to be built, but a library is missing.
				return BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_PROJECT_MAPPINGS_TABLE_INVALID_STATE;
			}
		}
		return null;
	}


}
