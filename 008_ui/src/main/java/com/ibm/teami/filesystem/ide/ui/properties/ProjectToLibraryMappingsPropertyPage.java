package com.ibm.teami.filesystem.ide.ui.properties;

import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IProjectInfo;
import com.ibm.teami.filesystem.common.validators.IBMiLibraryValidator;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.progress.UIJob;

/**
 * Property page for the association of IProjects to Libraries.
 * 
 */
@SuppressWarnings("restriction")
public class ProjectToLibraryMappingsPropertyPage extends PropertyPage {

    /** Status code used while loading, when not every project has a library mapping yet. */
    private static final int ISTATUS_ERROR_MAPPINGS_INCOMPLETE_CODE = 100;

    /** Error code for dialogs with an error for missing library names, which prevents ok */
    private static final int ERROR_MAPPINGS_INCOMPLETE_CODE = 101;
    
    /** Error code for dialogs with an error for non-conforming library names, which prevents ok */
    private static final int ERROR_NAME_CONFORMANCE_CODE = 102;
    
    /** Error code for dialogs with a warning for duplicate library names. */
    private static final int ERROR_DUPLICATE_NAMES_CODE = 103;

	private Table table;

	private TableViewer tableViewer;
	
	private ITeamRepository repository;
	
	private IWorkspace workspace;
	
	private IScmIClientLibrary clientLibrary;
	
	private IWorkspaceIHandle workspaceIHandle;
	
	private final boolean enableEditSupport;
	
	private boolean dialogCancelled = false; // true if page closed via Cancel Button
	 
	private boolean dialogClosed = false; // true if page closed via OK button
    
	private final IProgressMonitor globalMonitor = new NullProgressMonitor();

	/**
	 * Internal class which represents a mapping between an {@code IProjectInfo} and library name.
	 */
	private class Mapping {

		/** The {@code IProjectInfo} which this mapping corresponds to */
		private final IProjectInfo projectInfo;
		
		/** 
		 * The library name, which is null if the mapping has not been
		 * set.
		 *  */
		private String libName;

		private Mapping(IProjectInfo projectInfo) {
			this.projectInfo = projectInfo;
		}

		public IProjectInfo getProjectInfo() {
			return this.projectInfo;
		}

		private String getLibName() {
			return libName;
		}

		private void setLibName(String libName) {
			this.libName = libName;
		}
	}

	/**
	 * One mapping for every IProject in this workspace, filled with the library name
	 * of an existing mapping where there is one.
	 */
	private volatile List<Mapping> allNeededMappings = null;
	
	/**
	 * Sets content for the table.
	 *
	 */
	private class TableContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		/**
		 * A workspace input starts an asynchronous load and shows a placeholder row; the loaded
		 * List input is then shown directly.
		 */
		public Object[] getElements(Object inputElement) {

			// A null input shows an empty table.
			if (inputElement == null) {
				return new Object[] {};
			}
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray();
			}
			if (inputElement instanceof IWorkspace){
				Job job = new Job(Messages.IPROJECT_LIBRARY_MAPPING_JOB_NAME) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						try{
							// globalMonitor is used instead of the job's own monitor, so that OK
							// and Cancel, which cancel it, can stop this lookup.
							List<IProjectInfo> allProjects = FileSystemIUtil.getInstance().getIProjectsWithInfos((IWorkspace) inputElement, repository, false, globalMonitor);
							
							List<IFolderHandle> folderHandles = new ArrayList<IFolderHandle>();
							for(int i=0; i<allProjects.size(); i++){
								folderHandles.add(allProjects.get(i).getFolderHandle());
							}
							
							List<IProjectToLibraryMapHandle> allMappedProjects = null;
							// Without an IWorkspaceI no existing mappings are looked up, so every
							// library name stays null.
							if(workspaceIHandle!=null){
								allMappedProjects = clientLibrary.getProjectToLibraryMappings(workspaceIHandle, folderHandles, null);
							}
							
							List<Mapping> mappings = new ArrayList<Mapping>();
							
							IStatus returnStatus = Status.OK_STATUS;
							
							for(IProjectInfo projectInfo : allProjects){
								IFolderHandle folderHandle = projectInfo.getFolderHandle();
								
								// Existing mapping can possibly be not created, if workspace mappings have not
								// been manually set up.
								Mapping tempMap = new Mapping (projectInfo);
								if(allMappedProjects!=null){
									// Report when the mappings have not been completely set.
									if(allMappedProjects.size()<allProjects.size()){
										// Severity stays OK so the load job does not report a
										// failure; only the code marks that fewer mappings were
										// found than projects.
										returnStatus =  new Status(IStatus.OK, "com.ibm.teamp.filesystem.ide.ui", ISTATUS_ERROR_MAPPINGS_INCOMPLETE_CODE, Messages.ERROR_MAPPINGS_INCOMPLETE, null);
									}
									
									for(int k=0; k<allMappedProjects.size(); k++){
										IProjectToLibraryMapHandle mapHandle = allMappedProjects.get(k);
										// Each mapping is fetched again for every project, so the
										// number of fetches is projects times mappings.
										IProjectToLibraryMap temp = (IProjectToLibraryMap) repository.itemManager().fetchCompleteItem(mapHandle, 1, null);

										// When several mappings match the same folder, the last
										// one wins.
										if(temp.getFolder().sameItemId(folderHandle)){
											tempMap.setLibName(temp.getLibrary());
										}
									}
								}
								mappings.add(tempMap);
							}
							allNeededMappings = mappings;
							
							if(!dialogCancelled && !dialogClosed){
								// Refreshing the viewer is skipped once the page was closed by OK
								// or Cancel, since the widgets may already be gone.
								new UIJob("") { //$NON-NLS-1$
									public IStatus runInUIThread(IProgressMonitor monitor) {
										// Checked again on the UI thread because the page can be
										// closed between scheduling this job and its running.
										if (!tableViewer.getTable().isDisposed()){
					    					// Passing the List replaces the loading placeholder;
					    					// getElements then returns the list contents without
					    					// starting another load.
					    					tableViewer.setInput(allNeededMappings);
					    				}
										return Status.OK_STATUS;
									}
								}.schedule();
							}
							
							return returnStatus;
						} catch (TeamRepositoryException e){
							return new Status(Status.ERROR, "com.ibm.teamp.filesystem.ide.ui", e.getLocalizedMessage());
						}
					}
				};
				// The load runs in the background so the dialog is not blocked while the
				// repository is queried.
				job.schedule();
				// Show a placeholder while data is loading.
				return new Mapping[] { new Mapping(new IProjectInfo(Messages.IPROJECT_LIBRARY_MAPPING_LOADING, null, null)) };
			}
			return new Object[] {};

		}
	}
	
	/**
	 * Sets the editing support for the first column in the table: a "read-only"
	 * field that shows the IProject names but does not allow to edit them.  
	 *
	 */
	private class ProjectEditingSupport extends EditingSupport{
		
		public ProjectEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected boolean canEdit(Object element){
			// The project column is read-only, so the other editing methods are never used to
			// edit.
			return false;
		}
		
		@Override
		protected CellEditor getCellEditor(Object element){
			return null;
		}
		
		@Override
		protected Object getValue(Object element){
			return null;
		}
		
		@Override
		protected void setValue(Object element, Object value){
			return;
		}

	}
	
	/**
	 * Sets the editing support for the second column in the table: a text-editable
	 * field that allows to set the library name for every IProject.
	 *
	 */
	private class LibraryEditingSupport extends EditingSupport{
		
		private TextCellEditor textCellEditor = null;
		
		public LibraryEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected boolean canEdit(Object element){
			return true;
		}
		
		@Override
		protected CellEditor getCellEditor(Object element){
			// One editor is created lazily and then shared for every row.
			if(this.textCellEditor == null){
				this.textCellEditor = new TextCellEditor(table);
			}
			return this.textCellEditor;
		}
		
		@Override
		protected Object getValue(Object element){
			if(element instanceof Mapping){
				Mapping mapping = (Mapping) element;
				String name = mapping.getLibName();
				if(name!=null){
					return name;
				} else {
					// Returns an empty string instead of null so the text editor always gets a
					// String.
					return "";
				}
			}
			return "";		
		}
		
		@Override
		protected void setValue(Object element, Object value){
			if(element instanceof Mapping){
				Mapping mapping = (Mapping) element;
				if(value!=null&&value instanceof String){
				mapping.setLibName((String) value);
				// Refreshes just the edited row so the label provider shows the new name.
				getViewer().update(element, null);
				}
			}
		}

	}
	
	/**
	 * Label provider for the first column of the table, showing the name of the IProject.
	 */
	private class ProjectLabelProvider extends ColumnLabelProvider {
		@Override
		public String getText(Object element) {
			if(element instanceof Mapping){
				Mapping mapping = (Mapping) element;
				String name = mapping.getProjectInfo().getName();
				if(name!=null){
					mapping.getProjectInfo().isDuplicateInWorkspace();
					return name;
				} else {
					return "";
				}
			}
			return "";
		}

	}
	
	/**
	 * Label provider for the second column of the table, showing the library name of the IProject
	 */
	private class LibraryLabelProvider extends ColumnLabelProvider {

		public String getText(Object element) {
			if(element instanceof Mapping){
				Mapping mapping = (Mapping) element;
				String name = mapping.getLibName();
				if(name!=null){
					return name;
				} else {
					return "";
				}
			}
			return "";
		}
	}
	
	public ProjectToLibraryMappingsPropertyPage() {
		super();
		// The remaining fields are initialized in initialize(), called from createContents().
		this.clientLibrary = null;
		this.workspaceIHandle = null;
		this.enableEditSupport = true;
	}
	
	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.ibm.team.filesystem.ide.ui.iprojtolibprop"); //$NON-NLS-1$
		
		Composite autoLoadComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		autoLoadComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		layout.numColumns = 1;
		autoLoadComposite.setLayout(layout);

		// Set the table structure
		table = new Table(autoLoadComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		TableLayout tableLayout = new TableLayout();
		GridData data  = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 1;
		// Size hints give the table a starting size of 200 by 300 before the layout grows it to
		// fill the page.
		data.widthHint = 200;
		data.heightHint = 300;
		table.setLayoutData(data);
		
		// Set physical columns
		TableColumn iProjectColumn = new TableColumn(table, SWT.NONE, 0);
		iProjectColumn.setText(Messages.I_PROJECTS_TABLE_COLUMN_HEADER);
		
		// Both columns have equal weight, so each takes half of the table width and can be
		// resized.
		ColumnLayoutData iProjectColumnData = new ColumnWeightData(50, true);
        tableLayout.addColumnData(iProjectColumnData);
		
		TableColumn libraryColumn = new TableColumn(table, SWT.NONE, 1);
		libraryColumn.setText(Messages.LIBRARY_TABLE_COLUMN_HEADER);
		
		ColumnLayoutData libraryColumnData = new ColumnWeightData(50, true);
		tableLayout.addColumnData(libraryColumnData);
		
		table.setLayout(tableLayout);
		
		// Associate physical columns to viewer columns
		tableViewer = new TableViewer(table);
		// Must run before setInput below because it assigns workspace; it also blocks until the
		// IWorkspaceI lookup ends, so workspaceIHandle is set before the load job reads it.
		initialize(); // Sets the workspace used as the viewer input below.

		tableViewer.setContentProvider(new TableContentProvider());
    	tableViewer.setComparator(new MappingComparator());
    	
    	// Add editing support to both columns.
    	TableViewerColumn iProjectViewerColumn = new TableViewerColumn(tableViewer, iProjectColumn);
    	iProjectViewerColumn.setEditingSupport(new ProjectEditingSupport(tableViewer));
    	iProjectViewerColumn.setLabelProvider(new ProjectLabelProvider());
    	
    	TableViewerColumn libraryViewerColumn = new TableViewerColumn(tableViewer, libraryColumn);
    	libraryViewerColumn.setEditingSupport(new LibraryEditingSupport(tableViewer));
    	libraryViewerColumn.setLabelProvider(new LibraryLabelProvider());
    	    	
		tableViewer.setInput(workspace);

		// The table is always enabled here because the constructor sets enableEditSupport to true.
		table.setEnabled(enableEditSupport);
		
		return parent;
	}

	/**
	 * Gets the repository, workspace and client library from the page element
	 * and looks up the IWorkspaceIHandle of the workspace.
	 */
	protected void initialize() {
		IAdaptable adaptable = getElement();
		if (adaptable instanceof ContributorPlaceWrapper) {
			ContributorPlaceWrapper wrapper = (ContributorPlaceWrapper) adaptable;
			this.repository = wrapper.getRepository();
			this.workspace = wrapper.getWorkspace();
			// Sets the reference to the client library
			this.clientLibrary = (IScmIClientLibrary) repository.getClientLibrary(IScmIClientLibrary.class);
			Job job = new Job(Messages.IPROJECT_LIBRARY_MAPPING_JOB_NAME) {
				
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						workspaceIHandle = clientLibrary.getWorkspaceI(workspace, null);
					} catch (TeamRepositoryException e) {
						return new Status(Status.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_FINDING_IWORKSPACE);
					}			
					return Status.OK_STATUS;
				}
			};
			
			job.schedule();

			try {
				// Waits for the lookup so that workspaceIHandle is known before the table starts
				// loading.
				job.join();
			} catch (InterruptedException e) {
				setErrorMessage(NLS.bind(Messages.ERROR_JOB_INTERRUPTED, job.getName()));
				return;
			}

			IStatus result = job.getResult();
			// A successful lookup may still leave workspaceIHandle null; validateLibraries then
			// creates it.
			if (result.isOK()) {
				return;
			}

			if (IStatus.ERROR == result.getSeverity()) {
				setErrorMessage(result.getMessage());
			}
			return;
		}
	}
	
	/**
	 * Performs the actions which have to take place when "Ok" is pressed
	 */
	@Override
	public boolean performOk() {

		// In case somehow this method is called with no table enabling support. 
		if(!enableEditSupport){
			return true;
		}

		// Besides validating, this also saves the mappings to the repository.
		boolean result = validateLibraries();
		if(result){
			// Stop the asynchronous activities that may still be running.
			dialogClosed = true;
			globalMonitor.setCanceled(true);
			return super.performOk();
		} else {
			return result;
		}
	}
	
	/**
	 * Runs a job and waits for it to validate all library names: they can't be empty and must
	 * conform to IBM i naming rules. If they are valid, the mappings are saved.
	 * 
	 * If any validation fails, it emits a message to the error message line and returns false,
	 * which keeps the page from closing.
	 * 
	 * A special case when validating the names is when the same name is entered twice into the table.  Then, 
	 * the user is warned of this condition, but the validation still succeeds, since nothing prohibits the user
	 * from mapping more than one project to the same library.
	 * 
	 * @return True if the validation has been successful in terms of errors, false otherwise.
	 */
	public boolean validateLibraries(){
		

		// Clears any earlier error so that only the outcome of this validation is shown.
		setErrorMessage(null);
		Job job = new Job(Messages.IPROJECT_LIBRARY_MAPPING_JOB_NAME) {
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				
		        if(workspaceIHandle==null){
		        	try{
		        		// The IWorkspaceI is created before the empty check below, so it is
		        		// created even when there are no mappings to save.
		        		workspaceIHandle = clientLibrary.createWorkspaceI(workspace, null);
		        	}catch(TeamRepositoryException e){
		        		return new Status(Status.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_CREATING_IWORKSPACE);
		        	}
		        }
		        
				// With no mappings loaded yet, or none needed, OK succeeds without saving
				// anything.
				if(allNeededMappings==null||allNeededMappings.size()==0){
					return Status.OK_STATUS;
				}
				
				List<IFolderHandle> resultFolderHandles = new ArrayList<IFolderHandle>();
    			List<String> resultLibraryNames = new ArrayList<String>();
				
				IStatus returnStatus = null;

				// Error checking and data conversion
				List<String> resultUppercaseLibraryNames = new ArrayList<String>(); 
				boolean hasDuplicateLibraries = false;
				
				for(int i=0; i<allNeededMappings.size(); i++){

    				Mapping mapping = allNeededMappings.get(i);
    				
    				String libName = mapping.getLibName();
					String uppercaseName = mapping.getLibName();
					
					if(libName==null||libName.isEmpty()){
						// Every project needs a library name.
						return new Status(IStatus.OK, "com.ibm.teamp.filesystem.ide.ui", ERROR_MAPPINGS_INCOMPLETE_CODE, Messages.ERROR_MAPPINGS_INCOMPLETE, null);
					}

					if(!IBMiLibraryValidator.isValidLibraryName(libName)){
						// Same severity OK scheme as above, with the conformance code.
						return new Status(IStatus.OK, "com.ibm.teamp.filesystem.ide.ui", ERROR_NAME_CONFORMANCE_CODE, 
								NLS.bind(Messages.ERROR_NAME_CONFORMANCE, libName), null);
					}

					// For a quoted name the first and last characters are stripped, and the inner
					// text is used for duplicate checks only if it is already upper case. For
					// example, "\"ABC\"" compares as ABC and matches an unquoted abc, while
					// "\"abc\"" keeps its quotes and matches neither.
					if(libName.startsWith("\"")){
						String tempLib = libName.substring(1, libName.length() - 1);
						if(tempLib.equals(tempLib.toUpperCase())){
							uppercaseName = tempLib;
						}
						
						// Only the first duplicate sets the warning; later duplicates are not
						// reported separately.
						if(!hasDuplicateLibraries&&resultUppercaseLibraryNames.contains(uppercaseName)){
							hasDuplicateLibraries = true;
							returnStatus =  new Status(IStatus.OK, "com.ibm.teamp.filesystem.ide.ui", ERROR_DUPLICATE_NAMES_CODE, Messages.WARNING_DUPLICATE_NAMES, null);
						}
					} else {
						// Unquoted names are compared case-insensitively by upper-casing, so lib1
						// and LIB1 count as duplicates.
						uppercaseName = libName.toUpperCase();
						
						if(!hasDuplicateLibraries&&resultUppercaseLibraryNames.contains(uppercaseName)){
							hasDuplicateLibraries = true;
							returnStatus =  new Status(IStatus.OK, "com.ibm.teamp.filesystem.ide.ui", ERROR_DUPLICATE_NAMES_CODE, Messages.WARNING_DUPLICATE_NAMES, null);
						}
					}

					resultFolderHandles.add(mapping.getProjectInfo().getFolderHandle());
					// The name is saved exactly as entered, quotes included; the upper-cased list
					// is used only for duplicate detection.
					resultLibraryNames.add(libName);
					resultUppercaseLibraryNames.add(uppercaseName);
				
				}
				
				// Put it into the server only if the input is validated, by calling setProjectToLibraryMappings.
				try{
					// Reached only when every row passed validation, so either all mappings are
					// sent together or none are.
					clientLibrary.setProjectToLibraryMappings(workspaceIHandle, resultFolderHandles, resultLibraryNames, null);
					if(returnStatus!=null){
						// Scenario where there are duplicates
						return returnStatus;
					} else {
						// No warnings
						return Status.OK_STATUS;
					}
				} catch (TeamRepositoryException e){
					return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_SAVING_IWORKSPACE);
				}
			}
		};
		
		job.schedule();

		try {
			job.join();
		} catch (InterruptedException e) {
			setErrorMessage(NLS.bind(Messages.ERROR_JOB_INTERRUPTED, job.getName()));
			return false;
		}
		IStatus result = job.getResult();
		
		if (result.isOK()) {
			int returnCode = result.getCode();
			// Codes 101 and 102 block closing the page; 103 only shows a warning and lets the page
			// close.
			switch(returnCode){
			case ERROR_MAPPINGS_INCOMPLETE_CODE:
			case ERROR_NAME_CONFORMANCE_CODE:
				setErrorMessage(result.getMessage());
				return false;
			case ERROR_DUPLICATE_NAMES_CODE:
				setMessage(result.getMessage(), WARNING);
				return true;
			}
			return true;
		}

		// Any other non-OK severity returns false without showing a message.
		if (IStatus.ERROR == result.getSeverity()) {
			setErrorMessage(result.getMessage());
		}
		
		return false;
	}

	/**
	 * @see PreferencePage#performDefaults()
	 */
	@SuppressWarnings("restriction")
	protected void performDefaults() {

		super.performDefaults();
	}
	
	/**
	 * The label spans span columns and fills the cell horizontally.
	 */
	protected Label createLabel(Composite parent, String text, int span){
		Label label = new Label(parent, SWT.LEFT | SWT.TOP);
		label.setText(text);
		GridData data = new GridData();
		data.horizontalSpan = span;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.TOP;
		label.setLayoutData(data);
		return label;
	}
	
	protected Label createLabel(Composite parent, String text){
		return createLabel(parent,  text, 1);
	}
	
	/**
	 * A password field masks the typed characters; otherwise it is the same left- and top-aligned
	 * text field.
	 */
	protected Text createText(Composite parent, int span, boolean isPassword ){
		Text text = null;
		if(!isPassword){
			text = new Text(parent, SWT.LEFT | SWT.TOP);
		} else {
			text = new Text(parent, SWT.PASSWORD | SWT.LEFT | SWT.TOP);
		}
		GridData data = new GridData();
		data.horizontalSpan = span;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.TOP;
		text.setLayoutData(data);
		
		return text;
	}
	
	protected Text createText(Composite parent, boolean isPassword){
		return createText(parent, 1, isPassword);
	}
	
	/**
	 * Sorter based on comparing the project names of two Mapping objects.
	 * Uses ViewerComparator since the Mapping objects aren't directly backed by strings.
	 */
	class MappingComparator extends ViewerComparator {
		/**
		 * Mappings are compared based on their project name (case sensitive).
		 */
		public int compare(Viewer viewer, Object object1, Object object2) {

			// Nulls sort first; otherwise project names are compared case-sensitively, so
			// upper-case names come before lower-case ones.
			if (object1 == null) {
				return -1;
			} else if (object2 == null) {
				return 1;
			} else {
				String proj1Name = ((Mapping) object1).getProjectInfo().getName();
				String proj2Name = ((Mapping) object2).getProjectInfo().getName();
				return proj1Name.compareTo(proj2Name);

			}
		}

	}
	
	@Override
    public boolean performCancel(){
		// Tells the background load not to refresh the table and cancels its monitor before the
		// page closes.
		dialogCancelled = true;
		globalMonitor.setCanceled(true);
		return super.performCancel();
    }

}
