/*
 * Adds a personal-build options section to the request-build dialog, shown only when the build
 * definition has the configuration element checked by hasIBMiJazzScmConfiguration. initialize
 * picks the repository workspace, project mapping strings, load option flags, snapshot and
 * referenced libraries, either from the build request being rebuilt or from plugin preferences
 * keyed by a prefix plus the build definition id. createSectionContent builds the widgets from
 * those fields, and the widget listeners copy user edits back into the same fields and ask the
 * site to revalidate. validate gates the dialog. applyProperties first saves the fields to
 * preferences, then writes them as build definition properties and pushes the
 * project-to-load-library mapping onto the workspace.
 */
package com.ibm.teami.build.ui;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildDefinitionInstance;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSection;
import com.ibm.team.build.ui.dialogs.requestbuild.RequestBuildSectionSite;
import com.ibm.teami.build.common.IBuildUtility;
import com.ibm.team.filesystem.ui.WORKSPACES_OR_STREAMS;
import com.ibm.team.filesystem.ui.WorkspaceAndStreamSelectionDialog;
import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.internal.filesystem.ui.wizards.component.SelectSnapshotWizard;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IBaselineSetHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.build.internal.ui.BaseLibraryListControlListener;
import com.ibm.teami.build.internal.ui.ProjectMappingControlListener;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IProjectInfo;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

public class IBMiRequestBuildSection extends RequestBuildSection {

    /**
     * Each prefix is concatenated directly with the build definition id to form a preference key,
     * with no separator. For example, id "nightly" gives "personalBuildWorkspacenightly" for the
     * workspace UUID and "personalBuildWorkspace_BuildPropertynightly" for the build mapping.
     */
    public static final String PREFERENCE_WORKSPACE_PREFIX = "personalBuildWorkspace";
    public static final String PREFERENCE_BUILDPROPERTY_PREFIX = "personalBuildWorkspace_BuildProperty";
    public static final String PREFERENCE_BUILDORDER_PREFIX = "personalBuildWorkspace_BuildOrderProperty";
    public static final String PREFERENCE_LOADLIBRARY_PREFIX = "personalBuildWorkspace_LoadLibraryProperty";
    public static final String PREFERENCE_TARGETLIBRARY_PREFIX = "personalBuildWorkspace_TargetLibraryProperty";
    public static final String PREFERENCE_LOADALL_PREFIX = "personalBuildWorkspace_LoadAllProperty"; //$NON-NLS-1$
    public static final String PREFERENCE_LOADLATEST_PREFIX = "personalBuildWorkspace_LoadLatestProperty"; //$NON-NLS-1$
    public static final String PREFERENCE_LOADSINCESNAPSHOT_PREFIX = "personalBuildWorkspace_LoadSinceSnapshotProperty"; //$NON-NLS-1$
    public static final String PREFERENCE_SNAPSHOT_PREFIX = "personalBuildWorkspace_SnapshotProperty"; //$NON-NLS-1$
    public static final String PREFERENCE_REFERENCED_LIBRARIES_PREFIX = "personalBuildWorkspace_ReferencedLibraries";
    /**
     * Recreated on every createSectionContent call; the previous instance is disposed first so
     * widgets are not stacked twice under the section.
     */
    private Composite fIBMiBuildOptionsComposite;
    protected Button fPersonalBuildButton;
	protected Button fBrowseWorkspaceButton;
	protected Text fPersonalBuildWorkspaceText;
	protected Text fSnapshotNameText;
	/**
	 * Null until initialize resolves a workspace or the user picks one with the browse dialog; the
	 * referenced libraries control is only enabled when this is set, and validate rejects a
	 * personal build without it.
	 */
	private IWorkspace fPersonalBuildWorkspace;
    private IBMiProjectMappingControl fProjectMappingControl;
    private IBMiPersonalBuildReferencedLibrariesControl fReferencedLibrariesControl;
    /**
     * Serialized strings mirrored from the project mapping control by its listener, seeded by
     * initializeProjectControlVariables and written to preferences by savePersonalBuildOptions.
     */
    private String buildPropertyValue;
    private String buildOrderValue;
    private String loadLibraryPropertyValue;
    private String targetLibraryPropertyValue;
    private String baseLiblProperty;
    /**
     * Filled by getWorkspaceProjects in the same order as projects, so index i of both lists
     * refers to the same project; setWorkingCopy depends on that pairing.
     */
    private List<IFolderHandle> folderHandles;
    private List<String> projects;
    /**
     * Snapshot used when loadSinceSnapshot is true; set from preferences, from the rebuilt request
     * or from the snapshot wizard.
     */
    protected IBaselineSet fSnapshot;
	private Button loadLatestButton;
	private Button fSelectSnapshotButton;
	private Button loadAllButton;
	private Button loadSinceSnapshotButton;
	/**
	 * These Boolean flags are null until initializeLoadOptionsVariables runs, and they are unboxed
	 * when widgets are created and when options are saved or applied, so they must be set before
	 * either step or a NullPointerException follows.
	 */
	private Boolean loadLatest;
	private Boolean loadAll;
	private Boolean loadSinceSnapshot;
	/**
	 * Cached so the three radio buttons share one listener instance.
	 */
	private SelectionListener loadOptionsListener;

    public IBMiRequestBuildSection(RequestBuildSectionSite site) {
		super(site);
	}

    protected String getSectionName() {
		return Messages.IBMiRequestBuildDialog_OPTIONS;
	}

    @Override
	public void createContent(Composite parent) {
		// The parent builds the section, then it is both excluded from the grid layout and hidden,
		// so it takes no space and is not drawn until createSectionContent finds the
		// configuration.
		super.createContent(parent);
		// exclude content until we know if we have an IBMi Jazz SCM configuration
		((GridData) getSection().getLayoutData()).exclude = true;
		getSection().setVisible(false);
	}

	@Override
	protected void createSectionContent(Section section) {
		// A second call would otherwise leave the old composite's widgets alongside the new ones.
		if (fIBMiBuildOptionsComposite != null && !fIBMiBuildOptionsComposite.isDisposed()) {
			fIBMiBuildOptionsComposite.dispose();
		}
		fIBMiBuildOptionsComposite = new Composite(section, SWT.NONE);
		fIBMiBuildOptionsComposite.setLayoutData(new GridData());
		GridLayout layout = new GridLayout(3, false);
        layout.marginLeft = 10;
        fIBMiBuildOptionsComposite.setLayout(layout);
        section.setClient(fIBMiBuildOptionsComposite);

		// Without the configuration the section stays excluded and hidden, and only a plain label
		// is added to the client composite.
		if (hasIBMiJazzScmConfiguration()) {
			// include content when we know it is an Jazz SCM configuration
			((GridData) getSection().getLayoutData()).exclude = false;
			getSection().setVisible(true);
			//
            // PERSONAL BUILD SECTION
			//
            fPersonalBuildButton = new Button(fIBMiBuildOptionsComposite, SWT.CHECK);
            fPersonalBuildButton.setText(Messages.IBMiRequestBuildDialog_PERSONAL_BUILD_BUTTON);
            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 3;
            fPersonalBuildButton.setLayoutData(gridData);
            fPersonalBuildButton.addSelectionListener(getPersonalBuildButtonListener());
            // The site's personal build flag decides the initial checkbox state and the enabled
            // state of every control below.
            boolean isPersonalBuild = getSite().isPersonalBuild();
            fPersonalBuildButton.setSelection(isPersonalBuild);
            // description
            Label label = new Label(fIBMiBuildOptionsComposite, SWT.WRAP);
            label.setText(Messages.IBMiRequestBuildDialog_PERSONAL_BUILD_DESCRIPTION);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalIndent = 10;
            gridData.widthHint = 300;
            gridData.horizontalSpan = 3;
            label.setLayoutData(gridData);
            // repository workspace
            label = new Label(fIBMiBuildOptionsComposite, SWT.NONE);
            label.setText(Messages.IBMiRequestBuildDialog_REPOSITORY_WORKSPACE);
            GridDataFactory.swtDefaults().applyTo(label);
            fPersonalBuildWorkspaceText = new Text(fIBMiBuildOptionsComposite, SWT.READ_ONLY | SWT.BORDER);
            GridDataFactory.fillDefaults().grab(true, false).indent(0, 0).applyTo(fPersonalBuildWorkspaceText);
            fPersonalBuildWorkspaceText.setEnabled(isPersonalBuild);
            // Shows the workspace resolved by initialize; it stays empty when none was found.
            if (fPersonalBuildWorkspace != null)
                fPersonalBuildWorkspaceText.setText(fPersonalBuildWorkspace.getName());
            // browse button
            fBrowseWorkspaceButton = new Button(fIBMiBuildOptionsComposite, SWT.PUSH);
            fBrowseWorkspaceButton.setText(Messages.IBMiRequestBuildDialog_BROWSE_WORKSPACE);
            fBrowseWorkspaceButton.addSelectionListener(getBrowseWorkspaceButtonListener());
            fBrowseWorkspaceButton.setEnabled(isPersonalBuild);
			// load latest button
			loadLatestButton = new Button(fIBMiBuildOptionsComposite, SWT.RADIO);
			loadLatestButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_LOAD_LATEST_CHANGES_RADIO_LABEL);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 3;
            loadLatestButton.setLayoutData(gridData);
            // Unboxes loadLatest; the same applies to loadAll and loadSinceSnapshot just below.
            loadLatestButton.setSelection(loadLatest);
            loadLatestButton.addSelectionListener(getLoadOptionsSelectionListener());
            loadLatestButton.setEnabled(isPersonalBuild);
			// load all button
			loadAllButton = new Button(fIBMiBuildOptionsComposite, SWT.RADIO);
			loadAllButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_LOAD_ALL_RADIO_LABEL);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 3;
            loadAllButton.setLayoutData(gridData);
            loadAllButton.setSelection(loadAll);
            loadAllButton.addSelectionListener(getLoadOptionsSelectionListener());
            loadAllButton.setEnabled(isPersonalBuild);
			// load since snapshot button
            loadSinceSnapshotButton = new Button(fIBMiBuildOptionsComposite, SWT.RADIO);
            loadSinceSnapshotButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_LOAD_SINCE_SNAPSHOT_RADIO_LABEL);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 3;
            loadSinceSnapshotButton.setLayoutData(gridData);
            loadSinceSnapshotButton.setSelection(loadSinceSnapshot);
            loadSinceSnapshotButton.addSelectionListener(getLoadOptionsSelectionListener());
            loadSinceSnapshotButton.setEnabled(isPersonalBuild);
			// snapshot name
			Label snapshotLabel = new Label(fIBMiBuildOptionsComposite, SWT.RIGHT);
            snapshotLabel.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SNAPSHOT_LABEL);
			GridDataFactory.swtDefaults().applyTo(snapshotLabel);
			fSnapshotNameText = new Text(fIBMiBuildOptionsComposite, SWT.READ_ONLY | SWT.BORDER);
			GridDataFactory.fillDefaults().grab(true, false).indent(0, 0).applyTo(fSnapshotNameText);
			// The snapshot text and its select button are only usable when both personal build and
			// load-since-snapshot are on.
			fSnapshotNameText.setEnabled(loadSinceSnapshot && isPersonalBuild);
			fSnapshotNameText.setEditable(false);
			if (fSnapshot != null) fSnapshotNameText.setText(fSnapshot.getName());
			// snapshot select button
			fSelectSnapshotButton = new Button(fIBMiBuildOptionsComposite, SWT.NONE);
			fSelectSnapshotButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SELECT_SNAPSHOT_BUTTON_TITLE);
			fSelectSnapshotButton.addSelectionListener(getSelectSnapshotListener());
			fSelectSnapshotButton.setEnabled(loadSinceSnapshot && isPersonalBuild);
            // spacing
            createSpacer(fIBMiBuildOptionsComposite, 5, 3);
            // project mappings
            label = new Label(fIBMiBuildOptionsComposite, SWT.NONE);
            label.setText(Messages.IBMiRequestBuildDialog_iPROJECTMAPPINGS_LABEL);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.widthHint = 300;
            gridData.horizontalSpan = 3;
            label.setLayoutData(gridData);
            Composite fIBMiProjectMappingsComposite = new Composite(fIBMiBuildOptionsComposite, SWT.NONE);
            GridLayoutFactory.fillDefaults().extendedMargins(0,0,0,0).applyTo(fIBMiProjectMappingsComposite);
            fProjectMappingControl = new IBMiProjectMappingControl(fIBMiProjectMappingsComposite);
            fProjectMappingControl.addListener(getProjectMappingControlListener());
            // Seeded from the mapping strings that initializeProjectControlVariables read; the
            // browse listener calls init again with true as the last argument when the workspace
            // changes.
            fProjectMappingControl.init(this.projects, this.buildPropertyValue, this.buildOrderValue, this.loadLibraryPropertyValue, this.targetLibraryPropertyValue, false);
            fProjectMappingControl.enable(isPersonalBuild);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.heightHint = 150;
            gridData.horizontalSpan = 3;
            gridData.widthHint = 300;
            fIBMiProjectMappingsComposite.setLayoutData(gridData);
            // spacing
            createSpacer(fIBMiBuildOptionsComposite, 5, 3);
            // referenced libraries
            label = new Label(fIBMiBuildOptionsComposite, SWT.NONE);
            label.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_TEXT_BASELIBL);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.widthHint = 300;
            gridData.horizontalSpan = 3;
            label.setLayoutData(gridData);
            Composite fIBMiReferencedLibrariesComposite = new Composite(fIBMiBuildOptionsComposite, SWT.NONE);
            GridLayoutFactory.fillDefaults().extendedMargins(0,0,0,0).applyTo(fIBMiReferencedLibrariesComposite);
            // Seeded with baseLiblProperty; enabled only when personal build is on and a workspace
            // is known, since the libraries relate to the chosen workspace.
            fReferencedLibrariesControl = new IBMiPersonalBuildReferencedLibrariesControl(fIBMiReferencedLibrariesComposite,this.baseLiblProperty);
            fReferencedLibrariesControl.addListener(getBaseLibraryListControlListener());
            fReferencedLibrariesControl.enable(isPersonalBuild && fPersonalBuildWorkspace != null);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.heightHint = 180;
            gridData.horizontalSpan = 3;
            gridData.widthHint = 300;
            fIBMiReferencedLibrariesComposite.setLayoutData(gridData);
		} else {
			// there is no IBMi Jazz SCM configuration
            Label noOptionsLabel = new Label(fIBMiBuildOptionsComposite, SWT.WRAP);
            // A literal, not a message bundle entry, unlike the other labels.
            noOptionsLabel.setText("There are no options available");
		}
	}

	/**
	 * Each mapping edit copies all four serialized values from the control, then revalidates so
	 * the dialog can show or clear the incomplete-mapping message.
	 */
	protected ProjectMappingControlListener getProjectMappingControlListener() {
        ProjectMappingControlListener fProjectMappingControlListener = new ProjectMappingControlListener() {
            /* (non-Javadoc)
             * @see com.ibm.teami.build.internal.ui.ProjectMappingControlListener#projectMappingModified()
             */
            @Override
            public void projectMappingModified() {
                buildPropertyValue = fProjectMappingControl.getBuildProperty();
                buildOrderValue = fProjectMappingControl.getBuildOrderProperty();
                loadLibraryPropertyValue = fProjectMappingControl.getLoadLibProperty();
                targetLibraryPropertyValue = fProjectMappingControl.getTargetLibProperty();
                getSite().revalidate();
            }
        };
        return fProjectMappingControlListener;
    }

    /**
     * Only mirrors the base library list string; unlike the mapping listener it does not trigger
     * revalidation.
     */
    protected BaseLibraryListControlListener getBaseLibraryListControlListener() {
        BaseLibraryListControlListener fBaseLiblControlListener = new BaseLibraryListControlListener(){
            /* (non-Javadoc)
             * @see com.ibm.teami.build.internal.ui.BaseLibraryListControlListener#baseLibraryListModified()
             */
            public void baseLibraryListModified(){
                baseLiblProperty = fReferencedLibrariesControl.getBaseLibraryListProperty();
            }
        };
        return fBaseLiblControlListener;
    }

    /**
	 * Set properties based on the current selections in this section
	 *
	 * @param buildDefinition
	 */
	public void applyProperties(IBuildDefinition buildDefinition) {
		// Nothing is written for definitions without the configuration or for non-personal builds.
		// Saving comes first because setWorkingCopy reads the workspace UUID back from the
		// preference that savePersonalBuildOptions writes.
		if (hasIBMiJazzScmConfiguration()) {
		    if(getSite().isPersonalBuild()){
			    savePersonalBuildOptions();
			    setPersonalBuildProperties(buildDefinition);
			}
		}
	}

	private void setPersonalBuildProperties(IBuildDefinition buildDefinition) {
			// Overwrites the existing workspace UUID property's value with the chosen personal
			// workspace, so the request builds from that workspace.
			IBuildProperty property = buildDefinition.getProperty("team.scm.workspaceUUID");
			property.setValue(fPersonalBuildWorkspace.getItemId().getUuidValue());
            // The mapping and library values are read straight from the controls, not from the
            // mirrored fields.
            buildDefinition.setProperty("teami.scm.baseLibraries", fReferencedLibrariesControl.getBaseLibraryListProperty());
            buildDefinition.setProperty("teami.scm.buildProjects", fProjectMappingControl.getBuildProperty());
            buildDefinition.setProperty("teami.scm.projectBuildOrder", fProjectMappingControl.getBuildOrderProperty());
            buildDefinition.setProperty("teami.scm.projectLoadDirectory", fProjectMappingControl.getLoadLibProperty());
            buildDefinition.setProperty("teami.scm.projectTargetDirectory", fProjectMappingControl.getTargetLibProperty());

			buildDefinition.setProperty("teami.scm.loadLatest", Boolean.toString(loadLatest.booleanValue()));
		    buildDefinition.setProperty("teami.scm.loadSnapshot", Boolean.toString(loadSinceSnapshot.booleanValue()));

		    buildDefinition.setProperty("teami.scm.loadAll", Boolean.toString(loadAll.booleanValue()));
		    // The snapshot UUID is only written for load-since-snapshot; otherwise the
		    // definition's existing value for that property is left untouched.
		    if (loadSinceSnapshot){
		        buildDefinition.setProperty("teami.scm.snapshotUUID", fSnapshot.getItemId().getUuidValue());
		    }
		    setWorkingCopy();
	}

    /**
     * Parses the load-library mapping string into a name-to-library table, then builds the library
     * list in projects order so it lines up with folderHandles. For example, with projects [A, B]
     * and a table holding only A mapped to L1, the list becomes [L1, null]. The workspace's I-side
     * record is created first if it does not exist.
     */
    public void setWorkingCopy(){

        String loadLibrary = fProjectMappingControl.getLoadLibProperty();
        ITeamRepository repository;
        try {
            repository = (ITeamRepository) getSite().getBuildDefinition().getOrigin();
            // Uses the UUID stored in preferences for this definition, which applyProperties has
            // just saved, rather than fPersonalBuildWorkspace directly.
            String workspaceUuid = BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_WORKSPACE_PREFIX+getSite().getBuildDefinition().getId());
            IWorkspaceHandle handle =(IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceUuid), null);
            IScmIClientLibrary clientLibrary =(IScmIClientLibrary) repository.getClientLibrary(IScmIClientLibrary.class);
            IWorkspaceIHandle workspaceIHandle = clientLibrary.getWorkspaceI(handle, new NullProgressMonitor());
            if(workspaceIHandle==null){
                workspaceIHandle=clientLibrary.createWorkspaceI(handle, null);
            }
            Hashtable<String, String> loadLibPair = IBuildUtility.parseNameValuePairFormat(loadLibrary);
            List<String> libraries = new ArrayList<>();
            for (String projectName : this.projects) {
                libraries.add(loadLibPair.get(projectName));
            }
            clientLibrary.setProjectToLibraryMappings(workspaceIHandle, folderHandles, libraries, new NullProgressMonitor());

        } catch (TeamRepositoryException e) {
            // Repository failures are rethrown unchecked, so they propagate out of applyProperties
            // to its caller.
            throw new IllegalStateException(e);
        }

    }

	/**
	 * A new or changed build definition turns personal build off and forgets the workspace, so
	 * options from another definition are not carried over.
	 */
	public void handlePropertyChanged(String propertyName) {
	    if ("buildDefinition".equals(propertyName)) {
	        // either the first time or user selected different build definition.
	        // clear the overrides and initialize the override section
	        getSite().setProperty("personalBuild", false);
	        setPersonalBuildWorkspace(null);
	    }
	}

    protected synchronized void setPersonalBuildWorkspace(IWorkspace personalBuildWorkspace) {
        this.fPersonalBuildWorkspace = personalBuildWorkspace;
    }

    /**
     * Toggling personal build enables or disables every control. The snapshot controls are only
     * enabled here when load-since-snapshot is already chosen; otherwise they keep the disabled
     * state set by the load options listener.
     */
    protected SelectionListener getPersonalBuildButtonListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isPersonalBuild = fPersonalBuildButton.getSelection();
				getSite().setProperty("personalBuild", isPersonalBuild);
				fPersonalBuildWorkspaceText.setEnabled(isPersonalBuild);
				fBrowseWorkspaceButton.setEnabled(isPersonalBuild);
				fProjectMappingControl.enable(isPersonalBuild);
				// Referenced libraries additionally need a workspace, matching the rule used when
				// the widgets are first created.
				fReferencedLibrariesControl.enable(isPersonalBuild && fPersonalBuildWorkspace != null);
				loadAllButton.setEnabled(isPersonalBuild);
				loadLatestButton.setEnabled(isPersonalBuild);
				loadSinceSnapshotButton.setEnabled(isPersonalBuild);
				if(loadSinceSnapshot){ //If this has been selected we should allow the user to select a snapshot
					fSelectSnapshotButton.setEnabled(isPersonalBuild);
					fSnapshotNameText.setEnabled(isPersonalBuild);
				}

			}
		};
	}

	protected SelectionListener getBrowseWorkspaceButtonListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ITeamRepository teamRepository = getSite().getTeamRepository();
				// Returns null when the dialog is cancelled, which leaves every field unchanged.
				IWorkspace workspace = openWorkspaceChooserDialog(fBrowseWorkspaceButton.getShell(), teamRepository);
				// The comparison is by workspace item id. Choosing the same workspace
				// keeps the current project list and mappings. A different one reloads projects,
				// and with them folderHandles, then reinitializes the mapping control.
				if (workspace != null && (fPersonalBuildWorkspace == null || !fPersonalBuildWorkspace.getItemId().equals(workspace.getItemId()))) {
					fPersonalBuildWorkspace = workspace;
                    fPersonalBuildWorkspaceText.setText(workspace.getName());
                    // Reloads projects and folderHandles from the new workspace before the mapping
                    // control is reinitialized with them.
                    projects = getWorkspaceProjects();
                    fProjectMappingControl.init(projects, buildPropertyValue, buildOrderValue, loadLibraryPropertyValue, targetLibraryPropertyValue, true);
                    // Enabled without checking the checkbox because the browse button is only
                    // enabled during a personal build, and a workspace has just been set.
                    fReferencedLibrariesControl.enable(true);
                    getSite().revalidate();
				}
			}
		};
	}

	private SelectionListener getSelectSnapshotListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    // Cancelling the wizard keeps any previously chosen snapshot.
			    SelectSnapshotWizard wizard =new SelectSnapshotWizard(getSite().getTeamRepository());
				WizardDialog dialog = new WizardDialog(fSelectSnapshotButton.getShell(), wizard);
				if (Window.OK == dialog.open()) {
					fSnapshot = wizard.getSnapshot().getSnapshot();
					setSnapshotNameText(fSnapshot.getName(), true);
				}
           }
        };
	}

	/**
	 * Sets the snapshot name, sets the text's enabled state from the flag, and revalidates so the
	 * missing-snapshot message clears.
	 */
	private void setSnapshotNameText(String snapshot, boolean hyperlinkEnablement){
		fSnapshotNameText.setText(snapshot);
		fSnapshotNameText.setEnabled(hyperlinkEnablement);
		getSite().revalidate();
	}

    /**
     * Selecting one radio button also deselects another, and both buttons fire; reading all three
     * selections each time keeps the three flags consistent with what is shown. Clicks are ignored
     * while personal build is unchecked.
     */
    private SelectionListener getLoadOptionsSelectionListener() {
		if(loadOptionsListener != null) {
			return loadOptionsListener;
		}
		loadOptionsListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (fPersonalBuildButton.getSelection()) {
					loadLatest = loadLatestButton.getSelection();
					loadAll = loadAllButton.getSelection();
					loadSinceSnapshot = loadSinceSnapshotButton.getSelection();
					if(loadSinceSnapshotButton.getSelection()){
						fSnapshotNameText.setEnabled(true);
						fSelectSnapshotButton.setEnabled(true);
					}
					else {
						fSnapshotNameText.setEnabled(false);
						fSelectSnapshotButton.setEnabled(false);
					}
					getSite().revalidate();
				}
			}
		};
		return loadOptionsListener;
	}

	/**
	 * Restricts the chooser to workspaces and returns null when nothing is chosen.
	 */
	protected IWorkspace openWorkspaceChooserDialog(Shell shell, ITeamRepository teamRepository) {
	   AbstractPlaceWrapper wrapper = WorkspaceAndStreamSelectionDialog.getWorkspaceOrStream(shell, teamRepository, null, WORKSPACES_OR_STREAMS.WORKSPACES, null);
        if (wrapper != null) {
            return wrapper.getWorkspace();
        }
        return null;
	}

	/**
	 * With a workspace, flags come from the rebuilt request when rebuilding a personal build,
	 * otherwise from preferences. Without a workspace, the flags default to load all, and that
	 * choice is also written to the preference store.
	 */
	public void initializeLoadOptionsVariables(IProgressMonitor monitor) throws TeamRepositoryException{
		if (fPersonalBuildWorkspace != null) {
			if (getSite().isRebuild() && getSite().isPersonalBuild()) {
				initializeLoadOptionsVariables(getSite().getBuildRequest(), monitor);
			} else {
				// A key that was never stored reads as an empty string, which Boolean.valueOf
				// turns into false.
				loadLatest = Boolean.valueOf(BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_LOADLATEST_PREFIX + getSite().getBuildDefinition().getId()));
				loadAll = Boolean.valueOf(BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_LOADALL_PREFIX + getSite().getBuildDefinition().getId()));
				loadSinceSnapshot = Boolean.valueOf(BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_LOADSINCESNAPSHOT_PREFIX +getSite().getBuildDefinition().getId()));
				if (loadSinceSnapshot) {
					ITeamRepository teamRepository = (ITeamRepository) getSite().getBuildDefinition().getOrigin();
					// The snapshot is only fetched when a snapshot UUID was saved; otherwise
					// fSnapshot keeps its previous value.
					if (BuildUIPlugin.getDefault().getPreferenceStore().contains(PREFERENCE_SNAPSHOT_PREFIX+getSite().getBuildDefinition().getId())) {
						IBaselineSetHandle baselineSetHandle = (IBaselineSetHandle) IBaselineSet.ITEM_TYPE.createItemHandle(UUID.valueOf(BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_SNAPSHOT_PREFIX+getSite().getBuildDefinition().getId())), null);
						fSnapshot=(IBaselineSet) teamRepository.itemManager().fetchCompleteItem(baselineSetHandle, IItemManager.DEFAULT, monitor);
					}
				}
			}
		} else {
			// Only sets the value in memory; the store is flushed to disk later by
			// savePersonalBuildOptions.
			BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_LOADALL_PREFIX+getSite().getBuildDefinition().getId(),"true");
			loadAll = true;
			loadLatest = false;
			loadSinceSnapshot=false;
		}
	}

	/**
	 * Sets the variables for the load options and snapshot.
	 * @param buildRequest
	 * @param monitor
	 * @throws TeamRepositoryException
	 */
	public void initializeLoadOptionsVariables(IBuildRequest buildRequest, IProgressMonitor monitor) throws TeamRepositoryException {
		// Reads the load option properties that setPersonalBuildProperties wrote on the earlier
		// request, and fetches the snapshot by its stored UUID when load-since-snapshot was on.
		IBuildDefinitionInstance instance = buildRequest.getBuildDefinitionInstance();
		IBuildProperty loadLatestProperty = instance.getProperty("teami.scm.loadLatest");
		IBuildProperty loadSnapshotProperty = instance.getProperty("teami.scm.loadSnapshot");
		IBuildProperty loadAllProperty = instance.getProperty("teami.scm.loadAll");
		loadAll = Boolean.valueOf(loadAllProperty.getValue());
		loadLatest = Boolean.valueOf(loadLatestProperty.getValue());
		loadSinceSnapshot = Boolean.valueOf(loadSnapshotProperty.getValue());
		if (loadSinceSnapshot) {
			ITeamRepository teamRepository = (ITeamRepository) getSite().getBuildDefinition().getOrigin();
			String SnapshotUUIDPropertyValue=instance.getProperty("teami.scm.snapshotUUID").getValue();
			IBaselineSetHandle baselineSetHandle = (IBaselineSetHandle) IBaselineSet.ITEM_TYPE.createItemHandle(UUID.valueOf(SnapshotUUIDPropertyValue), null);
			fSnapshot=(IBaselineSet) teamRepository.itemManager().fetchCompleteItem(baselineSetHandle, IItemManager.DEFAULT, monitor);
		}
	}

	/**
	 * The section's content, validation and property writing all depend on this element being
	 * present in the definition's configuration.
	 */
	protected boolean hasIBMiJazzScmConfiguration() {
		// determine if configuration contains 'iant'
		if (getSite().getBuildDefinition().getConfigurationElement("com.ibm.teami.build.jazzscm.iant") != null) {
			return true;
		}
		return false;
	}

	/**
	 * All four strings are reset first so values from a previously selected definition do not
	 * remain. Projects are reloaded only when a workspace is known; a rebuilt personal build reads
	 * the mappings from its request, otherwise from preferences.
	 */
	public void initializeProjectControlVariables() {
	    //reset all values
	    this.buildPropertyValue="";
	    this.buildOrderValue="";
	    this.loadLibraryPropertyValue="";
	    this.targetLibraryPropertyValue="";
		if (fPersonalBuildWorkspace != null) {
		    //set project info if the workspace is not null
		    projects= getWorkspaceProjects();
		    if(getSite().isRebuild()&& getSite().isPersonalBuild()) {
		        initializeProjectControlVariables(getSite().getBuildRequest());
		    } else {
		        this.buildPropertyValue = BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_BUILDPROPERTY_PREFIX + getSite().getBuildDefinition().getId());
		        this.buildOrderValue = BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_BUILDORDER_PREFIX + getSite().getBuildDefinition().getId());
		        this.loadLibraryPropertyValue = BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_LOADLIBRARY_PREFIX + getSite().getBuildDefinition().getId());
		        this.targetLibraryPropertyValue = BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_TARGETLIBRARY_PREFIX + getSite().getBuildDefinition().getId());
		    }
		}
    }
    /**
     * The four values are only taken when every property is present; if any is missing, the fields
     * keep the empty strings set by the caller.
     */
    public void initializeProjectControlVariables(IBuildRequest buildRequest) {
        IBuildDefinitionInstance instance = buildRequest.getBuildDefinitionInstance();
        IBuildProperty buildProperty = instance.getProperty("teami.scm.buildProjects");
        IBuildProperty buildOrderProperty = instance.getProperty("teami.scm.projectBuildOrder");
        IBuildProperty loadLibraryProperty = instance.getProperty("teami.scm.projectLoadDirectory");
        IBuildProperty targetLibraryProperty = instance.getProperty("teami.scm.projectTargetDirectory");
        if (buildProperty != null && buildOrderProperty != null && loadLibraryProperty!=null && targetLibraryProperty!=null) {
            this.buildPropertyValue = buildProperty.getValue();
            this.buildOrderValue = buildOrderProperty.getValue();
            this.loadLibraryPropertyValue = loadLibraryProperty.getValue();
            this.targetLibraryPropertyValue = targetLibraryProperty.getValue();
        }
    }

	/**
	 * Rebuilds projects and folderHandles together in the same order. When the repository returns
	 * no projects or the fetch throws a TeamRepositoryException, both lists come back empty.
	 */
	protected List<String> getWorkspaceProjects() {
	    List<String> projectNames = new ArrayList<>();
        ITeamRepository repository = (ITeamRepository) getSite().getBuildDefinition().getOrigin();
        String workspaceUuid = fPersonalBuildWorkspace.getItemId().getUuidValue();
        IWorkspaceHandle handle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceUuid), null);
        folderHandles = new ArrayList<>();
        if (handle != null && repository != null) {
            try {
                List<IProjectInfo> allProjects =
                    FileSystemIUtil.getInstance().getIProjectsWithInfos(handle, repository, false);
                if (allProjects == null || allProjects.size() == 0) {
                    return projectNames;
                }
                Iterator<IProjectInfo> iter =allProjects.iterator();
                while (iter.hasNext()) {
                    IProjectInfo projInfo =iter.next();
                    projectNames.add(projInfo.getName());
                    folderHandles.add(projInfo.getFolderHandle());
                }
            } catch (TeamRepositoryException e) {
            }
        }
        return projectNames;
    }

	/**
	 * The workspace must be resolved first because the project, load option and library steps each
	 * branch on whether it is null. A rebuild takes it from the request, a new request from
	 * preferences.
	 */
	public void initialize(IProgressMonitor monitor) throws TeamRepositoryException {
		if (hasIBMiJazzScmConfiguration()) {
			if (getSite().isRebuild()) {
				fPersonalBuildWorkspace = getWorkspace(getSite().getBuildRequest(), monitor);
			} else {
				fPersonalBuildWorkspace = getPersistedWorkspace(getSite().getBuildDefinition(), monitor);
			}
            initializeProjectControlVariables();
            initializeLoadOptionsVariables(monitor);
            initializeReferencedLibraries();
		}
	}

	/**
	 * Empty by default; a rebuilt personal build reads the list from its request, any other case
	 * with a workspace reads the saved preference.
	 */
	protected void initializeReferencedLibraries() {
	    baseLiblProperty = "";
	    if (fPersonalBuildWorkspace != null) {
            if(getSite().isRebuild()&& getSite().isPersonalBuild()) {
                IBuildDefinitionInstance instance = getSite().getBuildRequest().getBuildDefinitionInstance();
                IBuildProperty buildProperty = instance.getProperty("teami.scm.baseLibraries");
                if (buildProperty != null) {
                    baseLiblProperty = buildProperty.getValue();
                }
            } else {
                baseLiblProperty = BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_REFERENCED_LIBRARIES_PREFIX + getSite().getBuildDefinition().getId());
            }
	    }
    }

    /**
     * An empty or missing preference yields null because getWorkspace skips the lookup for an
     * empty UUID.
     */
    protected IWorkspace getPersistedWorkspace(IBuildDefinition buildDefinition, IProgressMonitor monitor) {
		String workspaceUuid = BuildUIPlugin.getDefault().getPreferenceStore().getString(PREFERENCE_WORKSPACE_PREFIX + buildDefinition.getId());
		ITeamRepository teamRepository = (ITeamRepository) buildDefinition.getOrigin();
		return getWorkspace(workspaceUuid, teamRepository, monitor);
	}

	/**
	 * Returns null when the request carries no workspace UUID property.
	 */
	protected IWorkspace getWorkspace(IBuildRequest buildRequest, IProgressMonitor monitor) {
		IWorkspace workspace = null;
		IBuildDefinitionInstance instance = buildRequest.getBuildDefinitionInstance();
		IBuildProperty property = instance.getProperty("team.scm.workspaceUUID");
		if (property != null) {
			ITeamRepository teamRepository = (ITeamRepository) buildRequest.getOrigin();
			String workspaceUuid = property.getValue();
			workspace = getWorkspace(workspaceUuid, teamRepository, monitor);
		}
		return workspace;
	}

	/**
	 * Null or empty UUIDs give null without contacting the repository; a TeamRepositoryException
	 * during the fetch also gives null.
	 */
	protected IWorkspace getWorkspace(String workspaceUuid, ITeamRepository teamRepository, IProgressMonitor monitor) {
		IWorkspace workspace = null;
		try {
			if (workspaceUuid != null && workspaceUuid.length() > 0) {
				IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceUuid), null);
				workspace = fetchWorkspace(workspaceHandle, teamRepository, monitor);
			}
		} catch (TeamRepositoryException e) {
		}
		return workspace;
	}

	protected IWorkspace fetchWorkspace(IWorkspaceHandle workspaceHandle, ITeamRepository teamRepository, IProgressMonitor monitor) throws TeamRepositoryException {
		return (IWorkspace) teamRepository.itemManager().fetchCompleteItem(workspaceHandle, IItemManager.DEFAULT, monitor);
	}

	/**
	 * Requires a workspace, and a snapshot when load-since-snapshot is on, since both are
	 * dereferenced; validate enforces these before the dialog can apply. The final call flushes
	 * every key written here to disk.
	 */
	public void savePersonalBuildOptions() {
		BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_WORKSPACE_PREFIX + getSite().getBuildDefinition().getId(), fPersonalBuildWorkspace.getItemId().getUuidValue());
		BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_REFERENCED_LIBRARIES_PREFIX  + getSite().getBuildDefinition().getId(), this.baseLiblProperty);
        BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_BUILDPROPERTY_PREFIX + getSite().getBuildDefinition().getId(), this.buildPropertyValue);
        BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_BUILDORDER_PREFIX + getSite().getBuildDefinition().getId(), this.buildOrderValue);
        BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_LOADLIBRARY_PREFIX + getSite().getBuildDefinition().getId(), this.loadLibraryPropertyValue);
        BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_TARGETLIBRARY_PREFIX + getSite().getBuildDefinition().getId(), this.targetLibraryPropertyValue);
        BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_LOADALL_PREFIX +getSite().getBuildDefinition().getId(),Boolean.toString(loadAll.booleanValue()));
        BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_LOADLATEST_PREFIX +getSite().getBuildDefinition().getId(),Boolean.toString(loadLatest.booleanValue()));
        BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_LOADSINCESNAPSHOT_PREFIX +getSite().getBuildDefinition().getId(),Boolean.toString(loadSinceSnapshot.booleanValue()));
        if (loadSinceSnapshot) {
			BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_SNAPSHOT_PREFIX + getSite().getBuildDefinition().getId(),fSnapshot.getItemId().getUuidValue());
		}
		BuildUIPlugin.getDefault().savePluginPreferences();
	}

	/**
	 * Returns the first failing check as a message, or null when valid. Nothing is checked before
	 * the widgets exist, when personal build is unchecked, or without the configuration. Checks
	 * run in order: workspace, mappings, then snapshot.
	 */
	public String validate() {
		if (fPersonalBuildButton != null && fPersonalBuildButton.getSelection() && hasIBMiJazzScmConfiguration()) {
			if (fPersonalBuildWorkspace == null) {
				return Messages.IBMiRequestBuildDialog_PERSONAL_WORKSPACE_NOTSPECIFIED;
			}
			// Any non-null result from the control is replaced by one general incomplete-mapping
			// message.
			String mappingsValid = fProjectMappingControl.validate();
			if(mappingsValid!=null){
			    return Messages.IBMiRequestBuildDialog_PERSONAL_INCOMPLETE_MAPPING;
			}
			if (loadSinceSnapshot && fSnapshot==null) {
			    return Messages.IBMiRequestBuildDialog_PERSONAL_SNAPSHOTNOTSPECIFIED;
			}
		}
		return null;
	}

    /**
     * An empty label used only to add vertical space of the given height across the given number
     * of columns.
     */
    private void createSpacer(Composite parent, int height, int horizontalSpan) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(""); //$NON-NLS-1$
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = horizontalSpan;
        gridData.heightHint = height;
        label.setLayoutData(gridData);
    }
}
