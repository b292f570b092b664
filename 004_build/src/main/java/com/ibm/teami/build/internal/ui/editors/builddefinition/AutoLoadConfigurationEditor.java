/*
 * Provides the build-definition editor page that ties an auto-load build to one repository
 * workspace. It shows the chosen workspace's name, lets the user pick an existing workspace or
 * create a new one, and stores the choice as the workspace UUID property of the definition working
 * copy. setWorkingCopy must run before createContent, because creating the widgets reads that
 * property. When the property is set, a background job fetches the workspace and posts its name
 * back to the UI thread. Selecting and creating both go through setWorkspace, which updates the
 * property, text, validation and dirty state, then may show an owner warning and start a check for
 * unmapped projects.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.common.builddefinition.BuildConfigurationRegistry;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.internal.ui.jobs.TeamBuildJob;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.filesystem.ui.WORKSPACES_OR_STREAMS;
import com.ibm.team.filesystem.ui.WorkspaceAndStreamSelectionDialog;
import com.ibm.team.filesystem.ui.views.TeamPlaceEditorInput;
import com.ibm.team.filesystem.ui.views.TeamPlacePart2;
import com.ibm.team.filesystem.ui.wizards.newworkspace.NewWorkspaceWizard;
import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.rcp.ui.parts.impl.IPartResult;
import com.ibm.team.repository.rcp.ui.utils.UIContext;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IReadScope;
import com.ibm.teami.build.ui.BuildUIPlugin;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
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
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class AutoLoadConfigurationEditor extends AbstractConfigurationElementEditor {

	/**
	 * Preference key read by shouldShowWorkspaceOwnerWarning and written by the don't-show check
	 * box; true means the owner warning appears after a workspace is chosen.
	 */
	public static final String PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING = "showWorkspaceOwnerWarning"; //$NON-NLS-1$

	/**
	 * Definition being edited, set by setWorkingCopy; its workspace UUID property is what this
	 * page reads on creation and writes on selection.
	 */
	private IBuildDefinition fBuildDefinitionWorkingCopy;
	protected FormToolkit fToolkit;
	protected Hyperlink fWorkspaceTitleHyperlink;
	protected Text fWorkspaceNameText;
	protected Button fSelectWorkspaceButton;
	protected Button fCreateWorkspaceButton;
	/**
	 * Workspace currently shown, set by the fetch job or by setWorkspace, and opened by the
	 * hyperlink.
	 */
	protected IWorkspace fWorkspace;

	/**
	 * The link's own color and the name field's color are captured at creation so the link can be
	 * made to look like plain text while no workspace is set.
	 */
	protected Color fEnabledHyperlinkForegroundColor;
	protected Color fDisabledHyperlinkForegroundColor;
	/**
	 * Check box inside the owner warning dialog, replaced each time that dialog builds its custom
	 * area.
	 */
	protected Button fDontShowWarningButton;
	/**
	 * True when the definition contains the auto-load configuration element, as computed in
	 * setWorkingCopy.
	 */
	private boolean autoload = false;

	public AutoLoadConfigurationEditor(String elementId, String title) {
		super(elementId, title);
		// The default makes the owner warning show until the user opts out; setDefault leaves any
		// value the user already stored in place.
		BuildUIPlugin.getDefault().getPreferenceStore().setDefault(AutoLoadConfigurationEditor.PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING, true);
	}

	@Override
	public void createContent(Composite parent, FormToolkit toolkit) {		

		fToolkit = toolkit;

		TableWrapLayout layout = new TableWrapLayout();
		layout.verticalSpacing = 15; 
		parent.setLayout(layout);
		Label l = fToolkit.createLabel(parent,				
				BuildDefinitionEditorMessages.AutoLoadConfigurationEditor_SYSTEMIAUTOLOAD_LABEL,		
				SWT.WRAP);
		l.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		l.setLayoutData(new TableWrapData(TableWrapData.LEFT,TableWrapData.TOP,1,1));

		createWorkspaceNameWidgets(parent);				
	}

	protected void createWorkspaceNameWidgets(Composite parent) {		
		createSpacer(parent, 1, 1);
		Section section = fToolkit.createSection(parent, ExpandableComposite.TITLE_BAR | Section.DESCRIPTION);		 
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		section.setLayout(new TableWrapLayout());
		section.setText(BuildDefinitionEditorMessages.AutoLoadConfigurationEditor_SECTION_TEXT_REPOSITORY);
		section.setDescription(BuildDefinitionEditorMessages.AutoLoadConfigurationEditor_DESCRIPTION);

		Composite composite = fToolkit.createComposite(section);
		composite.setLayoutData(new TableWrapData());
		TableWrapLayout layout = new TableWrapLayout();
		// Four columns hold the hyperlink label, the read-only name field, the select button and
		// the create button.
		layout.numColumns = 4;
		layout.horizontalSpacing = 10;
		composite.setLayout(layout);
		section.setClient(composite);

		fWorkspaceTitleHyperlink = fToolkit.createHyperlink(composite,
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_LABEL, SWT.NONE);
		fWorkspaceTitleHyperlink.addHyperlinkListener(getWorkspaceHyperlinkListener());
		// Read before any disabling, so this is the link's enabled color.
		fEnabledHyperlinkForegroundColor = fWorkspaceTitleHyperlink.getForeground();
		fWorkspaceTitleHyperlink.setLayoutData(new TableWrapData());

		fWorkspaceNameText = fToolkit.createText(composite, "", SWT.NONE); //$NON-NLS-1$
		fDisabledHyperlinkForegroundColor = fWorkspaceNameText.getForeground();
		// The field is display only; the workspace changes only through the select and create
		// buttons.
		fWorkspaceNameText.setEnabled(false);
		fWorkspaceNameText.setEditable(false);
		TableWrapData layoutData = new TableWrapData(TableWrapData.FILL_GRAB,TableWrapData.TOP);
		fWorkspaceNameText.setLayoutData(layoutData);	

		fSelectWorkspaceButton = fToolkit.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SELECT_WORKSPACE_BUTTON_TITLE, SWT.NONE);
		fSelectWorkspaceButton.addSelectionListener(getSelectWorkspaceListener());
		fSelectWorkspaceButton.setLayoutData(new TableWrapData());

		fCreateWorkspaceButton = fToolkit.createButton(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_CREATE_WORKSPACE_BUTTON_TITLE, SWT.NONE);
		fCreateWorkspaceButton.addSelectionListener(getCreateWorkspaceListener());
		fCreateWorkspaceButton.setLayoutData(new TableWrapData());

		IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID"); //$NON-NLS-1$
		// An empty UUID means no workspace is chosen yet, so the field stays blank and validate
		// reports the required-field error.
		if (property.getValue().length() == 0) {
			setWorkspaceNameText("", false); //$NON-NLS-1$
			return;
		}

		// Pending text stays in place while the fetch runs; the hyperlink stays disabled until a
		// name arrives.
		setWorkspaceNameText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PENDING, false);

		//Fetch the workspace, in a try to get the workspace name
		final IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(property.getValue()), null);
		String jobName = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_FETCHING_JOB_NAME;
		// The fetch runs on a job thread, and its result is applied on the UI thread through
		// asyncExec.
		Job job = new TeamBuildJob(jobName, true, getTeamRepository()) {
			@Override
			protected IStatus runProtected(IProgressMonitor monitor) throws Exception {
				final IWorkspace workspace = fetchWorkspace(workspaceHandle, monitor);
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// A workspace chosen while the fetch ran has replaced the stored UUID.
						if (workspace.getItemId().getUuidValue().equals(fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID").getValue())) { //$NON-NLS-1$
							fWorkspace = workspace;
							// handleUpdateWorkspaceText queues one more asyncExec, which checks
							// that the field is not disposed before writing the name.
							handleUpdateWorkspaceText(workspace.getName());
						}
					}
				});
				return Status.OK_STATUS;
			}
			@Override
			protected void jobFinished(IStatus status) {
				// Only ERROR severity is reported; handleFetchFailed picks the deleted-workspace
				// message for an ItemNotFoundException and the generic fetch error otherwise.
				if (status.getSeverity() == IStatus.ERROR) {
					handleFetchFailed(status);
				}
			}
		};

		job.schedule();

	}

	/**
	 * Adds an empty label whose heightHint sets the vertical gap, spanning horizontalSpan columns.
	 */
	private void createSpacer(Composite parent, int height, int horizontalSpan) {
		Label label = fToolkit.createLabel(parent, ""); //$NON-NLS-1$
		TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP, 1, horizontalSpan);
		tableWrapData.heightHint = height;
		label.setLayoutData(tableWrapData);
	}

	protected void handleFetchFailed(final IStatus status) {
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {				
				// The editor may close before this runnable runs, so the disposed check keeps it
				// from writing to a dead widget.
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

	private void setWorkspaceTitleHyperlinkEnablement(boolean enabled) {
		// When disabled, the link takes the name field's color and loses its underline, so it
		// reads as a plain label.
		fWorkspaceTitleHyperlink.setForeground(enabled ? fEnabledHyperlinkForegroundColor : fDisabledHyperlinkForegroundColor);
		fWorkspaceTitleHyperlink.setUnderlined(enabled);
		fWorkspaceTitleHyperlink.setEnabled(enabled);
	}

	/**
	 * Keeps the text, the field's enablement and the link in step; workspaceSet is true only for a
	 * real workspace name, and false for blank, pending or error text.
	 */
	private void setWorkspaceNameText(String text, boolean workspaceSet) {				
		fWorkspaceNameText.setText(text);
		fWorkspaceNameText.setEnabled(workspaceSet);
		setWorkspaceTitleHyperlinkEnablement(workspaceSet);			
	}	

	protected IHyperlinkListener getWorkspaceHyperlinkListener() {
		return new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				openWorkspaceEditor();						
			}				
		};
	}

	/**
	 * Does nothing without an active window and page; it opens fWorkspace, which is set whenever
	 * the link is enabled.
	 */
	protected void openWorkspaceEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page= window.getActivePage();
			if (page != null) {						
				TeamPlacePart2.open(page, TeamPlaceEditorInput.newForEdit(AbstractPlaceWrapper.newWrapper(fWorkspace)));
			}
		}			
	}

	protected IWorkspace fetchWorkspace(IWorkspaceHandle workspaceHandle, IProgressMonitor monitor) throws TeamRepositoryException {
		// Blocking repository call, made from the fetch job rather than the UI thread.
		return (IWorkspace) getTeamRepository().itemManager().fetchCompleteItem(workspaceHandle, IItemManager.DEFAULT, monitor);
	}

	protected void handleUpdateWorkspaceText(final String workspaceName) {
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
				if (!fWorkspaceNameText.isDisposed()) {
					setWorkspaceNameText(workspaceName, true);
				}
			}
		});
	}

	@Override
	public boolean validate() {
		boolean isValid = true;
		// Only blank or whitespace-only text counts as missing; any other shown text, including
		// the pending and error messages, passes.
		if (fWorkspaceNameText.getText().trim().length() == 0) {			
			addErrorMessageForRequiredField(fWorkspaceNameText, 
					BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_REQUIRED, fWorkspaceNameText);
			isValid = false;
		} else {
			removeErrorMessage(fWorkspaceNameText, fWorkspaceNameText);
		}
		// The page-level error marker follows the result of this check.
		setPageErrorIndicator(!isValid);

		return isValid;
	}

	@Override
	public void setWorkingCopy(IBuildDefinition definition) {
		fBuildDefinitionWorkingCopy = definition;
		// The presence of the auto-load element decides whether the pre-build element may be added
		// below.
		autoload = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.autoload")!=null; //$NON-NLS-1$
		// Runs only when auto-load is present and the pre-build element is missing, so reopening a
		// definition that already has that element keeps its stored settings.
		if (autoload && fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.autoloadprebuild")==null) { //$NON-NLS-1$
			IBuildConfigurationElement element = BuildConfigurationRegistry.getInstance().getBuildConfigurationElement("com.ibm.teami.build.autoloadprebuild"); //$NON-NLS-1$			
			fBuildDefinitionWorkingCopy.initializeConfiguration(element);
			IBuildProperty property =fBuildDefinitionWorkingCopy.getProperty("team.scm.clearDestinationBeforeFetch"); //$NON-NLS-1$
			// Stored as "false"/"true" strings: do not clear the destination, fetch only changes,
			// accept before fetch, and build only when there are changes.
			property.setValue(new Boolean(false).toString());
			property =fBuildDefinitionWorkingCopy.getProperty("team.scm.fetchChangesOnly"); //$NON-NLS-1$
			property.setValue(new Boolean(true).toString());
			property =fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch"); //$NON-NLS-1$
			property.setValue(new Boolean(true).toString());
			property =fBuildDefinitionWorkingCopy.getProperty("team.scm.buildOnlyIfChanges"); //$NON-NLS-1$
			property.setValue(new Boolean(true).toString());
		}
		
	}

	protected SelectionListener getSelectWorkspaceListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A cancelled chooser yields null, which setWorkspace ignores.
				setWorkspace(openWorkspaceChooserDialog(fWorkspaceTitleHyperlink.getShell(), getTeamRepository()));
			}			
		};
	}

	protected SelectionListener getCreateWorkspaceListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openWorkspaceCreationDialog();
			}			
		};
	}

	protected void setWorkspace(IWorkspace workspace) {
		// Null means nothing was chosen, and the page state stays as it was.
		if (workspace != null) {			
			fWorkspace = workspace;
			IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID"); //$NON-NLS-1$
			// The property is updated first because shouldShowMappingWarning later rebuilds the
			// workspace handle from this stored UUID.
			property.setValue(workspace.getItemId().getUuidValue());	
			setWorkspaceNameText(workspace.getName(), true);
			// Called after the text is set, so the required-field error clears for the new name.
			validate();
			setDirty(true);

			//Show the workspace owner warning unless the user turned it off
			if (shouldShowWorkspaceOwnerWarning()) {
				Dialog dialog = getWorkspaceOwnerWarningDialog();
				// open blocks until the dialog closes and returns the index of the pressed button.
				int result = dialog.open();
				//Button index 0 is the open workspace button
				if (result == 0) {
					openWorkspaceEditor();
				}
			}
			//Check in the background for unmapped projects, to warn the user about mapping projects and project libraries
			new Thread(){
				@Override
				public void run(){
					// The repository query runs off the UI thread; only the dialog is posted back
					// through asyncExec.
					if (shouldShowMappingWarning()){
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								// The editor may close before the background check finishes.
								if (fWorkspaceNameText.isDisposed()) return;
								Dialog dialog = getProjectLibraryMappingWarningDialog();
								dialog.open();
							}
						});

					}
				}
			}.start();
		}
	}		
	
	private boolean shouldShowMappingWarning(){
		// The handle is rebuilt from the stored UUID, so the check covers the workspace most
		// recently set.
		IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID").getValue()), null); //$NON-NLS-1$
		try {
			// Returns true only when at least one project is not mapped; any exception is printed
			// and counts as no warning.
			if (!FileSystemIUtil.getInstance().getNonMappedIProjects(workspaceHandle, getTeamRepository(), null).isEmpty()){
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	protected Dialog getProjectLibraryMappingWarningDialog() {
		return new MessageDialog(fWorkspaceTitleHyperlink.getShell(), BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_TITLE, 
				null, 
				BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_MESSAGE,
				MessageDialog.INFORMATION, 
				new String[] { IDialogConstants.OK_LABEL }, 
				0) {		
		};	
	}

	private boolean shouldShowWorkspaceOwnerWarning() {
		return BuildUIPlugin.getDefault().getPreferenceStore().getBoolean(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING);
	}

	protected Dialog getWorkspaceOwnerWarningDialog() {		
		// Button index 0 opens the workspace and index 1 is OK, which is also the default button.
		return new MessageDialog(fWorkspaceTitleHyperlink.getShell(), BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_OWNER_WARNING_TITLE, 
				null, 
				BuildDefinitionEditorMessages.AutoLoadConfigurationEditor_WORKSPACE_OWNER_WARNING_MESSAGE, 
				MessageDialog.INFORMATION, 
				new String[] { BuildDefinitionEditorMessages.JazzScmConfigurationEditor_OPEN_WORKSPACE_BUTTON, IDialogConstants.OK_LABEL }, 
				1) {
			@Override
			protected Control createCustomArea(Composite parent) {
				// Used to add a space between the message and the don't ask button
				new Label(parent, SWT.NONE);
				// Kept in a field so the selection listener can read its check state.
				fDontShowWarningButton = new Button(parent, SWT.CHECK);
				fDontShowWarningButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_DONT_SHOW_WARNING_AGAIN);
				fDontShowWarningButton.addSelectionListener(getDontShowWarningButtonListener());
				return fDontShowWarningButton;
			}			
		};			
	}

	protected SelectionListener getDontShowWarningButtonListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {					
				// Stores the inverse of the check state, so checked means don't show; saving
				// persists it at once.
				BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING, !fDontShowWarningButton.getSelection());					
				BuildUIPlugin.getDefault().savePluginPreferences();
			}			
		};
	}

	protected IWorkspace openWorkspaceChooserDialog(Shell shell, ITeamRepository teamRepository) {
		// Limited to workspaces only, and the wrapper is null when the user cancels.
		AbstractPlaceWrapper wrapper = WorkspaceAndStreamSelectionDialog.getWorkspaceOrStream(shell, teamRepository, null, null, WORKSPACES_OR_STREAMS.WORKSPACES, false, null, null);
		if (wrapper != null) {
			return wrapper.getWorkspace();
		}
	
		return null;
	}

	protected void openWorkspaceCreationDialog() {
		// The wizard's result callback sends the new workspace through setWorkspace, the same path
		// a selection takes, and the created workspace gets public read scope.
		NewWorkspaceWizard wizard = new NewWorkspaceWizard(UIContext.createPartContext(this), getTeamRepository(), false, new IPartResult<AbstractPlaceWrapper>() {
			public void setResult(AbstractPlaceWrapper result) {
				setWorkspace(result.getWorkspace());				
			}			
		}, true, IReadScope.FACTORY.createPublicScope());

		WizardDialog dialog = new WizardDialog(fWorkspaceTitleHyperlink.getShell(), wizard);
		dialog.open();
	}

	@Override
	public Control getFocusControl() {
		// The select button is the focus target because the name field is disabled.
		return fSelectWorkspaceButton;
	}

	@Override
	protected String getContextHelpId() {
		return "com.ibm.team.build.ui.editor_builddefinitionautoload"; //$NON-NLS-1$
	}
}
