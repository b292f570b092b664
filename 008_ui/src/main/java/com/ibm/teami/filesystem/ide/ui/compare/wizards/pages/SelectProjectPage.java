/*
 * Lists a repository workspace's components and their project-to-library mappings in a checkbox
 * tree, so the user can pick which ones the compare wizard uses. setWorkspaceSelection creates the
 * workspace metadata and schedules a background job. That job fills the metadata through
 * retrieveComponentMetadatas, then posts to the UI thread to set the tree input, check everything,
 * show warnings from the returned flag bits and swap the pending panel for the tree. The check
 * listener keeps each component's check and gray state in line with its libraries.
 * getAllCheckedElements turns the current checks into a new, filtered metadata tree, which also
 * decides whether the page is complete.
 */
package com.ibm.teami.filesystem.ide.ui.compare.wizards.pages;

import com.ibm.team.filesystem.ui.wrapper.ContributorPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.metadata.ScmComponentMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmWorkspaceMetadata;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.ide.ui.HelpContextIds;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.ImageUtil;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SelectProjectPage extends WizardPage {

    /**
     * Bit flags ORed together in the result of retrieveComponentMetadatas; SOME_ERRORS is 2 | 1 =
     * 3, meaning both conditions were found.
     */
    static final int NO_ERROR = 0;
    static final int NO_MAPPING_LIBRARY_ERROR = 1;
    static final int LEGACY_PROJECT_FOUND_ERROR = 2;
    static final int SOME_ERRORS = LEGACY_PROJECT_FOUND_ERROR | NO_MAPPING_LIBRARY_ERROR;
    
    /**
     * Tree whose input is scmWorkspace: components are the roots and their libraries are the
     * children.
     */
    private CheckboxTreeViewer fProjectViewer;
    /**
     * Assigned in setWorkspaceSelection and filled by the background job. createControl reaches
     * getAllCheckedElements through enableButtons, and that method reads this field, so
     * setWorkspaceSelection is expected to run before the control is created.
     */
    private ScmWorkspaceMetadata scmWorkspace;
    private Button selectAllBtn;
    private Button deselectAllBtn;
    /**
     * Shows either pendingComposite, with its loading label, or viewerComposite, with the tree,
     * inside stackComposite.
     */
    private StackLayout stackLayout;
    private Composite stackComposite;
    private Composite viewerComposite;
    private Composite pendingComposite;
    private Label pendingLabel;
    /**
     * Kept so cancelRetrieveIWorkspaceJob can stop a retrieval that is still running.
     */
    private Job retrieveIWorkspaceJob;
    
    public SelectProjectPage(String pageName, String title, ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
        setDescription(Messages.SELECT_PROJECT_PAGE_DESC);
    }

    @Override
    public void createControl(Composite parent) {

        // Two columns: the stacked tree or pending area fills the left, and the select and
        // deselect buttons sit on the right.
        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayout(new GridLayout(2, false));

        stackLayout = new StackLayout();
        stackComposite = new Composite(mainComposite, SWT.NONE);
        stackComposite.setLayout(stackLayout);
        stackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        stackComposite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        
        viewerComposite = new Composite(stackComposite, SWT.NONE);
        viewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        viewerComposite.setLayout(new FillLayout());
        
        pendingComposite = new Composite(stackComposite, SWT.NONE);
        // Copies the white background set just above so the loading label blends into the stack
        // area.
        pendingComposite.setBackground(stackComposite.getBackground());
        pendingComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        pendingComposite.setLayout(new GridLayout());
        
        Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
        GridLayout bcLayout = new GridLayout();
        bcLayout.marginHeight = 0;
        buttonComposite.setLayout(bcLayout);
        buttonComposite.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        
        fProjectViewer = new CheckboxTreeViewer(viewerComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        // Set before any input exists; the tree stays empty until the job's UI callback calls
        // setInput.
        fProjectViewer.setContentProvider(new ContentProvider());
        // The label provider builds its ImageUtil from fProjectViewer's control when it is
        // constructed, so the viewer must already be assigned at this point.
        fProjectViewer.setLabelProvider(new MetadataLabelProvider());
        addCheckedStateListener();
        
        selectAllBtn = new Button(buttonComposite, SWT.PUSH);
        selectAllBtn.setText(Messages.SELECT_ALL_BUTTON_LABEL);
        selectAllBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        selectAllBtn.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                setAllCheckedState(true);
                validatePageComplete(true);
            }
        });
        deselectAllBtn = new Button(buttonComposite, SWT.PUSH);
        deselectAllBtn.setText(Messages.DESELECT_ALL_BUTTON_LABEL);
        deselectAllBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        deselectAllBtn.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                setAllCheckedState(false);
                validatePageComplete(true);
            }
        });
        
        pendingLabel = new Label(pendingComposite, SWT.LEFT_TO_RIGHT | SWT.WRAP);
        pendingLabel.setText(Messages.PENDING_LABEL);
        pendingLabel.setBackground(pendingComposite.getBackground());

        // The loading panel stays on top until the retrieval job's UI callback switches to the
        // tree.
        stackLayout.topControl = pendingComposite;
        stackComposite.layout();
        // Passing true here disables both buttons while loading and checks completion without
        // showing an error.
        enableButtons(true);
        
        HelpContextIds.hookHelpListener(mainComposite, "com.ibm.team.filesystem.ide.ui.comparewizard_selectproject"); //$NON-NLS-1$
        setControl(mainComposite);
    }

    /**
     * The flag is inverted: true (still loading, or nothing to show) disables both buttons, and
     * false enables them. Either way the page's completion is re-checked quietly.
     */
    protected void enableButtons(boolean isPending) {
        selectAllBtn.setEnabled(!isPending);
        deselectAllBtn.setEnabled(!isPending);
        validatePageComplete(false);
    }
    
    public void setWorkspaceSelection(final ContributorPlaceWrapper cpWrapper) {
        final ITeamRepository repository = cpWrapper.getRepository();
        final IWorkspaceHandle workspaceHandle = (IWorkspaceHandle) cpWrapper.getWorkspace().getItemHandle();
        scmWorkspace = new ScmWorkspaceMetadata(cpWrapper.getWorkspace().getName(), repository, workspaceHandle);
        retrieveIWorkspaceJob = new Job(Messages.RETRIEVE_IPROJECTS_JOB_LABEL) {
            @Override
            public IStatus run(final IProgressMonitor monitor) {
                try {
                    // Runs on the job thread because it makes repository calls; rc gathers the
                    // warning bits.
                    int rc = retrieveComponentMetadatas(scmWorkspace, monitor);
                    // Widget and page-message changes must happen on the display thread, so the
                    // results are handed over with asyncExec.
                    getWizard().getContainer().getShell().getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            fProjectViewer.setInput(scmWorkspace);
                            // Every component and library starts checked, so the default selection
                            // is everything that was found.
                            setAllCheckedState(true);  
                            enableButtons(false);
                            // An empty result, from any early return in
                            // retrieveComponentMetadatas, shows the no-mappings error and disables
                            // the buttons again.
                            if (scmWorkspace == null || scmWorkspace.getAllScmComponentMetadatas().length == 0) {
                                setErrorMessage(Messages.INFO_NO_MAPPINGS_FOUND);
                                enableButtons(true);
                            } else {                                
                                // The combined value is tested first because rc = 3 would also
                                // pass each single-bit test. Examples: rc 3 gives INFO_0, 1 gives
                                // INFO_1, 2 gives INFO_2, and 0 sets no message.
                                if ((rc & SOME_ERRORS) == SOME_ERRORS)
                                    setMessage(Messages.INFO_RETRIEVE_PROJECTS_0, WARNING);
                                else if ((rc & NO_MAPPING_LIBRARY_ERROR) == NO_MAPPING_LIBRARY_ERROR)
                                    setMessage(Messages.INFO_RETRIEVE_PROJECTS_1, WARNING);
                                else if ((rc & LEGACY_PROJECT_FOUND_ERROR) == LEGACY_PROJECT_FOUND_ERROR)
                                    setMessage(Messages.INFO_RETRIEVE_PROJECTS_2, WARNING);
                            }
                            // The tree is shown in both the empty and the non-empty case once
                            // loading ends.
                            stackLayout.topControl = viewerComposite;
                            stackComposite.layout();
                        }});
                } catch (OperationCanceledException ex) {
                    // Job was canceled
                } catch (final Exception ex) {
                    // An error here means no UI runnable was posted, so the page keeps showing the
                    // pending panel. The failure is logged and also returned as the job's status.
                    LoggingHelper.error("com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_RUNNING_ACTION, ex); //$NON-NLS-1$
                    return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_RUNNING_ACTION, ex); //$NON-NLS-1$
                }
                return Status.OK_STATUS;
            }
        };
        retrieveIWorkspaceJob.schedule();
    }

    /**
     * Clicking a component checks or unchecks its whole subtree. Clicking a library recomputes its
     * parent: gray-checked when the children are mixed, plainly checked when all are checked,
     * unchecked when none are.
     */
    private void addCheckedStateListener() {
        this.fProjectViewer.addCheckStateListener(new ICheckStateListener(){        
            public void checkStateChanged(CheckStateChangedEvent event) {
                Object element = event.getElement();
                boolean isCheck = event.getCheckable().getChecked(element); //true, if element is checked
                
                if(element instanceof ScmComponentMetadata) {
                    // Libraries follow their component, so the component ends up fully checked or
                    // fully unchecked.
                    fProjectViewer.setSubtreeChecked(element, isCheck);
                    // Clearing gray keeps an unchecked component from still looking partly
                    // selected.
                    if (!isCheck)
                        fProjectViewer.setGrayed(element, false);
                } else if(element instanceof ScmLibraryMetadata) {
                    ScmLibraryMetadata scmLibrary = (ScmLibraryMetadata) element;
                    // The content provider's getParent returns null, so the parent component is
                    // taken from the library metadata itself.
                    ScmComponentMetadata scmComponent = scmLibrary.getScmComponentMetadata();
                    // Example: a component has libraries A and B, and the user checks A while B is
                    // unchecked, so the component becomes gray-checked. Checking B then leaves no
                    // unchecked child, and the component becomes plainly checked.
                    if(fProjectViewer.getChecked(scmLibrary)) {
                        if (hasUncheckedChildren(scmComponent)) {
                            fProjectViewer.setGrayChecked(scmComponent, true); // parent is grayed and checked
                        } else { // if there is no grey these need to be set
                            fProjectViewer.setGrayed(scmComponent, false); // parent is checked (not grayed)
                            fProjectViewer.setChecked(scmComponent, true);
                        }
                    } else {
                        if (hasCheckedChildren(scmComponent)) {
                            fProjectViewer.setGrayChecked(scmComponent, true); // parent is grayed and checked
                        } else { // if there is no grey these need to be set
                            fProjectViewer.setGrayed(scmComponent, false); // parent is unchecked
                            fProjectViewer.setChecked(scmComponent, false);
                        }
                    }
                }
                // Shows the no-project error if this click left nothing selected.
                validatePageComplete(true);
            }
        });
    }
    
    /**
     * Builds a new workspace tree with new component objects but the existing library objects. A
     * grayed component keeps only its checked libraries, a plainly checked one keeps all of them,
     * and an unchecked one keeps none. Components left with no libraries are dropped.
     */
    public ScmWorkspaceMetadata getAllCheckedElements() {
        ScmWorkspaceMetadata newScmWorkspace = new ScmWorkspaceMetadata(scmWorkspace.getName(), scmWorkspace.getRepository(), scmWorkspace.getWorkspaceHandle());
        Iterator<ScmComponentMetadata> iterator = scmWorkspace.scmComponentMetadatas();
        while (iterator.hasNext()) {
            ScmComponentMetadata scmComponent = iterator.next();
            ScmComponentMetadata checkedComponent = new ScmComponentMetadata(scmComponent.getName(), scmComponent.getComponentHandle(), newScmWorkspace);
            // Gray is tested before checked because a grayed component also reports checked;
            // testing checked first would take all of its libraries.
            if (fProjectViewer.getGrayed(scmComponent)) {
                Iterator<ScmLibraryMetadata> libraries = scmComponent.libraryMetadatas();
                while (libraries.hasNext()) {
                    ScmLibraryMetadata library = libraries.next();
                    if (fProjectViewer.getChecked(library))
                        checkedComponent.addLibraryMetadata(library);
                }
            } else if (fProjectViewer.getChecked(scmComponent)) {
                checkedComponent.addAllLibraryMetadatas(scmComponent.getLibraryMetadataList());
            }
            if (checkedComponent.hasLibraryMetadatas()) {
                newScmWorkspace.addScmComponentMetadata(checkedComponent);
            }
        }
        return newScmWorkspace;
    }
    
    protected boolean hasCheckedElements() {
        // Builds the whole filtered tree just to test whether anything in it is selected.
        ScmWorkspaceMetadata scmWorkspace = getAllCheckedElements();
        if(!scmWorkspace.hasScmComponentMetadatas()) {
            return false;
        }
        return true;
   }
    
    /**
     * Called with false for quiet checks during loading and enabling, and with true after user
     * actions. On success it clears any error message.
     */
    protected void validatePageComplete(boolean showMessage) {
        if (hasCheckedElements()) {
            setErrorMessage(null);
            setPageComplete(true);
        } else {
            if (showMessage)
                setErrorMessage(Messages.ERROR_NO_PROJECT);
            setPageComplete(false);
        }
    }
    
    /**
     * Applies one state to every component and, through setSubtreeChecked, to all of its
     * libraries.
     */
    protected void setAllCheckedState(boolean state) {
        Iterator<ScmComponentMetadata> iterator  = scmWorkspace.scmComponentMetadatas();
        while (iterator.hasNext()) {
            ScmComponentMetadata scmComponent = iterator.next();
            fProjectViewer.setSubtreeChecked(scmComponent, state);
            // Gray is cleared only when unchecking; when checking, getAllCheckedElements gives the
            // same result either way, because every library is then checked.
            if (!state) 
                fProjectViewer.setGrayed(scmComponent, false);
        }
        
    }


    /**
     * Three levels: the workspace gives components, a component gives libraries, and any other
     * element is a leaf.
     */
    class ContentProvider implements ITreeContentProvider {
        public Object[] getChildren(Object parentElement) {
            if(parentElement instanceof ScmWorkspaceMetadata)
                return ((ScmWorkspaceMetadata) parentElement).getAllScmComponentMetadatas();
            else if(parentElement instanceof ScmComponentMetadata)
                return ((ScmComponentMetadata) parentElement).getLibraryMetadatas();
            
            return new Object[0];
        }
        public Object getParent(Object element) {
            // With no parent links the viewer cannot walk upward, which is why the check listener
            // finds parents through the library metadata.
            return null;
        }
        public boolean hasChildren(Object element) {
            // Computes the full child array just to test whether it is non-empty.
            if(getChildren(element).length > 0 ? true : false)
                return true;
            else
                return false;
        }
        public Object[] getElements(Object inputElement) {
            // The input is the workspace metadata, so the roots are its components.
            return getChildren(inputElement);
        }
        public void dispose() { }
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
    }   

    class MetadataLabelProvider extends LabelProvider {
        /**
         * Created once for each provider and tied to the viewer's control.
         */
        ImageUtil imageUtil = new ImageUtil(fProjectViewer.getControl());
        private final ImageDescriptor componentImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/component.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        private final ImageDescriptor projectImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/obj16/project.gif"); //$NON-NLS-1$ //$NON-NLS-2$

        @Override
        public Image getImage(Object element) {
            ImageDescriptor imageDesc = getImageDescriptor(element);
            if (imageDesc != null)
                return imageUtil.getImage(imageDesc);
            // Used for elements that are neither a component nor a library.
            return super.getImage(element);
        }

        private ImageDescriptor getImageDescriptor(Object element) {
            if(element instanceof ScmComponentMetadata)
                return componentImage;
            else if (element instanceof ScmLibraryMetadata)
                return projectImage;
            return null;
        }

        public String getText(Object element) {
            if(element instanceof ScmComponentMetadata) {
                ScmComponentMetadata scmComponent = (ScmComponentMetadata) element;
                return scmComponent.getName();
            } else if (element instanceof ScmLibraryMetadata) {
                // A library shows its project name, two spaces, then its mapping library in
                // brackets; for example a project PRJ mapped to LIB1 is shown as "PRJ  [LIB1]".
                return ((ScmLibraryMetadata) element).getName() + "  [" +  ((ScmLibraryMetadata) element).getMappingLibrary() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Returns an empty label for elements of any other type.
            return ""; //$NON-NLS-1$
        }
    }

    // Fills the workspace metadata with its components and mapped libraries; returns a bit set of the error flags above
    protected int retrieveComponentMetadatas(ScmWorkspaceMetadata scmWorkspace, IProgressMonitor monitor) throws TeamRepositoryException, OperationCanceledException {
        // The early returns below give NO_ERROR with an empty workspace, which the UI callback
        // reports as no mappings found.
        int rc = NO_ERROR;
        ITeamRepository repository = scmWorkspace.getRepository();
        IWorkspaceHandle workspaceHandle = scmWorkspace.getWorkspaceHandle();
        IWorkspaceConnection wsConn = SCMPlatform.getWorkspaceManager(repository).getWorkspaceConnection(workspaceHandle, monitor);
        IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repository.getClientLibrary(IScmIClientLibrary.class);
        // If the client library has no matching handle for this workspace, nothing can be mapped,
        // so the method logs a warning and stops.
        IWorkspaceIHandle wsIHandle = clientLibrary.getWorkspaceI(workspaceHandle, null);
        if (wsIHandle == null) {
            LoggingHelper.warn("com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_RUNNING_ACTION); //$NON-NLS-1$
            return rc;
        }
        List<IComponentHandle> componentHandles = wsConn.getComponents();
        if (componentHandles == null || componentHandles.isEmpty()) {
            LoggingHelper.warn("com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_NO_COMPONENT_FOUND); //$NON-NLS-1$
            return rc;
        }
        // Two work units for each component: one for finding its projects and one shared across
        // its mapping fetches.
        SubMonitor progress = SubMonitor.convert(monitor, componentHandles.size()*2);
        for (IComponentHandle componentHandle : componentHandles) {
            // Only the name property is fetched; if no component comes back, the name stays empty.
            IComponent component = (IComponent)repository.itemManager().fetchPartialItem(componentHandle, 0,
                    Collections.singletonList(IComponent.NAME_PROPERTY), monitor);
            String componentName = ""; //$NON-NLS-1$
            if (component != null) componentName = component.getName();
            List<IFolderHandle> iProjectHandles = FileSystemIUtil.getInstance().getIProjects(workspaceHandle, componentHandle, repository, progress.newChild(1));
            // A component with no project list is skipped and is not added to the tree.
            if (iProjectHandles == null) continue;
            IConfiguration configuration = wsConn.configuration(componentHandle);
            List<IFolderHandle> nonLegacyProjectHandles = FileSystemIUtil.getInstance()
                    .filterOutLegacyIProjects(iProjectHandles, configuration);
            // The bit is set once, when filtering removed some projects. Example: 5 projects with
            // 3 that are not legacy means the sizes differ, so bit 2 is set.
            if ((rc & LEGACY_PROJECT_FOUND_ERROR) != LEGACY_PROJECT_FOUND_ERROR &&
                    iProjectHandles.size() != nonLegacyProjectHandles.size())
                rc = rc | LEGACY_PROJECT_FOUND_ERROR;
            // Only projects that are not legacy are looked up for mappings.
            List<IProjectToLibraryMapHandle> mappingHandles = clientLibrary.getProjectToLibraryMappings(wsIHandle, nonLegacyProjectHandles, null);
            if (mappingHandles == null) continue;
            // A count mismatch means some projects have no mapping library. Example: 3 projects
            // with 2 mappings sets bit 1.
            if ((rc & NO_MAPPING_LIBRARY_ERROR) != NO_MAPPING_LIBRARY_ERROR &&
                    nonLegacyProjectHandles.size() != mappingHandles.size())
                rc = rc | NO_MAPPING_LIBRARY_ERROR;
            ScmComponentMetadata componentMetadata = new ScmComponentMetadata(componentName, componentHandle, scmWorkspace);
            // Each mapping takes one tick of this component's second work unit.
            SubMonitor loopProgress2 = progress.newChild(1).setWorkRemaining(mappingHandles.size());
            for (IProjectToLibraryMapHandle mapHandle : mappingHandles) {
                try {
                    IProjectToLibraryMap plMap = (IProjectToLibraryMap) repository.itemManager().fetchCompleteItem(mapHandle, 1, monitor);
                    IFolder project = (IFolder) configuration.fetchPartialItem(
                            plMap.getFolder(),
                            Collections.singletonList(IFolder.NAME_PROPERTY),
                            loopProgress2.newChild(1));
                    ScmLibraryMetadata scmLibrary = new ScmLibraryMetadata(project.getName(), plMap.getFolder(), componentMetadata, plMap.getLibrary());
                    componentMetadata.addLibraryMetadata(scmLibrary);
                } catch (OperationCanceledException e) {
                    // A cancellation is rethrown as it is so that run swallows it. Any other
                    // failure is wrapped, which ends the whole retrieval and makes the job return
                    // an error status.
                    throw e;
                } catch (Exception e) {
                    throw new TeamRepositoryException(e);
                }
            }
            // Components with no mapped libraries are left out, so they never appear in the tree.
            if (componentMetadata.hasLibraryMetadatas()) {
                scmWorkspace.addScmComponentMetadata(componentMetadata);
            }
        }
        return rc;
    }
    
    protected boolean hasUncheckedChildren(ScmComponentMetadata scmComponent) {
        return hasChildWithCheckedState(scmComponent, false);
    }
    
    protected boolean hasCheckedChildren(ScmComponentMetadata scmComponent) {
        return hasChildWithCheckedState(scmComponent, true);
    }
    
    /**
     * Returns true as soon as one library's checked state equals isCheck, and false when there are
     * no libraries.
     */
    protected boolean hasChildWithCheckedState(ScmComponentMetadata scmComponent, boolean isCheck) {
        ScmLibraryMetadata[] libraries = scmComponent.getLibraryMetadatas();
        for (int i = 0; i < libraries.length; i++) {
            if (fProjectViewer.getChecked(libraries[i]) == isCheck)
                return true;
        }
        return false;
    }
    
    public void cancelRetrieveIWorkspaceJob() {
        // Cancels only a job that is scheduled, waiting or running; a job that has finished or was
        // never scheduled is left alone.
        if((retrieveIWorkspaceJob != null) && (retrieveIWorkspaceJob.getState() != Job.NONE)) {
            retrieveIWorkspaceJob.cancel();
        }
    }
    
    public void performHelp() {
        // Uses the same help context id that createControl hooks on the page's main composite.
        PlatformUI.getWorkbench().getHelpSystem().displayHelp("com.ibm.team.filesystem.ide.ui.comparewizard_selectproject"); //$NON-NLS-1$
    }
}
