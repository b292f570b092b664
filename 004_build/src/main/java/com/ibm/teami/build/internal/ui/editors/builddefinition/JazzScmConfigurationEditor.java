/*
 * Provides the build definition editor page for Jazz SCM settings. The user picks the repository
 * workspace the build uses and the load and accept options, and each choice is written straight
 * into the build definition working copy as a string property, after which the editor is marked
 * dirty. setWorkingCopy must be called before createContent, because building the widgets reads
 * the working copy's properties. When a workspace UUID is already stored, a background job fetches
 * the workspace and posts its name to the display thread. Choosing or creating a workspace goes
 * through setWorkspace, which may show an owner warning (controlled by a preference) and a project
 * mapping warning.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import java.util.List;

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
import org.eclipse.jface.preference.IPreferenceStore;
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
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Configuration editor for build definition's Jazz SCM.
 */
public class JazzScmConfigurationEditor extends AbstractConfigurationElementEditor {

    /**
     * Preference key whose default is set to true in the constructor; the "don't show again"
     * checkbox in the owner warning dialog stores false here.
     */
    public static final String PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING = "showWorkspaceOwnerWarning"; //$NON-NLS-1$
    /**
     * Working copy that every listener reads and writes through getProperty; it stays null until
     * setWorkingCopy is called.
     */
    private IBuildDefinition fBuildDefinitionWorkingCopy;
    
    protected Button fLoadEverythingButton;
    protected Button fLoadChangesOnlyButton;
    protected Button fClearBeforeLoadButton;
    protected Button fAcceptBeforeLoadButton;
    /**
     * Nested under the accept option and bound to team.scm.buildOnlyIfChanges, the same property
     * as fLoadAndBuildOnlyIfChanges_ChangesButton; the two listeners keep both checkboxes in the
     * same selected state.
     */
    protected Button fLoadAndBuildOnlyIfChanges_EverythingButton;
    protected Button fLoadAndBuildOnlyIfChanges_ChangesButton;

    protected FormToolkit fToolkit;
    protected Hyperlink fWorkspaceTitleHyperlink;
    protected Text fWorkspaceNameText;
    protected Button fSelectWorkspaceButton;
    protected Button fCreateWorkspaceButton;
    /**
     * Last workspace fetched or chosen; openWorkspaceEditor opens this item, and it is null until
     * a fetch or selection completes.
     */
    protected IWorkspace fWorkspace;
    /**
     * Captured from the hyperlink when it is created, before any disablement, so enabling the link
     * later can restore its original color.
     */
    protected Color fEnabledHyperlinkForegroundColor;
    /**
     * Taken from the name text field just before that field is disabled, so a disabled hyperlink
     * is drawn like the plain text.
     */
    protected Color fDisabledHyperlinkForegroundColor;
    /**
     * Recreated each time the owner warning dialog builds its custom area; its listener reads the
     * current instance.
     */
    protected Button fDontShowWarningButton;
    
    /**
     * setDefault only changes the default value, so a false value the user has already stored
     * still wins.
     */
    public JazzScmConfigurationEditor(String elementId, String title) {
        super(elementId, title);
        
        // Set the default preference for showing the warning message when a build definition is assigned to a workspace owned
        // by someone else.
        IPreferenceStore preferenceStore = BuildUIPlugin.getDefault().getPreferenceStore();
        preferenceStore.setDefault(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING, true);        
    }

    @Override
    public void createContent(Composite parent, FormToolkit toolkit) {
        // Kept in a field because the helper methods below create all of their widgets through
        // this toolkit.
        fToolkit = toolkit;
        TableWrapLayout layout = new TableWrapLayout();
        layout.verticalSpacing = 15;
        parent.setLayout(layout);
        
        // Order sets the layout: the workspace section appears above the load options section.
        createWorkspaceNameWidgets(parent);
        createLoadAndAcceptOptionsWidgets(parent);

    }
    
    /**
     * Builds the workspace row and, if a UUID is already stored, starts the asynchronous fetch
     * that fills in the name.
     */
    protected void createWorkspaceNameWidgets(Composite parent) {
        // create the workspace section
        Section section = fToolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
        TableWrapData td = new TableWrapData(TableWrapData.FILL_GRAB);
        section.setLayoutData(td);
        section.setLayout(new TableWrapLayout());
        section.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_TEXT_REPOSITORY);
        section.setDescription(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_DESCRIPTION);
        
        // add section content
        Composite client = fToolkit.createComposite(section);
        td = new TableWrapData();
        client.setLayoutData(td);
        
        TableWrapLayout clientLayout = new TableWrapLayout();
        // Four columns hold, left to right, the hyperlink, the name text, the select button and
        // the create button.
        clientLayout.numColumns = 4;
        clientLayout.horizontalSpacing = 10;
        client.setLayout(clientLayout);
        section.setClient(client);
        
        fWorkspaceTitleHyperlink = fToolkit.createHyperlink(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_LABEL, SWT.NONE);
        fWorkspaceTitleHyperlink.addHyperlinkListener(getWorkspaceHyperlinkListener());
        fEnabledHyperlinkForegroundColor = fWorkspaceTitleHyperlink.getForeground();
        td = new TableWrapData();
        fWorkspaceTitleHyperlink.setLayoutData(td);
        
        fWorkspaceNameText = fToolkit.createText(client, "", SWT.NONE); //$NON-NLS-1$
        fDisabledHyperlinkForegroundColor = fWorkspaceNameText.getForeground();
        // The name field is never typed into; only setWorkspaceNameText fills it, and validate
        // reads it to decide whether a workspace is set.
        fWorkspaceNameText.setEnabled(false);
        fWorkspaceNameText.setEditable(false);
        td = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
        fWorkspaceNameText.setLayoutData(td);
        
        fSelectWorkspaceButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SELECT_WORKSPACE_BUTTON_TITLE, SWT.NONE);
        fSelectWorkspaceButton.addSelectionListener(getSelectWorkspaceListener());
        td = new TableWrapData();
        fSelectWorkspaceButton.setLayoutData(td);
        
        fCreateWorkspaceButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_CREATE_WORKSPACE_BUTTON_TITLE, SWT.NONE);
        fCreateWorkspaceButton.addSelectionListener(getCreateWorkspaceListener());
        td = new TableWrapData();
        fCreateWorkspaceButton.setLayoutData(td);

        IBuildProperty workspaceProperty = fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID"); //$NON-NLS-1$
        // An empty UUID means no workspace has been chosen: the text is blank and the hyperlink
        // disabled, so validate reports the required field.
        if (workspaceProperty.getValue().length() == 0) {
            setWorkspaceNameText("", false); //$NON-NLS-1$
        } else {
            // set initial text to pending
            setWorkspaceNameText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PENDING, false);

            // retrieve the workspace
            final IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(workspaceProperty.getValue()), null);
            String jobName = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_FETCHING_JOB_NAME;
            // The fetch runs in a background job. fWorkspace is assigned on the display thread,
            // and only while the fetched workspace is still the one stored.
            Job workspaceJob = new TeamBuildJob(jobName, true, getTeamRepository()) {
                
                protected IStatus runProtected(IProgressMonitor monitor) throws Exception {
                    // If this call throws, no runnable is queued and fWorkspace keeps its old
                    // value; the error status reaches jobFinished instead.
                    final IWorkspace workspace = fetchWorkspace(workspaceHandle, monitor);
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            // A workspace chosen while the fetch ran has replaced the stored UUID.
                            if (workspace.getItemId().getUuidValue().equals(fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID").getValue())) { //$NON-NLS-1$
                                fWorkspace = workspace;
                                // handleUpdateWorkspaceText posts a further runnable, so the text
                                // changes on a later display cycle and only if the field still
                                // exists.
                                handleUpdateWorkspaceText(workspace.getName());
                            }
                        }
                    });
                    return Status.OK_STATUS;
                }
                
                protected void jobFinished(IStatus status) {
                    // Only ERROR severity produces a message; any other status leaves the pending
                    // text in place.
                    if (status.getSeverity() == IStatus.ERROR) {
                        handleFetchFailed(status);
                    }
                }
            };
            
            workspaceJob.schedule();
        }
    }
    
    /**
     * Called from the job's completion, so the widget update is posted to the display thread and
     * skipped if the editor has been closed meanwhile.
     */
    protected void handleFetchFailed(final IStatus status) {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                if (!fWorkspaceNameText.isDisposed()) {
                    String msg = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_ERROR_FETCHING;
                    // A missing item gets the deleted-workspace message; every other failure gets
                    // the generic fetch error, and both leave the hyperlink disabled.
                    if (status.getException() instanceof ItemNotFoundException) {
                        msg = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_DELETED;
                    }
                    setWorkspaceNameText(msg, false);
                }
            }
        });
    }
    
    /**
     * Disabling swaps in the text field's color and removes the underline, so the link looks like
     * an ordinary label.
     */
    private void setWorkspaceTitleHyperlinkEnablement(boolean b) {
        fWorkspaceTitleHyperlink.setForeground(b ? fEnabledHyperlinkForegroundColor : fDisabledHyperlinkForegroundColor);
        fWorkspaceTitleHyperlink.setUnderlined(b);
        fWorkspaceTitleHyperlink.setEnabled(b);
    }
    
    /**
     * Single place that sets the name text together with the hyperlink state; false is passed for
     * the blank, pending and error texts so none of them can be clicked.
     */
    private void setWorkspaceNameText(String text, boolean isWorkspaceSet) {
        fWorkspaceNameText.setText(text);
        fWorkspaceNameText.setEnabled(isWorkspaceSet);
        setWorkspaceTitleHyperlinkEnablement(isWorkspaceSet);
    }
    
    /**
     * Builds the collapsible load section; the radio pair chooses between fetching only changes
     * and fetching everything, each with nested checkboxes.
     */
    private void createLoadAndAcceptOptionsWidgets(Composite parent) {
        
        // A spacer 5 pixels high in one column of the parent layout, separating the two sections.
        createSpacer(parent, 5, 1);

        // Create the Load and Accept Option section
        Section section = fToolkit.createSection(parent, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED | Section.DESCRIPTION);
        TableWrapData td = new TableWrapData(TableWrapData.FILL);
        section.setLayoutData(td);
        section.setLayout(new TableWrapLayout());
        section.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_TEXT_LOAD);
        section.setDescription(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_SECTION_DESC_LOAD);
        
        // add client instances to the section
        Composite client = fToolkit.createComposite(section);
        td = new TableWrapData();
        client.setLayoutData(td);
        
        TableWrapLayout layout = new TableWrapLayout();
        layout.numColumns = 4;
        layout.horizontalSpacing = 10;
        client.setLayout(layout);    
        section.setClient(client);     
        
        
        // Add the fetch-changes-only option.
        IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.fetchChangesOnly"); //$NON-NLS-1$
        fLoadChangesOnlyButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_FETCH_CHANGES_DESC, SWT.RADIO);
        // Arguments are align, valign, row span and column span; spanning all four columns gives
        // each option its own row.
        td = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 4);
        fLoadChangesOnlyButton.setLayoutData(td);
        // Boolean.valueOf gives true only for "true", ignoring case, so an empty or unset value
        // leaves this radio off and the everything radio on.
        fLoadChangesOnlyButton.setSelection(Boolean.valueOf(property.getValue()));
        fLoadChangesOnlyButton.addSelectionListener(getLoadChangesOnlySelectionListener());        

        // Add a suboption for fetch-changes-only of "build only if changes included".
        property = fBuildDefinitionWorkingCopy.getProperty("team.scm.buildOnlyIfChanges"); //$NON-NLS-1$
        fLoadAndBuildOnlyIfChanges_ChangesButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_BUILD_ONLY_IF_CHANGES_CHANGES_DESC, SWT.CHECK);
        td = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 4);
        // A 30 pixel indent shows this checkbox as a sub-option of the changes-only radio.
        td.indent = 30;
        fLoadAndBuildOnlyIfChanges_ChangesButton.setLayoutData(td);
        fLoadAndBuildOnlyIfChanges_ChangesButton.setSelection(Boolean.valueOf(property.getValue()));
        fLoadAndBuildOnlyIfChanges_ChangesButton.addSelectionListener(getBuildOnlyIfChanges_ChangesSelectionListener());
                
        // Add the fetch-everything option.
        property = fBuildDefinitionWorkingCopy.getProperty("team.scm.fetchChangesOnly"); //$NON-NLS-1$
        fLoadEverythingButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_FETCH_EVERYTHING_DESC, SWT.RADIO);
        td = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 4);
        fLoadEverythingButton.setLayoutData(td);
        // The same property is read again and negated, so exactly one of the two radios starts
        // selected.
        fLoadEverythingButton.setSelection(!Boolean.valueOf(property.getValue()));
        // Both radios share this listener; it reads only fLoadChangesOnlyButton, so the outcome is
        // the same whichever radio fires the event.
        fLoadEverythingButton.addSelectionListener(getLoadChangesOnlySelectionListener());

        // Add the clear-destination-before-fetch sub-option.
        property = fBuildDefinitionWorkingCopy.getProperty("team.scm.clearDestinationBeforeFetch"); //$NON-NLS-1$
        fClearBeforeLoadButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_CLEAR_DESTINATION_DESC, SWT.CHECK);
        td = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 4);
        td.indent = 30;
        fClearBeforeLoadButton.setLayoutData(td);
        fClearBeforeLoadButton.setSelection(Boolean.valueOf(property.getValue()));
        fClearBeforeLoadButton.addSelectionListener(getClearBeforeLoadSelectionListener());
                
        // Add the accept-before-fetch sub-option.
        property = fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch"); //$NON-NLS-1$
        fAcceptBeforeLoadButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_ACCEPT_DESC, SWT.CHECK);
        td = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 4);
        td.indent = 30;
        fAcceptBeforeLoadButton.setLayoutData(td);
        fAcceptBeforeLoadButton.setSelection(Boolean.valueOf(property.getValue()));
        fAcceptBeforeLoadButton.addSelectionListener(getAcceptBeforeLoadSelectionListener());
                
        // Add a sub-option to the accept-before-fetch option of "Build only if changes included."
        // This enables the option "build only if changes included" subject to the state of the accept-before-fetch option above
        property = fBuildDefinitionWorkingCopy.getProperty("team.scm.buildOnlyIfChanges"); //$NON-NLS-1$
        fLoadAndBuildOnlyIfChanges_EverythingButton = fToolkit.createButton(client, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_BUILD_ONLY_IF_CHANGES_EVERYTHING_DESC, SWT.CHECK);
        td = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 4);
        // A 60 pixel indent nests this checkbox one level deeper, under the accept option.
        td.indent = 60;
        fLoadAndBuildOnlyIfChanges_EverythingButton.setLayoutData(td);
        fLoadAndBuildOnlyIfChanges_EverythingButton.setSelection(Boolean.valueOf(property.getValue()));
        fLoadAndBuildOnlyIfChanges_EverythingButton.addSelectionListener(getBuildOnlyIfChanges_EverythingSelectionListener());
        // The box can only be ticked while accept-before-load is on; enableLoadWidgets below may
        // disable it again.
        fLoadAndBuildOnlyIfChanges_EverythingButton.setEnabled(fAcceptBeforeLoadButton.getSelection());
        
        // If changes were to be fetched, then enable configuration options associated with fetching changes.  Otherwise, disable them.
        enableLoadWidgets(fLoadChangesOnlyButton.getSelection());
    }

    protected IHyperlinkListener getWorkspaceHyperlinkListener() {
        return new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                openWorkspaceEditor();
            }
        };
    }
    
    /**
     * Does nothing when there is no active window or page; it relies on fWorkspace, which is set
     * before the hyperlink is enabled.
     */
    protected void openWorkspaceEditor() {
        // open the editor for the workspace
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                TeamPlacePart2.open(page, TeamPlaceEditorInput.newForEdit(AbstractPlaceWrapper.newWrapper(fWorkspace)));
            }
        }
    }
    
    /**
     * Blocking repository call, which is why it is only called from the background job in
     * createWorkspaceNameWidgets.
     */
    protected IWorkspace fetchWorkspace(IWorkspaceHandle workspaceHandle, IProgressMonitor monitor) throws TeamRepositoryException {          
        IWorkspace workspace = (IWorkspace) getTeamRepository().itemManager().fetchCompleteItem(workspaceHandle, IItemManager.DEFAULT, monitor);
        return workspace;
    }
    
    /**
     * Can be called from any thread because the text update is posted to the display thread and
     * skipped once the field is disposed.
     */
    protected void handleUpdateWorkspaceText(final String workspaceName) {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                if (!fWorkspaceNameText.isDisposed()) {
                    setWorkspaceNameText(workspaceName, true);
                }
            }
        });
    }
    
    /**
     * The only check is that the workspace name is not blank; trim makes whitespace-only text
     * count as empty, and the page error indicator follows the result.
     */
    public boolean validate() {
        boolean result = true;
        
        // the workspace field is required
        if (fWorkspaceNameText.getText().trim().length() == 0) {
            result = false;
            addErrorMessageForRequiredField(fWorkspaceNameText, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_REQUIRED, fWorkspaceNameText);
        } else {
            removeErrorMessage(fWorkspaceNameText, fWorkspaceNameText);
        }
        
        setPageErrorIndicator(!result);
        return result;
    }
    

    /**
     * Only stores the reference and does not refresh existing widgets, so it has to be called
     * before createContent.
     */
    public void setWorkingCopy(IBuildDefinition definition) {
        this.fBuildDefinitionWorkingCopy = definition;
    }

    
 
    /**
     * Returns a widget selection listener which can be used for a button which opens the standard Jazz build engine
     * workspace chooser dialog
     * 
     * @return a widget selection listener
     */
    protected SelectionListener getSelectWorkspaceListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The chooser returns null when cancelled, and setWorkspace ignores null, so
                // cancelling changes nothing.
                setWorkspace(openWorkspaceChooserDialog(fWorkspaceTitleHyperlink.getShell(), getTeamRepository()));
            }
        };
    }
    
    /**
     * Returns a widget selection listener which can be used for a button which opens the
     * workspace creation wizard
     * 
     * @return a widget selection listener
     */
    protected SelectionListener getCreateWorkspaceListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The wizard hands the created workspace back through its result callback, which
                // calls setWorkspace.
                openWorkspaceCreationDialog();
            }
        };
    }   
    
    /**
     * Steps after a workspace is chosen: store it, write its UUID, show its name, revalidate, mark
     * dirty, then run the optional dialogs. The name must be set before validate, because validate
     * reads the text field.
     */
    protected void setWorkspace(IWorkspace workspace) {
        if (workspace != null) {
            fWorkspace = workspace;
            IBuildProperty workspaceProperty = fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID"); //$NON-NLS-1$
            // Storing the new UUID is what lets an earlier background fetch see it has been
            // superseded and discard its result.
            workspaceProperty.setValue(workspace.getItemId().getUuidValue());
            setWorkspaceNameText(workspace.getName(), true);
            validate();
            setDirty(true);
            if (shouldShowWorkspaceOwnerWarning()) {
                Dialog dialog = getWorkspaceOwnerWarningDialog();
                int result = dialog.open();
                // Index 0 is the "open workspace" button; OK is index 1 and any other result just
                // closes the dialog.
                if (result == 0) {
                    openWorkspaceEditor();
                }
            }
            
            // Check to see if the user has any non-mapped projects that are in the workspace. 
            // If so, put up a warning dialog.
            new Thread() {
                public void run () {
                    if (JazzScmConfigurationEditor.this.shouldShowMappingWarning()) {
                        Display.getDefault().asyncExec(new Runnable() {
                            public void run () {
                                // The editor may have been closed between the check and this
                                // runnable, so the dialog is not opened on disposed widgets.
                                if (JazzScmConfigurationEditor.this.fWorkspaceNameText.isDisposed()) {
                                    return;
                                }
                                Dialog dialog = getProjectLibraryMappingWarningDialog();
                                dialog.open();
                            }
                        });
                    }
                }
            }.start();
        }
    }
    
    /**
     * Returns true only when the lookup for the stored workspace finds at least one non-mapped
     * project; any exception is printed and gives false, so no dialog appears.
     */
    private boolean  shouldShowMappingWarning() {
        final IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) IWorkspace.ITEM_TYPE.createItemHandle(UUID.valueOf(fBuildDefinitionWorkingCopy.getProperty("team.scm.workspaceUUID").getValue()), null); //$NON-NLS-1$
        try {
            List tempList = FileSystemIUtil.getInstance().getNonMappedIProjects(workspaceHandle, getTeamRepository(), null);
            if (tempList.isEmpty()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the preference whose default the constructor set to true.
     */
    private boolean shouldShowWorkspaceOwnerWarning() {
        IPreferenceStore preferenceStore = BuildUIPlugin.getDefault().getPreferenceStore();
        return preferenceStore.getBoolean(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING);
    }
    
    /**
     * Two-button information dialog with OK as the default (index 1) and a "don't show again"
     * checkbox added through createCustomArea.
     */
    protected Dialog getWorkspaceOwnerWarningDialog() {
        Dialog dialog;
        
        dialog = new MessageDialog(fWorkspaceTitleHyperlink.getShell(), BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_OWNER_WARNING_TITLE, null, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_WORKSPACE_OWNER_WARNING_MESSAGE, 
                MessageDialog.INFORMATION, 
                new String[] { BuildDefinitionEditorMessages.JazzScmConfigurationEditor_OPEN_WORKSPACE_BUTTON, IDialogConstants.OK_LABEL }, 1) {
            protected Control createCustomArea(Composite parent) {
                new Label(parent, SWT.NONE);
                fDontShowWarningButton = new Button(parent, SWT.CHECK);
                fDontShowWarningButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_DONT_SHOW_WARNING_AGAIN); 
                
                fDontShowWarningButton.addSelectionListener(getDontShowWarningButtonListener());
                return fDontShowWarningButton;
            }

        };
        return dialog;
    }
    
    /**
     * Information dialog with a single OK button, opened after the non-mapped project check
     * succeeds.
     */
    protected Dialog getProjectLibraryMappingWarningDialog() {
        Dialog dialog;
        
        dialog = new MessageDialog(fWorkspaceTitleHyperlink.getShell(), BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_TITLE, null, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_LIBRARY_MAPPING_WARNING_MESSAGE, 
                MessageDialog.INFORMATION, 
                new String[] { IDialogConstants.OK_LABEL }, 0) {};
        return dialog;
    }
    
    protected SelectionListener getDontShowWarningButtonListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The stored value is inverted: ticking the box writes false, and
                // savePluginPreferences persists it immediately rather than on shutdown.
                BuildUIPlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_SHOW_WORKSPACE_OWNER_WARNING, !fDontShowWarningButton.getSelection());
                BuildUIPlugin.getDefault().savePluginPreferences();
            }
        };
    }
    
    
    /**
     * Like the other option listeners, this one revalidates, copies the checkbox state into the
     * property as "true" or "false", and marks the editor dirty.
     */
    protected SelectionListener getClearBeforeLoadSelectionListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                validate();
                IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.clearDestinationBeforeFetch"); //$NON-NLS-1$
                property.setValue(Boolean.toString(fClearBeforeLoadButton.getSelection()));
                setDirty(true);
            }
        };
    }

    /**
     * Example: choosing changes-only writes fetchChangesOnly=true and forces
     * acceptBeforeFetch=true whatever the accept checkbox shows. Choosing everything with accept
     * unticked writes acceptBeforeFetch=false and clears the nested build-only-if-changes box.
     */
    protected SelectionListener getLoadChangesOnlySelectionListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                validate();
                IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.fetchChangesOnly"); //$NON-NLS-1$
                property.setValue(Boolean.toString(fLoadChangesOnlyButton.getSelection()));
                if (fLoadChangesOnlyButton.getSelection()){
                    property = fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch"); //$NON-NLS-1$
                    property.setValue(Boolean.toString(true));
                } else { // fLoadEverythingButton.getSelection() is true
                    property = fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch"); //$NON-NLS-1$
                    property.setValue(Boolean.toString(fAcceptBeforeLoadButton.getSelection()));
                    if (!fAcceptBeforeLoadButton.getSelection()) {
                        // If "Accept..." is turned off, then disallow the "build only if changes included"
                        fLoadAndBuildOnlyIfChanges_EverythingButton.setSelection(false);
                        // The listener is invoked directly with a null event, which is harmless
                        // because these listeners never read the event; this writes
                        // buildOnlyIfChanges=false and clears the changes-only mirror box.
                        getBuildOnlyIfChanges_EverythingSelectionListener().widgetSelected(null);
                    }
                }
                enableLoadWidgets(fLoadChangesOnlyButton.getSelection());
                setDirty(true);
            }
        };
    }
    
    /**
     * The two groups are complementary: the changes-only sub-option is enabled exactly when the
     * everything sub-options are disabled.
     */
    private void enableLoadWidgets(boolean fetchChanges) {
        enableLoadChangesOptions(fetchChanges);
        enableLoadEverythingOptions(!fetchChanges);
    }
    
    /**
     * Trace: false disables all three checkboxes. True with accept ticked enables the nested box.
     * True with accept unticked leaves the nested box's earlier enabled state unchanged.
     */
    private void enableLoadEverythingOptions(boolean yesOrNo) {
        fClearBeforeLoadButton.setEnabled(yesOrNo);
        fAcceptBeforeLoadButton.setEnabled(yesOrNo);
        if (!yesOrNo) {
            fLoadAndBuildOnlyIfChanges_EverythingButton.setEnabled(yesOrNo);
        }
        if (fAcceptBeforeLoadButton.getSelection()) {
            fLoadAndBuildOnlyIfChanges_EverythingButton.setEnabled(yesOrNo);
        }
    }
    
    private void enableLoadChangesOptions(boolean yesOrNo) {
        fLoadAndBuildOnlyIfChanges_ChangesButton.setEnabled(yesOrNo); 
    }

    /**
     * Ticking accept also ticks and enables the nested build-only-if-changes box, and unticking
     * clears and disables it; calling that box's listener then writes buildOnlyIfChanges and
     * updates its mirror.
     */
    protected SelectionListener getAcceptBeforeLoadSelectionListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                validate();
                IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.acceptBeforeFetch"); //$NON-NLS-1$
                property.setValue(Boolean.toString(fAcceptBeforeLoadButton.getSelection()));
                
                // enable/disable the "build only if changes included" option
               fLoadAndBuildOnlyIfChanges_EverythingButton.setSelection(fAcceptBeforeLoadButton.getSelection());
               fLoadAndBuildOnlyIfChanges_EverythingButton.setEnabled(fAcceptBeforeLoadButton.getSelection()); // can only turn this on if we're accepting
               getBuildOnlyIfChanges_EverythingSelectionListener().widgetSelected(null);
               setDirty(true);
            }
        };
    }
    
    /**
     * Writes the shared buildOnlyIfChanges property and copies the state to the everything-side
     * checkbox so both reflect the same value.
     */
    protected SelectionListener getBuildOnlyIfChanges_ChangesSelectionListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                validate();
                
                IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.buildOnlyIfChanges"); //$NON-NLS-1$
                property.setValue(Boolean.toString(fLoadAndBuildOnlyIfChanges_ChangesButton.getSelection()));
                fLoadAndBuildOnlyIfChanges_EverythingButton.setSelection(fLoadAndBuildOnlyIfChanges_ChangesButton.getSelection());
                setDirty(true);
            }
        };
    }
    
    /**
     * Counterpart of the changes-side listener: same property, and it mirrors its state back to
     * fLoadAndBuildOnlyIfChanges_ChangesButton.
     */
    protected SelectionListener getBuildOnlyIfChanges_EverythingSelectionListener() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                validate();
                
                IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("team.scm.buildOnlyIfChanges"); //$NON-NLS-1$
                property.setValue(Boolean.toString(fLoadAndBuildOnlyIfChanges_EverythingButton.getSelection()));
                fLoadAndBuildOnlyIfChanges_ChangesButton.setSelection(fLoadAndBuildOnlyIfChanges_EverythingButton.getSelection());
                setDirty(true);
            }
        };
    }
    
    /**
     * Opens the standard workspace chooser dialog and returns the selected workspace
     * 
     * @param shell a parent shell
     * @param teamRepository the team repository the build definition belongs to
     * @return the selected workspace, or <code>null</code> if none was selected
     */
    protected IWorkspace openWorkspaceChooserDialog(Shell shell, ITeamRepository teamRepository) {
        
        // Restricted to workspaces, so the wrapper returned always holds a workspace; null means
        // the dialog was cancelled.
        AbstractPlaceWrapper result = WorkspaceAndStreamSelectionDialog.getWorkspaceOrStream(shell, teamRepository, null, null, WORKSPACES_OR_STREAMS.WORKSPACES, false, null, null);
        if (result != null){
            return  result.getWorkspace();
        }
        return null;
    }
    
    protected void openWorkspaceCreationDialog() {
        
        // The wizard uses the editor's part context and a public read scope; its result callback
        // routes the new workspace through setWorkspace.
        NewWorkspaceWizard wizard = new NewWorkspaceWizard(UIContext.createPartContext(this), getTeamRepository(), false, 
                new IPartResult<AbstractPlaceWrapper>() {
                    public void setResult(AbstractPlaceWrapper result) {
                        setWorkspace(result.getWorkspace());
                    }
                }, true, IReadScope.FACTORY.createPublicScope());
        // Modal; when the wizard finishes, setWorkspace runs through the callback before open
        // returns control here.
        WizardDialog wizardDialog = new WizardDialog(fWorkspaceTitleHyperlink.getShell(), wizard);
        wizardDialog.open();
    }
    
    /**
     * Empty label used only for vertical space; heightHint sets its height in pixels.
     */
    private void createSpacer(Composite parent, int amountHeight, int horizontalSpan) {
        Label label = fToolkit.createLabel(parent, ""); //$NON-NLS-1$
        TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE, 1, horizontalSpan);
        tableWrapData.heightHint = amountHeight;
        label.setLayoutData(tableWrapData);
    }	

    /**
     * Focus goes to the select button, which is the first control the user can act on.
     */
    public Control getFocusControl() {
        return fSelectWorkspaceButton;
    }

    protected String getContextHelpId() {
        return "com.ibm.team.build.ui.editor_builddefinitionsystemijazzscm"; //$NON-NLS-1$
    }
    
}
