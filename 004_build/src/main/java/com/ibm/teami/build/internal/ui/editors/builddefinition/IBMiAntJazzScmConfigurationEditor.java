/*
 * Edits the SCM part of a build definition as a form page with four stacked sections: the
 * workspace, load options with a snapshot choice, project-to-library mappings with build order,
 * and a base library list. Each widget or listener writes its change into properties of the
 * working copy and marks the editor dirty, and validate collects the required-field errors.
 * Workspace and snapshot names are fetched from the repository in background jobs, and the widgets
 * are updated later on the display thread after a check that they are not disposed. Once a
 * workspace is known, initProjectMapControl lists its projects off the UI thread and stores the
 * names and folder handles under the editor's lock, and later setWorkingCopy calls read them to
 * push load-library mappings to the repository. setWorkingCopy must run before createContent,
 * because every section builder reads fBuildDefinitionWorkingCopy.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.internal.ui.jobs.TeamBuildJob;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.teami.build.common.IBuildUtility;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.filesystem.ui.FileSelectionDialog;
import com.ibm.team.filesystem.ui.WORKSPACES_OR_STREAMS;
import com.ibm.team.filesystem.ui.WorkspaceAndStreamSelectionDialog;
import com.ibm.team.filesystem.ui.views.SnapshotEditorInput;
import com.ibm.team.filesystem.ui.views.TeamPlaceEditorInput;
import com.ibm.team.filesystem.ui.views.TeamPlacePart2;
import com.ibm.team.filesystem.ui.wizards.newworkspace.NewWorkspaceWizard;
import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.internal.filesystem.ui.wizards.component.SelectSnapshotWizard;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.rcp.ui.parts.impl.IPartResult;
import com.ibm.team.repository.rcp.ui.utils.UIContext;
import com.ibm.team.scm.common.IBaselineSet;
import com.ibm.team.scm.common.IBaselineSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IReadScope;
import com.ibm.teami.build.internal.ui.BaseLibraryListControl;
import com.ibm.teami.build.internal.ui.BaseLibraryListControlListener;
import com.ibm.teami.build.internal.ui.ProjectMappingControl;
import com.ibm.teami.build.internal.ui.ProjectMappingControlListener;
import com.ibm.teami.build.ui.BuildUIPlugin;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IProjectInfo;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Editor for the IBM i Ant Jazz SCM configuration element of a build definition.
 */
public class IBMiAntJazzScmConfigurationEditor extends AbstractConfigurationElementEditor {

	/**
	 * Preference key for the workspace owner warning. The constructor defaults it to true,
	 * setWorkspace reads it before showing the dialog, and the dialog's checkbox stores its
	 * negation.
	 */
	public final static String PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING = "showWorkspaceOwnerWarning";

	/**
	 * Passed as the bound argument into the descriptions of the base library and project mapping
	 * sections through NLS.bind.
	 */
	public final static String VAR_SEARCH = "&SP"; //$NON-NLS-1$

	/**
	 * Set by setWorkingCopy and dereferenced by every section builder and listener, so it must be
	 * non-null before createContent runs.
	 */
	private IBuildDefinition fBuildDefinitionWorkingCopy;

	/**
	 * Load behaviour buttons that the clear-before-load, changes-only, accept-before-load and
	 * build-only-if-changes listeners read and keep in step with each other.
	 */
	protected Button fLoadEverythingButton;
	protected Button fLoadChangesOnlyButton;
	protected Button fClearBeforeLoadButton;
	protected Button fAcceptBeforeLoadButton;
	/**
	 * These two buttons mirror each other's selection, and both write the same
	 * "team.scm.buildOnlyIfChanges" property.
	 */
	protected Button fLoadAndBuildOnlyIfChanges_EverythingButton;
	protected Button fLoadAndBuildOnlyIfChanges_ChangesButton;

	protected FormToolkit fToolkit;

	protected Hyperlink fWorkspaceTitleHyperlink;
	protected Text fWorkspaceNameText;
	protected Button fSelectWorkspaceButton;
	protected Button fCreateWorkspaceButton;
	/**
	 * Workspace last fetched or chosen; the workspace hyperlink and the load rules picker use it,
	 * and it stays null until a fetch or a selection completes.
	 */
	protected IWorkspace fWorkspace;
	protected Hyperlink fSnapshotTitleHyperlink;
	protected Text fSnapshotNameText;
	protected Button fSelectSnapshotButton;
	/**
	 * Snapshot last fetched or chosen; the snapshot hyperlink opens it in an editor.
	 */
	protected IBaselineSet fSnapshot;
	protected Button loadAllButton, loadSinceSnapshotButton, loadLatestButton;
	/**
	 * Both workspace and snapshot widget builders assign these colors, and createContent builds
	 * the workspace section first, so the values captured from the snapshot row are the ones kept.
	 */
	protected Color fEnabledHyperlinkForegroundColor;
	protected Color fDisabledHyperlinkForegroundColor;

	/**
	 * Recreated each time the warning dialog builds its custom area; its listener reads it when
	 * the box is toggled.
	 */
	protected Button fDontShowWarningButton;

	private ProjectMappingControl projMapControl;
	/**
	 * Cached so that dispose removes from the control the same instance that was added.
	 */
	private ProjectMappingControlListener fProjectMappingControlListener;

	private BaseLibraryListControl baseLiblControl;
	private BaseLibraryListControlListener fBaseLiblControlListener;

	/**
	 * Handle of the current workspace, set from the stored UUID or from a chosen workspace.
	 * getWorkspaceProjects and setWorkingCopy use it, and dispose clears it.
	 */
	private IWorkspaceHandle workspaceHandle;
	/**
	 * Both lists are replaced together through the synchronized setProjectLists and read inside a
	 * synchronized block; they are null before the first listing and after a failed one.
	 */
	private List<IFolderHandle> folderHandles; // filled by getWorkspaceProjects, read in setWorkingCopy
	private ArrayList<String> projectNames; // filled by getWorkspaceProjects, read in setWorkingCopy

	/**
	 * Makes the first setWorkingCopy call only store the definition, without writing any mappings
	 * to the repository.
	 */
	private boolean firstTime = true;

	/**
	 * Registers true as the default, so the owner warning appears until the user opts out.
	 */
	public IBMiAntJazzScmConfigurationEditor(String elementId, String title) {
		super(elementId, title);
		BuildUIPlugin.getDefault().getPreferenceStore().setDefault(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING, true);
	}

	/**
	 * Builds the sections in this fixed order. handleUpdateWorkspaceText checks projMapControl for
	 * null because the workspace fetch starts before the mapping section exists.
	 */
	public void createContent(Composite parent, FormToolkit toolkit) {
		fToolkit = toolkit;
		// A TableWrapLayout with its default single column stacks the sections vertically.
		TableWrapLayout layout = new TableWrapLayout();
		parent.setLayout(layout);

		createWorkspaceNameWidgets(parent);

		createLoadOptionWidgets(parent);
		createProjectToLibraryMappingsAndBuildOrderWidgets(parent);

		createBaseLiblTableWidgets(parent);
	}

	/**
	 * Seeds a BaseLibraryListControl with the stored "teami.scm.baseLibraries" string; edits come
	 * back through the cached base library listener, which writes the string back.
	 */
	private void createBaseLiblTableWidgets(Composite parent) {

		Section section = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		section.setLayout(new TableWrapLayout());
		section.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_TEXT_BASELIBL);
		section.setDescription(NLS.bind(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_DESC_BASELIBL, VAR_SEARCH));

		Composite composite = fToolkit.createComposite(section);
		composite.setLayoutData(new TableWrapData());
		TableWrapLayout layout = new TableWrapLayout();
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		section.setClient(composite);

		// Requires the configuration element and its base library property to exist; both results
		// are used without a null check here.
		IBuildConfigurationElement buildConfig = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm.iant");
		IConfigurationProperty baseLibraryListproperty = buildConfig.getConfigurationProperty("teami.scm.baseLibraries");
		String baseLiblProperty = baseLibraryListproperty.getValue();

		baseLiblControl = new BaseLibraryListControl(composite, fToolkit, baseLiblProperty);
		baseLiblControl.addListener(getBaseLibraryListControlListener());
	}

	/**
	 * Builds three radio buttons from three boolean configuration properties, plus a snapshot row
	 * beneath the since-snapshot radio. It then either shows no snapshot or fetches the stored one
	 * in the background.
	 */
	private void createLoadOptionWidgets(Composite parent) {
		Section section = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);

		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		section.setLayout(new TableWrapLayout());
		section.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_TEXT_SNAPSHOT);
		section.setDescription(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_DESC_SNAPSHOT2);

		Composite composite = fToolkit.createComposite(section);
		composite.setLayoutData(new TableWrapData());
		TableWrapLayout layout = new TableWrapLayout();
		// Three columns make the snapshot row hyperlink, name text and select button; each radio
		// spans all three columns to sit on its own line.
		layout.numColumns = 3;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		section.setClient(composite);

		IBuildConfigurationElement buildConfig = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm.iant");
		IConfigurationProperty loadLatestProperty = buildConfig.getConfigurationProperty("teami.scm.loadLatest");
		loadLatestButton = fToolkit.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_LOAD_LATEST_CHANGES_RADIO_LABEL, SWT.RADIO);
		TableWrapData layoutData = new TableWrapData();

		// Load Latest Changes Button
		layoutData.colspan = 3;
		loadLatestButton.setLayoutData(layoutData);
		// Boolean.valueOf yields true only for "true" in any case, so a null or other value leaves
		// the radio unselected.
		loadLatestButton.setSelection(Boolean.valueOf(loadLatestProperty.getValue()).booleanValue());
		loadLatestButton.addSelectionListener(getLoadOptionsSelectionListener());

		// Load Since Snapshot Button
		IConfigurationProperty snapshotLoadProperty = buildConfig.getConfigurationProperty("teami.scm.loadSnapshot");
		loadSinceSnapshotButton = fToolkit.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_LOAD_SINCE_SNAPSHOT_RADIO_LABEL, SWT.RADIO);
		layoutData = new TableWrapData();
		layoutData.colspan = 3;
		loadSinceSnapshotButton.setLayoutData(layoutData);
		loadSinceSnapshotButton.setSelection(Boolean.valueOf(snapshotLoadProperty.getValue()).booleanValue());
		loadSinceSnapshotButton.addSelectionListener(getLoadOptionsSelectionListener());

		// Snapshot Name, if any
		fSnapshotTitleHyperlink = fToolkit.createHyperlink(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SNAPSHOT_LABEL, SWT.NULL);
		fSnapshotTitleHyperlink.addHyperlinkListener(getSnapshotHyperlinkListener());
		layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.TOP);
		layoutData.colspan = 1;
		layoutData.indent = 30;
		fSnapshotTitleHyperlink.setLayoutData(layoutData);
		// Captured from the freshly created hyperlink, so it holds the toolkit's link color before
		// any disabling.
		fEnabledHyperlinkForegroundColor = fSnapshotTitleHyperlink.getForeground();
		fSnapshotNameText = fToolkit.createText(composite, "", SWT.NULL); //$NON-NLS-1$
		// The read-only text's foreground is reused to grey out the hyperlink when it is disabled.
		fDisabledHyperlinkForegroundColor = fSnapshotNameText.getForeground();
		fSnapshotNameText.setEnabled(false);
		fSnapshotNameText.setEditable(false);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP);
		fSnapshotNameText.setLayoutData(layoutData);

		// Select Snapshot Button
		fSelectSnapshotButton = fToolkit.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SELECT_SNAPSHOT_BUTTON_TITLE, SWT.NULL);
		fSelectSnapshotButton.addSelectionListener(getSelectSnapshotListener());
		fSelectSnapshotButton.setLayoutData(new TableWrapData());

		// Load All Button
		IConfigurationProperty loadAllProperty = buildConfig.getConfigurationProperty("teami.scm.loadAll");
		loadAllButton = fToolkit.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_LOAD_ALL_RADIO_LABEL, SWT.RADIO);
		layoutData = new TableWrapData();
		layoutData.colspan = 3;
		loadAllButton.setLayoutData(layoutData);
		loadAllButton.setSelection(Boolean.valueOf(loadAllProperty.getValue()).booleanValue());
		loadAllButton.addSelectionListener(getLoadOptionsSelectionListener());

		// The snapshot UUID lives on the definition itself, not on the configuration element; an
		// absent, null or empty value skips the fetch and shows a blank, disabled name.
		IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("teami.scm.snapshotUUID");
		if (property == null || property.getValue() == null || property.getValue().equals("")) { //$NON-NLS-1$
			setSnapshotNameText("", false); //$NON-NLS-1$
			initializeLoadOptionWidgetsState();
			return;
		}
		// Builds a handle from the stored UUID only, and fetchCompleteItem below loads the full
		// snapshot from the repository.
		final IBaselineSetHandle baselineSetHandle = (IBaselineSetHandle)IBaselineSet.ITEM_TYPE.createItemHandle(UUID.valueOf(property.getValue()), null);
		String jobName = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_FETCHING_JOB_NAME;
		// runProtected runs off the UI thread, and jobFinished is given the job's final status so
		// that an ERROR result can be shown in the name text.
		Job job = new TeamBuildJob(jobName, true, getTeamRepository()) {
			protected IStatus runProtected(IProgressMonitor monitor) throws Exception {

				fSnapshot = (IBaselineSet)getTeamRepository().itemManager().fetchCompleteItem(baselineSetHandle, IItemManager.DEFAULT, monitor);
				final String snapshot = fSnapshot.getName();
				// SWT widgets may only be touched on the display thread, and the editor may have
				// been closed by the time the fetch returns, hence asyncExec and the isDisposed
				// check.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!fSnapshotNameText.isDisposed()) {
							setSnapshotNameText(snapshot, true);
							initializeLoadOptionWidgetsState();
						}
					}
				});
				return Status.OK_STATUS;
			}

			protected void jobFinished(IStatus status) {
				// Only an ERROR severity replaces the name with the fetch error text, shown
				// disabled so the hyperlink cannot open an unfetched snapshot.
				if (status.getSeverity() == IStatus.ERROR) {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							if (!fSnapshotNameText.isDisposed()) {
								setSnapshotNameText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_ERROR_FETCHING, false);
								initializeLoadOptionWidgetsState();
							}
						}
					});
				}
			}
		};
		job.schedule();
	}

	/**
	 * Decides enablement from the stored loadSnapshot property, not from the button, which is why
	 * the load options listener writes the properties before calling this. For example,
	 * loadSnapshot "true" with a blank name gives a disabled link but an enabled text and select
	 * button.
	 */
	protected void initializeLoadOptionWidgetsState() {
		IBuildConfigurationElement buildConfig = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm.iant");
		IConfigurationProperty snapshotLoadProperty = buildConfig.getConfigurationProperty("teami.scm.loadSnapshot");
		boolean snapshotLoadPropertyValue = Boolean.valueOf(snapshotLoadProperty.getValue()).booleanValue();
		if (snapshotLoadPropertyValue) {
			if (!"".equals(fSnapshotNameText.getText())) { //$NON-NLS-1$
				setSnapshotTitleHyperlinkEnablement(true);
			} else {
				setSnapshotTitleHyperlinkEnablement(false);
			}
			fSnapshotNameText.setEnabled(true);
			fSelectSnapshotButton.setEnabled(true);
		} else {
			setSnapshotTitleHyperlinkEnablement(false);
			fSnapshotNameText.setEnabled(false);
			fSelectSnapshotButton.setEnabled(false);
		}
	}

	/**
	 * One listener instance serves all three radios. Each event rewrites all three properties from
	 * the current button selections, so the stored flags match whichever radio SWT left selected
	 * in the group.
	 */
	private SelectionListener getLoadOptionsSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// validate reads button states rather than properties, so running it before the
				// writes below still checks the new selection.
				validate();
				IBuildConfigurationElement buildConfig = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm.iant");
				IConfigurationProperty property = buildConfig.getConfigurationProperty("teami.scm.loadAll");
				property.setValue(Boolean.toString(loadAllButton.getSelection()));
				property = buildConfig.getConfigurationProperty("teami.scm.loadLatest");
				property.setValue(Boolean.toString(loadLatestButton.getSelection()));
				property = buildConfig.getConfigurationProperty("teami.scm.loadSnapshot");
				property.setValue(Boolean.toString(loadSinceSnapshotButton.getSelection()));
				initializeLoadOptionWidgetsState();
				setDirty(true);
			}
		};
	}

	/**
	 * Keeps the name text and the title hyperlink in the same enabled state.
	 */
	private void setSnapshotNameText(String name, boolean enabled) {
		fSnapshotNameText.setText(name);
		fSnapshotNameText.setEnabled(enabled);
		setSnapshotTitleHyperlinkEnablement(enabled);
	}

	/**
	 * Swaps the color and underline along with the enabled flag, so a disabled link looks like
	 * plain label text.
	 */
	private void setSnapshotTitleHyperlinkEnablement(boolean enabled) {
		fSnapshotTitleHyperlink.setForeground(enabled ? fEnabledHyperlinkForegroundColor : fDisabledHyperlinkForegroundColor);
		fSnapshotTitleHyperlink.setUnderlined(enabled);
		fSnapshotTitleHyperlink.setEnabled(enabled);
	}

	/**
	 * Opens the snapshot editor on fSnapshot in the active page, and does nothing when there is no
	 * active window or page.
	 */
	protected IHyperlinkListener getSnapshotHyperlinkListener() {
		return new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window != null) {
					IWorkbenchPage page = window.getActivePage();
					if (page != null) {
						TeamPlacePart2.open(page, SnapshotEditorInput.newForEdit(fSnapshot));
					}
				}
			}
		};
	}

	/**
	 * Cancelling the wizard changes nothing. On OK, the chosen snapshot's UUID is written to the
	 * definition's "teami.scm.snapshotUUID" property, which must already exist because it is
	 * dereferenced directly.
	 */
	private SelectionListener getSelectSnapshotListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SelectSnapshotWizard wizard = new SelectSnapshotWizard(getTeamRepository());
				WizardDialog dialog = new WizardDialog(fSnapshotTitleHyperlink.getShell(), wizard);
				if (dialog.open() == Window.OK) {
					fSnapshot = wizard.getSnapshot().getSnapshot();
					setSnapshotNameText(fSnapshot.getName(), true);
					IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("teami.scm.snapshotUUID");
					property.setValue(fSnapshot.getItemId().getUuidValue());
					setDirty(true);
				}
			}
		};
	}

	/**
	 * Creates the mapping control empty, so the section has content before any workspace listing;
	 * initProjectMapControl later re-initialises it with real projects.
	 */
	protected void createProjectToLibraryMappingsAndBuildOrderWidgets(Composite parent) {
		Section section = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		section.setLayout(new TableWrapLayout());
		section.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_TEXT_PROJECT_MAPPINGS_LOAD_ORDER);
		section.setDescription(NLS.bind(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_DESC_PROJECT_MAPPINGS_LOAD_ORDER, VAR_SEARCH));

		Composite composite = fToolkit.createComposite(section);
		composite.setLayoutData(new TableWrapData());
		TableWrapLayout layout = new TableWrapLayout();
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		section.setClient(composite);

		projMapControl = new ProjectMappingControl(composite, fToolkit);
		projMapControl.addListener(getProjectMappingControlListener());
		// An empty project list, empty stored strings and false for the workspace flag.
		projMapControl.init(new ArrayList<String>(), "", "", "", "", false); //$NON-NLS-1$ //$NON-NLS-2$
		projMapControl.enable(true);
	}

	/**
	 * The flag is passed through to the control's init, and setWorkspace sets it when a different
	 * workspace object was chosen.
	 */
	protected void initProjectMapControl(final boolean newWorkspace) {
		// Reads the workspace projects in a background job and updates the control in UI jobs.
		new Job("") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Shows a loading message on the UI thread while the blocking repository call
				// below runs in this job's thread.
				new UIJob("") { //$NON-NLS-1$
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						projMapControl.showLoadingMessage();
						return Status.OK_STATUS;
					}
				}.schedule();

				// Blocks on the repository and also records the names and folder handles that
				// setWorkingCopy uses later.
				final List<String> projects = getWorkspaceProjects();
				final String buildPropertyValue;
				final String buildOrderValue;
				final String loadLibraryPropertyValue;
				final String targetLibraryPropertyValue;

				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm.iant");

				// Without the configuration element, all four values become empty strings so the
				// control is still initialised with the project list.
				if (element != null) {
					IConfigurationProperty buildProperty = element.getConfigurationProperty("teami.scm.buildProjects");
					IConfigurationProperty loadProperty = element.getConfigurationProperty("teami.scm.projectLoadDirectory");
					IConfigurationProperty targetProperty = element.getConfigurationProperty("teami.scm.projectTargetDirectory");
					IConfigurationProperty buildOrderProperty = element
							.getConfigurationProperty("teami.scm.projectBuildOrder");
					buildPropertyValue = buildProperty.getValue();
					buildOrderValue = buildOrderProperty.getValue();
					loadLibraryPropertyValue = loadProperty.getValue();
					targetLibraryPropertyValue = targetProperty.getValue();
				} else {
					buildPropertyValue = ""; //$NON-NLS-1$
					buildOrderValue = ""; //$NON-NLS-1$
					loadLibraryPropertyValue = ""; //$NON-NLS-1$
					targetLibraryPropertyValue = ""; //$NON-NLS-1$
				}

				new UIJob("") { //$NON-NLS-1$
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// Runs on the UI thread with the fetched list and the stored mapping
						// strings; when foundNewProjectDuringInit returns true, the editor is
						// marked dirty so the control's state is saved.
						projMapControl.init(projects, buildPropertyValue, buildOrderValue, loadLibraryPropertyValue, targetLibraryPropertyValue,
								newWorkspace);
						if (projMapControl.foundNewProjectDuringInit()) {
							setDirty(true);
						}
						return Status.OK_STATUS;
					}
				}.schedule();
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Synchronized with the block in setWorkingCopy so the names and handles always come from the
	 * same listing.
	 */
	private synchronized void setProjectLists(ArrayList<String> names, List<IFolderHandle> handles) {
		projectNames = names;
		folderHandles = handles;
	}

	/**
	 * Returns a non-null list in every path, with names and handles kept in parallel so that index
	 * i of each refers to the same project. A repository failure stores null for both lists, which
	 * makes setWorkingCopy skip its mapping update.
	 */
	protected List<String> getWorkspaceProjects() {
		ArrayList<String> names = new ArrayList<String>();
		IWorkspaceHandle handle = workspaceHandle;
		List<IFolderHandle> handles = new ArrayList<IFolderHandle>();
		ITeamRepository repository = getTeamRepository();

		// With no workspace or no repository, empty lists are stored and returned.
		if (handle == null || repository == null) {
			setProjectLists(names, handles);
			return names;
		}

		IBuildProperty assumeProjectsAreIBMiProjectsProperty = fBuildDefinitionWorkingCopy
				.getProperty("teamp.build.assumeProjectsAreIBMiProjects");
		boolean assumeProjectsAreIBMiProjects = false; // Default Value
		// An absent property or null value keeps the default false; parseBoolean is true only for
		// "true" in any case.
		if (assumeProjectsAreIBMiProjectsProperty != null && assumeProjectsAreIBMiProjectsProperty.getValue() != null) {
			assumeProjectsAreIBMiProjects = Boolean.parseBoolean(assumeProjectsAreIBMiProjectsProperty.getValue());
		}

		try {
			List<IProjectInfo> allProjects = FileSystemIUtil.getInstance().getIProjectsWithInfos(workspaceHandle, repository, false,
					assumeProjectsAreIBMiProjects);
			// A null or empty result stores empty lists, not null, so setWorkingCopy still runs
			// but maps no projects.
			if (allProjects == null || allProjects.size() == 0) {
				setProjectLists(names, handles);
				return names;
			}
			Iterator<IProjectInfo> iter = allProjects.iterator();
			// Adds each name and handle in the same iteration, which preserves the index pairing
			// that setWorkingCopy depends on.
			while (iter.hasNext()) {
				IProjectInfo projInfo = iter.next();
				names.add(projInfo.getName());
				handles.add(projInfo.getFolderHandle());
			}
		} catch (TeamRepositoryException e) {
			// The error is both shown to the user and logged, and the caller still gets the empty
			// names list.
			setProjectLists(null, null);
			StatusManager.getManager().handle(new Status(IStatus.ERROR, BuildUIPlugin.getDefault().getBundle().getSymbolicName(),
					BuildDefinitionEditorMessages.JazzScmConfigurationEditor_ERROR_FETCHING, e), StatusManager.SHOW | StatusManager.LOG);
			return names;
		}
		setProjectLists(names, handles);
		return names;
	}

	/**
	 * Four columns hold the hyperlink, read-only name text, select button and create button. If a
	 * workspace UUID is stored, the workspace is fetched in the background.
	 */
	protected void createWorkspaceNameWidgets(Composite parent) {

		Section section = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		section.setLayout(new TableWrapLayout());
		section.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_TEXT_REPOSITORY);
		section.setDescription(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_DESCRIPTION);

		Composite composite = fToolkit.createComposite(section);
		composite.setLayoutData(new TableWrapData());
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 4;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);

		section.setClient(composite);

		fWorkspaceTitleHyperlink = fToolkit.createHyperlink(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_LABEL, SWT.NULL);
		fWorkspaceTitleHyperlink.addHyperlinkListener(getWorkspaceHyperlinkListener());
		fEnabledHyperlinkForegroundColor = fWorkspaceTitleHyperlink.getForeground();
		fWorkspaceTitleHyperlink.setLayoutData(new TableWrapData());
		fWorkspaceNameText = fToolkit.createText(composite, "", SWT.NULL); //$NON-NLS-1$
		fDisabledHyperlinkForegroundColor = fWorkspaceNameText.getForeground();
		fWorkspaceNameText.setEnabled(false);
		fWorkspaceNameText.setEditable(false);
		TableWrapData layoutData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP);
		fWorkspaceNameText.setLayoutData(layoutData);
		fSelectWorkspaceButton = fToolkit.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SELECT_WORKSPACE_BUTTON_TITLE, SWT.NULL);
		fSelectWorkspaceButton.addSelectionListener(getSelectWorkspaceListener());
		fSelectWorkspaceButton.setLayoutData(new TableWrapData());
		fCreateWorkspaceButton = fToolkit
				.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_CREATE_WORKSPACE_BUTTON_TITLE, SWT.NULL);
		fCreateWorkspaceButton.addSelectionListener(getCreateWorkspaceListener());
		fCreateWorkspaceButton.setLayoutData(new TableWrapData());

		// Requires the property and its value to be non-null. An empty UUID shows a blank,
		// disabled name, which validate then reports as required.
		IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID");
		if (property.getValue().length() == 0) {
			setWorkspaceNameText("", false); //$NON-NLS-1$
			return;
		}
		// The pending text stays disabled while the fetch runs, so the hyperlink cannot open a
		// null fWorkspace.
		setWorkspaceNameText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PENDING, false);
		final IWorkspaceHandle workspaceHandle2 = (IWorkspaceHandle)IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(property.getValue()), null);
		// Stored before the fetch completes, so a project listing can already use the handle.
		workspaceHandle = workspaceHandle2;
		String jobName = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_FETCHING_JOB_NAME;
		Job job = new TeamBuildJob(jobName, true, getTeamRepository()) {
			protected IStatus runProtected(IProgressMonitor monitor) throws Exception {
				final IWorkspace workspace = fetchWorkspace(workspaceHandle2, monitor);
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// A workspace chosen while the fetch ran has replaced the stored UUID.
						if (workspace.getItemId().getUuidValue().equals(fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID").getValue())) { //$NON-NLS-1$
							fWorkspace = workspace;
							// handleUpdateWorkspaceText posts again to the display thread and then
							// lists projects with newWorkspace false, since this is the stored
							// workspace.
							handleUpdateWorkspaceText(workspace.getName());
						}
					}
				});
				return Status.OK_STATUS;
			}

			protected void jobFinished(IStatus status) {
				if (status.getSeverity() == IStatus.ERROR) {
					// Only ERROR severity is reported; handleFetchFailed does its own posting to
					// the display thread.
					handleFetchFailed(status);
				}
			}
		};
		job.schedule();
	}

	/**
	 * A missing item shows the deleted-workspace text; any other failure shows the generic fetch
	 * error. Either way the name stays disabled along with its hyperlink.
	 */
	protected void handleFetchFailed(final IStatus status) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!fWorkspaceNameText.isDisposed()) {
					String errorMessage = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_ERROR_FETCHING;
					if (status.getException() instanceof ItemNotFoundException) {
						errorMessage = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_DELETED;
					}
					setWorkspaceNameText(errorMessage, false);
				}
			}
		});
	}

	/**
	 * Uses the same color, underline and enablement swap as the snapshot hyperlink, applied to the
	 * workspace link.
	 */
	private void setWorkspaceTitleHyperlinkEnablement(boolean enabled) {
		fWorkspaceTitleHyperlink.setForeground(enabled ? fEnabledHyperlinkForegroundColor : fDisabledHyperlinkForegroundColor);
		fWorkspaceTitleHyperlink.setUnderlined(enabled);
		fWorkspaceTitleHyperlink.setEnabled(enabled);
	}

	private void setWorkspaceNameText(String name, boolean enabled) {
		fWorkspaceNameText.setText(name);
		fWorkspaceNameText.setEnabled(enabled);
		setWorkspaceTitleHyperlinkEnablement(enabled);
	}

	protected IHyperlinkListener getWorkspaceHyperlinkListener() {
		return new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				openWorkspaceEditor();
			}
		};
	}

	/**
	 * Opens the workspace editor on fWorkspace; the hyperlink and the warning dialog's first
	 * button both use this.
	 */
	protected void openWorkspaceEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				TeamPlacePart2.open(page, TeamPlaceEditorInput.newForEdit(AbstractPlaceWrapper.newWrapper(fWorkspace)));
			}
		}
	}

	/**
	 * Fetches the complete item through the repository's item manager, and a
	 * TeamRepositoryException from it ends the fetch job with an error status.
	 */
	protected IWorkspace fetchWorkspace(IWorkspaceHandle workspaceHandle, IProgressMonitor monitor) throws TeamRepositoryException {
		return (IWorkspace)getTeamRepository().itemManager().fetchCompleteItem(workspaceHandle, IItemManager.DEFAULT, monitor);
	}

	/**
	 * Posts to the display thread, so it can be called from any thread, and starts the project
	 * listing only once the mapping control exists.
	 */
	protected void handleUpdateWorkspaceText(final String workspaceName) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!fWorkspaceNameText.isDisposed()) {
					setWorkspaceNameText(workspaceName, true);
					if (projMapControl != null)
						initProjectMapControl(false);
				}
			}
		});
	}

	/**
	 * Every check either adds or removes its own error, so errors from an earlier call are cleared
	 * once the field is fixed. The result is false if any check fails, and the page indicator
	 * follows it.
	 */
	public boolean validate() {
		boolean isValid = true;

		if (fWorkspaceNameText.getText().trim().length() == 0) {
			addErrorMessageForRequiredField(fWorkspaceNameText, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_REQUIRED, fWorkspaceNameText);
			isValid = false;
		} else {
			removeErrorMessage(fWorkspaceNameText, fWorkspaceNameText);
		}

		// The snapshot name is required only while loading since a snapshot; otherwise any earlier
		// snapshot error is removed.
		if (loadSinceSnapshotButton.getSelection()) {
			if (fSnapshotNameText.getText().trim().length() == 0) {
				addErrorMessageForRequiredField(fSnapshotNameText, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SNAPSHOT_REQUIRED,
						fSnapshotNameText);
				isValid = false;
			} else {
				removeErrorMessage(fSnapshotNameText, fSnapshotNameText);
			}
		} else {
			removeErrorMessage(fSnapshotNameText, fSnapshotNameText);
		}

		// The control's validate returns an error message, or null when the mappings are
		// acceptable.
		String mappingsValid = projMapControl.validate();
		if (mappingsValid != null) {
			addErrorMessageForRequiredField(projMapControl, mappingsValid, projMapControl.getTreeViewer().getControl());
			isValid = false;
		} else {
			removeErrorMessage(projMapControl, projMapControl.getTreeViewer().getControl());
		}

		setPageErrorIndicator(!isValid);
		return isValid;
	}

	// After the first call, once the workspace's projects are known, writes the project-to-library
	// mappings to the IBM i workspace.
	public void setWorkingCopy(IBuildDefinition definition) {
		fBuildDefinitionWorkingCopy = definition;
		ArrayList<String> names;
		List<IFolderHandle> handles;
		// Takes both lists under the same lock that setProjectLists uses, so they come from a
		// single listing.
		synchronized (this) {
			names = projectNames;
			handles = folderHandles;
		}
		// Both lists start as null, so until a listing succeeds every call only stores the
		// definition.
		if (firstTime || names == null) {
			firstTime = false;
			return;
		}

		// A name-value string of project load libraries, which is parsed below into a
		// project-to-library table.
		String loadLibrary = projMapControl.getLoadLibProperty();

		try {
			IScmIClientLibrary clientLibrary = (IScmIClientLibrary)getTeamRepository().getClientLibrary(IScmIClientLibrary.class);

			// Looks up the workspace's extra record and creates it when none exists yet.
			IWorkspaceIHandle workspaceIHandle = clientLibrary.getWorkspaceI(workspaceHandle, new NullProgressMonitor());
			if (workspaceIHandle == null) {
				workspaceIHandle = clientLibrary.createWorkspaceI(workspaceHandle, null);
			}

			Hashtable<String, String> loadLibPair = IBuildUtility.parseNameValuePairFormat(loadLibrary);
			List<String> libraries = new ArrayList<String>();

			// A project without an entry yields null, which keeps libraries aligned with handles.
			// For example, names [A, B] with pairs {A=LIB1} give [LIB1, null].
			for (String projectName : names) {
				libraries.add(loadLibPair.get(projectName));
			}

			// Any TeamRepositoryException ends the update and is reported to the user, and the build
			// definition working copy is left as it was.
			clientLibrary.setProjectToLibraryMappings(workspaceIHandle, handles, libraries, new NullProgressMonitor());
		} catch (TeamRepositoryException e) {
			StatusManager.getManager().handle(new Status(IStatus.ERROR, BuildUIPlugin.getDefault().getBundle().getSymbolicName(), e.getMessage(), e),
					StatusManager.SHOW | StatusManager.LOG);
		}
	}

	/**
	 * Shows a per-component file picker against fWorkspace, seeded with the given selection, and
	 * returns the dialog's map.
	 */
	protected Map<IComponentHandle, IFileItemHandle> openComponentLoadRulesSelector(Map<IComponentHandle, IFileItemHandle> initialSelection) {
		Map<IComponentHandle, IFileItemHandle> componentLoadRuleFiles = FileSelectionDialog.pickFilePerComponent(fWorkspaceTitleHyperlink.getShell(),
				getTeamRepository(), fWorkspace,
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PICK_COMPONENT_LOAD_RULES_FILE, initialSelection);
		return componentLoadRuleFiles;
	}

	/**
	 * A cancelled chooser returns null, which setWorkspace ignores.
	 */
	protected SelectionListener getSelectWorkspaceListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setWorkspace(openWorkspaceChooserDialog(fWorkspaceTitleHyperlink.getShell(), getTeamRepository()));
			}
		};
	}

	protected SelectionListener getCreateWorkspaceListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openWorkspaceCreationDialog();
			}
		};
	}

	/**
	 * Records the chosen workspace and its UUID, validates, marks the editor dirty, may show the
	 * owner warning, and then relists projects. A null workspace changes nothing.
	 */
	protected void setWorkspace(IWorkspace workspace) {
		if (workspace != null) {
			// Compares by object reference, not by item id, so the flag is false only when this
			// very object is chosen again.
			boolean newWorkspace = fWorkspace != workspace;
			fWorkspace = workspace;
			IItemHandle handle = fWorkspace.getItemHandle();
			// The handle field is replaced only when the item handle is a workspace handle;
			// otherwise the previous handle remains.
			if (handle instanceof IWorkspaceHandle)
				workspaceHandle = (IWorkspaceHandle)handle;
			IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID");
			// A pending fetch callback compares the workspace it fetched against this UUID and
			// discards its result if they differ.
			property.setValue(workspace.getItemId().getUuidValue());
			setWorkspaceNameText(workspace.getName(), true);
			validate();
			setDirty(true);

			if (shouldShowWorkspaceOwnerWarning()) {
				Dialog dialog = getWorkspaceOwnerWarningDialog();
				// open returns the index of the pressed button. Window.OK is 0, which is the
				// open-workspace button, so the button labelled OK returns 1 and does not open the
				// editor.
				int result = dialog.open();
				if (result == Window.OK) {
					openWorkspaceEditor();
				}
			}
			// Runs after the modal dialog closes, so the listing starts only once the user has
			// dismissed the warning.
			initProjectMapControl(newWorkspace);
		}
	}

	private boolean shouldShowWorkspaceOwnerWarning() {
		return BuildUIPlugin.getDefault().getPreferenceStore().getBoolean(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING);
	}

	/**
	 * The warning has two buttons, open workspace and OK, with OK as the default at index 1. Its
	 * custom area adds an empty label and then the don't-show-again checkbox.
	 */
	protected Dialog getWorkspaceOwnerWarningDialog() {

		return new MessageDialog(fWorkspaceTitleHyperlink.getShell(),
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_OWNER_WARNING_TITLE, null,
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_OWNER_WARNING_MESSAGE, MessageDialog.INFORMATION, new String[] {
						BuildDefinitionEditorMessages.JazzScmConfigurationEditor_OPEN_WORKSPACE_BUTTON, IDialogConstants.OK_LABEL }, 1) {
			protected Control createCustomArea(Composite parent) {
				new Label(parent, 0);
				fDontShowWarningButton = new Button(parent, SWT.CHECK);
				fDontShowWarningButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_DONT_SHOW_WARNING_AGAIN);
				fDontShowWarningButton.addSelectionListener(getDontShowWarningButtonListener());
				return fDontShowWarningButton;
			}

		};
	}

	/**
	 * An information dialog with a single OK button at index 0.
	 */
	protected Dialog getProjectLibraryMappingWarningDialog() {

		return new MessageDialog(fWorkspaceTitleHyperlink.getShell(),
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_TITLE, null,
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_MESSAGE, MessageDialog.INFORMATION, new String[] {
					IDialogConstants.OK_LABEL }, 0) {

		};
	}

	protected SelectionListener getDontShowWarningButtonListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Stores the negation of the checkbox and saves right away, so the choice persists
				// beyond this editor.
				BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING, !fDontShowWarningButton.getSelection());
				BuildUIPlugin.getDefault().savePluginPreferences();
			}
		};
	}

	protected SelectionListener getClearBeforeLoadSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validate();
				// Writes the clear-before-load choice to the definition property after validating.
				IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.clearDestinationBeforeFetch");
				property.setValue(Boolean.toString(fClearBeforeLoadButton.getSelection()));
				setDirty(true);
			}
		};
	}

	/**
	 * Turning changes-only on forces accept-before-fetch to true. Turning it off restores the
	 * accept button's value, and if accept is off it also clears build-only-if-changes through the
	 * everything listener, which ignores its null event.
	 */
	protected SelectionListener getLoadChangesOnlySelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validate();
				IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.fetchChangesOnly");
				property.setValue(Boolean.toString(fLoadChangesOnlyButton.getSelection()));
				if (fLoadChangesOnlyButton.getSelection()) {
					property = fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch");
					property.setValue(Boolean.toString(true));
				} else {

					property = fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch");
					property.setValue(Boolean.toString(fAcceptBeforeLoadButton.getSelection()));
					if (!fAcceptBeforeLoadButton.getSelection()) {
						fLoadAndBuildOnlyIfChanges_EverythingButton.setSelection(false);
						getBuildOnlyIfChanges_EverythingSelectionListener().widgetSelected(null);
					}
				}
				enableLoadWidgets(fLoadChangesOnlyButton.getSelection());
				setDirty(true);
			}
		};
	}

	/**
	 * The changes-only group and the load-everything group are always enabled in opposite states.
	 */
	private void enableLoadWidgets(boolean loadChanges) {
		enableLoadChangesOptions(loadChanges);
		enableLoadEverythingOptions(!loadChanges);
	}

	/**
	 * With loadEverything false the build-only-if-changes button is disabled. With true it is
	 * enabled only when accept is selected; if accept is not selected, its enablement is left as
	 * it was.
	 */
	private void enableLoadEverythingOptions(boolean loadEverything) {
		fClearBeforeLoadButton.setEnabled(loadEverything);
		fAcceptBeforeLoadButton.setEnabled(loadEverything);
		if (!loadEverything)
			fLoadAndBuildOnlyIfChanges_EverythingButton.setEnabled(loadEverything);
		if (fAcceptBeforeLoadButton.getSelection())
			fLoadAndBuildOnlyIfChanges_EverythingButton.setEnabled(loadEverything);

	}

	private void enableLoadChangesOptions(boolean loadChanges) {
		fLoadAndBuildOnlyIfChanges_ChangesButton.setEnabled(loadChanges);
	}

	protected SelectionListener getAcceptBeforeLoadSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validate();
				IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch");
				property.setValue(Boolean.toString(fAcceptBeforeLoadButton.getSelection()));
				// The build-only-if-changes button follows both the accept selection and its
				// enablement, and the everything listener then propagates that to the property and
				// the paired button.
				fLoadAndBuildOnlyIfChanges_EverythingButton.setSelection(fAcceptBeforeLoadButton.getSelection());
				fLoadAndBuildOnlyIfChanges_EverythingButton.setEnabled(fAcceptBeforeLoadButton.getSelection());
				getBuildOnlyIfChanges_EverythingSelectionListener().widgetSelected(null);
				setDirty(true);
			}
		};
	}

	protected SelectionListener getBuildOnlyIfChanges_ChangesSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validate();
				IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.buildOnlyIfChanges");
				property.setValue(Boolean.toString(fLoadAndBuildOnlyIfChanges_ChangesButton.getSelection()));
				// Copies the selection to the paired button without triggering its listener, since
				// setSelection does not send selection events.
				fLoadAndBuildOnlyIfChanges_EverythingButton.setSelection(fLoadAndBuildOnlyIfChanges_ChangesButton.getSelection());
				setDirty(true);
			}
		};
	}

	protected SelectionListener getBuildOnlyIfChanges_EverythingSelectionListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validate();
				IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.buildOnlyIfChanges");
				property.setValue(Boolean.toString(fLoadAndBuildOnlyIfChanges_EverythingButton.getSelection()));
				// Copies the selection to the paired button without triggering its listener.
				fLoadAndBuildOnlyIfChanges_ChangesButton.setSelection(fLoadAndBuildOnlyIfChanges_EverythingButton.getSelection());
				setDirty(true);
			}
		};
	}

	/**
	 * Offers workspaces only, not streams, and returns null when the dialog is cancelled.
	 */
	protected IWorkspace openWorkspaceChooserDialog(Shell shell, ITeamRepository teamRepository) {
		AbstractPlaceWrapper wrapper = WorkspaceAndStreamSelectionDialog.getWorkspaceOrStream(shell, teamRepository, null, null,
				WORKSPACES_OR_STREAMS.WORKSPACES, false, null, null);
		if (wrapper != null) {
			return wrapper.getWorkspace();
		}
		return null;
	}

	protected void openWorkspaceCreationDialog() {
		// The wizard's result callback passes the new workspace straight to setWorkspace, which
		// records it like a chosen one.
		NewWorkspaceWizard wizard = new NewWorkspaceWizard(UIContext.createPartContext(this), getTeamRepository(), false,
				new IPartResult<AbstractPlaceWrapper>() {
					public void setResult(AbstractPlaceWrapper result) {
						setWorkspace(result.getWorkspace());
					}
				}, true, IReadScope.FACTORY.createPublicScope());
		new WizardDialog(fWorkspaceTitleHyperlink.getShell(), wizard).open();
	}

	/**
	 * An empty label spanning horizontalSpan columns, with its height hint set to the given
	 * height.
	 */
	private void createSpacer(Composite parent, int height, int horizontalSpan) {
		Label label = fToolkit.createLabel(parent, ""); //$NON-NLS-1$
		TableWrapData tableWrapData = new TableWrapData(128, TableWrapData.TOP, 1, horizontalSpan);
		tableWrapData.heightHint = height;
		label.setLayoutData(tableWrapData);
	}

	/**
	 * Initial focus goes to the select workspace button.
	 */
	public Control getFocusControl() {
		return fSelectWorkspaceButton;
	}

	protected String getContextHelpId() {
		return "com.ibm.team.build.ui.editor_builddefinitionsystemibmiantjazzscm2"; //$NON-NLS-1$
	}

	/**
	 * Lazily creates one listener and caches it. On each modification it copies the control's four
	 * strings into the configuration properties, marks dirty only when the element exists, and
	 * then validates either way.
	 */
	protected ProjectMappingControlListener getProjectMappingControlListener() {
		if (fProjectMappingControlListener != null)
			return fProjectMappingControlListener;
		fProjectMappingControlListener = new ProjectMappingControlListener() {
			public void projectMappingModified() {
				String buildProjects = projMapControl.getBuildProperty();
				String buildOrders = projMapControl.getBuildOrderProperty();
				String loadLibrary = projMapControl.getLoadLibProperty();
				String targetLibrary = projMapControl.getTargetLibProperty();

				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm.iant");

				if (element != null) {
					IConfigurationProperty buildProperty = element.getConfigurationProperty("teami.scm.buildProjects");
					IConfigurationProperty loadProperty = element.getConfigurationProperty("teami.scm.projectLoadDirectory");
					IConfigurationProperty targetProperty = element.getConfigurationProperty("teami.scm.projectTargetDirectory");
					IConfigurationProperty buildOrderProperty = element
							.getConfigurationProperty("teami.scm.projectBuildOrder");

					buildProperty.setValue(buildProjects);
					buildOrderProperty.setValue(buildOrders);
					loadProperty.setValue(loadLibrary);
					targetProperty.setValue(targetLibrary);

					setDirty(true);
				}

				validate();
			}
		};
		return fProjectMappingControlListener;
	}

	/**
	 * Lazily creates one cached listener that copies the control's base library string into
	 * "teami.scm.baseLibraries", marks dirty only when the element exists, and validates either
	 * way.
	 */
	protected BaseLibraryListControlListener getBaseLibraryListControlListener() {
		if (fBaseLiblControlListener != null)
			return fBaseLiblControlListener;
		fBaseLiblControlListener = new BaseLibraryListControlListener() {
			@Override
			public void baseLibraryListModified() {
				String baseLibraries = baseLiblControl.getBaseLibraryListProperty();

				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm.iant");

				if (element != null) {
					IConfigurationProperty baseLiblProperty = element.getConfigurationProperty("teami.scm.baseLibraries");
					baseLiblProperty.setValue(baseLibraries);

					setDirty(true);
				}

				validate();
			}

		};
		return fBaseLiblControlListener;
	}

	@Override
	public void dispose() {
		super.dispose();

		// With the handle cleared, a project listing that starts afterwards returns empty lists
		// instead of querying the repository.
		workspaceHandle = null;
		if (projMapControl != null && fProjectMappingControlListener != null) {
			// Removes the cached mapping listener before cleanup; both steps happen only if the
			// control and the listener were created.
			projMapControl.removeListener(fProjectMappingControlListener);
			projMapControl.cleanup(); // Clean up resources
		}
	}
}
