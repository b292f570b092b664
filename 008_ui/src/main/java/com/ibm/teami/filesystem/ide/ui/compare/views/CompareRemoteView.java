package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.as400.access.AS400;
import com.ibm.teami.filesystem.client.internal.metadata.ScmWorkspaceMetadata;
import com.ibm.teami.filesystem.ide.ui.HelpContextIds;
import com.ibm.teami.filesystem.ide.ui.compare.actions.AbstractUIUpdateAction;
import com.ibm.teami.filesystem.ide.ui.compare.actions.CompareAction;
import com.ibm.teami.filesystem.ide.ui.compare.actions.LoadiAction;
import com.ibm.teami.filesystem.ide.ui.compare.actions.OpenCompareEditorAction;
import com.ibm.teami.filesystem.ide.ui.compare.actions.SelectHostAction;
import com.ibm.teami.filesystem.ide.ui.compare.composites.DiffDetailComposite;
import com.ibm.teami.filesystem.ide.ui.compare.composites.ProgressComposite;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.DialogSettingsUtil;
import com.ibm.teami.filesystem.ide.ui.util.HostConnectionInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * View that is used to compare an SCM workspace to a remote host. It displays a
 * tree. The container nodes display the components and libraries of the SCM
 * workspace and contain as children the objects that are out of sync with the
 * host. Selected items can be loaded or opened in a compare editor.
 */
public class CompareRemoteView extends ViewPart implements
		IActionUIUpdateListener, IShellProvider {

	private TreeViewer viewer;

	private LoadiAction loadiAction;

	private CompareAction compareAction;

	private AbstractUIUpdateAction refreshAction;

	private Action collapseAllAction;

	private Action expandAllAction;
	
	private OpenCompareEditorAction openInCompareAction;

	private CustomizeFilterAction showChangeAction;

	private StackLayout stackLayout;

	private ProgressComposite progressComposite;

	private Composite mainComposite;

	private SelectHostAction selectHostAction;
	
	private DiffDetailComposite diffDetailComposite;
	
	private SashForm sashForm;
	
	public CompareRemoteView() {
		super();

	}

	@Override
	public void createPartControl(Composite parent) {
		// mainComposite stacks the result sash and the progress pane. Only stackLayout.topControl
		// is visible, and flipToView and flipToProgress switch between them.
		mainComposite = new Composite(parent, SWT.NONE);
		stackLayout = new StackLayout();
		mainComposite.setLayout(stackLayout);

		sashForm = new SashForm(mainComposite, SWT.HORIZONTAL);
		sashForm.setLayout(new FillLayout());
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));

		viewer = new TreeViewer(sashForm);
		viewer.setContentProvider(new DiffContentProvider());
		viewer.setLabelProvider(new DecoratingLabelProvider(
				new DiffLabelProvider(), PlatformUI.getWorkbench()
						.getDecoratorManager().getLabelDecorator()));
		viewer.setSorter(new CompareViewerSorter());		
		// Needs the viewer to exist. The filter reads the show-only settings once, when it is
		// constructed.
		resetViewFilter();
		
		progressComposite = new ProgressComposite(mainComposite, ""); //$NON-NLS-1$
		progressComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		progressComposite.setLayout(new CenteringLayout());
		// Must run before fillLocalToolBar, configureListeners and flipToView, because each of
		// them dereferences the action fields created here.
		createActions();
		fillLocalToolBar(getViewSite().getActionBars().getToolBarManager());
		configureListeners();
		
		// Added to sashForm after the tree, so it becomes the right-hand pane. setWeights below
		// needs exactly two children, so it must stay after this line.
		diffDetailComposite = new DiffDetailComposite(sashForm, this);
		diffDetailComposite.setLayout(new FillLayout());
		// Shows the results pane and enables the toolbar, which both happen at startup.
		flipToView();
		sashForm.setWeights(new int[] {1, 1});
		HelpContextIds.hookHelpListener(mainComposite, "com.ibm.team.filesystem.ide.ui.compareview_usage"); //$NON-NLS-1$
	}

	/**
	 * Set the input for the view and run the compare
	 * @param scm
	 * @param as400
	 */
	public void setInput(ScmWorkspaceMetadata scm, AS400 as400) {
		compareAction.setScmWorkspaceMetadata(scm);
		compareAction.setAS400(as400);
		// Forces the SCM workspace to be refreshed before this compare. The refresh toolbar action
		// does the same.
		compareAction.setRefreshScmWorkspace(true);
		compareAction.run();
	}

	public void resetViewFilter() {
		viewer.setFilters(new ViewerFilter[] { new CompareViewFilter() });
	}

	/**
	 * Updates the contents of the view after an action that changes the
	 * workspace is done. This should be done after all actions that add, remove
	 * or change content.
	 */
	protected void refreshView(CompareAction action) {
		// With no result node, the previous input and content description stay as they were.
		if (action.getWorkspaceDiffNode() != null) {
			// Shows "label  <->  host", e.g. "WS1  <->  SYS1". String.valueOf turns a null label
			// into the text "null" rather than throwing.
			setContentDescription(new StringBuilder(String.valueOf(action.getWorkspaceDiffNode()
							 .getLabel()))
							 .append("  <->  ").append(action.getIHostName()).toString());
			viewer.setInput(action.getWorkspaceDiffNode());
			viewer.expandAll();							
		}		
	}

	/**
	 * Assumes the tree is root -> components -> libraries. Any other node type at those levels
	 * throws ClassCastException. An empty root gives false.
	 */
	protected boolean hasChanges(RootNode root) {
		IDiffNode[] components = root.getChildren();
		for (int i = 0; i < components.length; i++) {
			ScmComponentNode componentNode = (ScmComponentNode) components[i];
			IDiffNode[] libraries = componentNode.getChildren();
			for (int j = 0; j < libraries.length; j++) {
				LibraryDiffNode libNode = (LibraryDiffNode) libraries[j];
				// change type 0 means in sync
				if (libNode.getChangeType() != 0
						|| libNode.hasChildren()) {
					return true;					
				}
			}
		}
		return false;
	}

	/**
	 * Configure the stack layout to use the tree viewer to display the results
	 * of a Compare
	 */
	protected void flipToView() {
		stackLayout.topControl = sashForm;
		mainComposite.layout();
		enableActions(true);
	}

	/**
	 * Configure the stack layout to use the progress viewer to display the
	 * status of a running action
	 */
	protected void flipToProgress(AbstractUIUpdateAction action) {
		// Toolbar actions stay disabled while an action runs, so a second action cannot start
		// until the completion event flips back.
		progressComposite.setMessage(action.getDescription());
		progressComposite.setAction(action);
		progressComposite.layout();
		stackLayout.topControl = progressComposite;
		mainComposite.layout();
		enableActions(false);
	}

	/**
	 * Event type 1 means an action started running, type 2 means it completed.
	 */
	@Override
	public void actionPerformed(ActionUIUpdateEvent event) {
		// Event types other than 1 and 2 are ignored.
		if (event.getType() == 1) {
			flipToProgress(event.getAction());
		} else if (event.getType() == 2) {
			if (event.getStatus().getSeverity() == IStatus.OK) {
				if (event.getAction() instanceof CompareAction) {
					// The compare worked. Reset the input to the viewer
					refreshView((CompareAction)event.getAction());
					// Save the connection information in case we restart
					DialogSettingsUtil.saveHostConnectionInfo(new HostConnectionInfo(compareAction.getIHostName(), compareAction.getIHostUserId()));
				} else if (event.getAction() instanceof LoadiAction) {
					// A single load completed. Update the node to reflect the change
					IDiffNode diffNode = ((LoadiAction)event.getAction()).getDiffNode();
					// A library load syncs the whole library. Any other load removes only that
					// node and syncs its ancestors as they become empty.
					if (diffNode != null) {
						if (diffNode instanceof LibraryDiffNode) {
							// remove the children and make it in sync
							diffNode.setChangeType(0);
							((LibraryDiffNode)diffNode).removeAllChildren();
						} else {
							IDiffContainerNode parent = diffNode.getParent();
							// Remove the listings from the source file node or library diff node
							parent.removeChild(diffNode);
							// If there are no listings left, remove the diff node from the source file
							// and make the source file in-sync
							if (parent instanceof SourceFileDiffNode && !parent.hasChildren()) {
								// The cascade stops at the grandparent. It is marked in sync only
								// when its last source file has been removed.
								IDiffContainerNode grandParent = parent.getParent();
								grandParent.removeChild(parent);
								if (!grandParent.hasChildren()) {
									grandParent.setChangeType(0);
								}
							} else if (parent instanceof LibraryDiffNode && !parent.hasChildren()) {
								// Set the library to in-sync if it has no children
								parent.setChangeType(0);
							}
						}
						// Refresh the viewer
						viewer.refresh();
					}
				}
				// The detail pane shows the in-sync message only when no library has a change type
				// or children left; with no compare result yet the default text stays.
				if (compareAction.getWorkspaceDiffNode() != null && !hasChanges(compareAction.getWorkspaceDiffNode())) {
					diffDetailComposite.displayMessage(Messages.ALL_FILES_IN_SYNC);
				} else {
					diffDetailComposite.displayDefault();					
				}
			} else if (event.getStatus().getSeverity() == IStatus.CANCEL) {
				// A cancelled compare still shows whatever it produced, and its host info is saved
				// as on success.
				if (event.getAction() instanceof CompareAction) {
					refreshView((CompareAction)event.getAction());
					// Save the connection information in case we restart
					DialogSettingsUtil.saveHostConnectionInfo(new HostConnectionInfo(compareAction.getIHostName(), compareAction.getIHostUserId()));
				}
				diffDetailComposite.displayMessage(Messages.INFO_ACTION_CANCEL);
			} else {
				// The action did not complete normally. Refresh the tree with
				// whatever the compare produced, then report the status
				if (event.getAction() instanceof CompareAction) {
					refreshView((CompareAction)event.getAction());
				}
				// INFO gets an information dialog and no error text in the detail pane. WARNING and
				// ERROR get an error dialog and the detail pane message.
				handleMessage(event.getStatus());
				if (event.getStatus().getSeverity() != IStatus.INFO) {
					diffDetailComposite.displayMessage(Messages.ERROR_RUNNING_ACTION_3);
				}
			}
			// Every completion flips back to the results pane and re-enables actions, whatever the
			// status.
			flipToView();
		}
	}

	/**
	 * Handles NOT_OK messages
	 * @param status
	 */
	protected void handleMessage(IStatus status) {
		
		// Only INFO, WARNING and ERROR open a dialog. Other severities fall through silently.
		switch (status.getSeverity()) {
		case IStatus.INFO:
			MessageDialog.openInformation(viewer.getTree().getShell(), Messages.COMPARE_INFO_DIALOG_LABEL, status.getMessage());
			break;
		
		case IStatus.ERROR:
		case IStatus.WARNING:
			MessageDialog.openError(viewer.getTree().getShell(), Messages.COMPARE_ERROR_DIALOG_LABEL, status.getMessage());
			break;
		}		
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
	
	protected void configureListeners() {
		// Double-click opens the compare editor for the selection already forwarded to
		// openInCompareAction.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				openInCompareAction.run();
			}
		});		

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection ss = (IStructuredSelection)event.getSelection();								
				loadiAction.selectionChanged(ss);
				openInCompareAction.selectionChanged(ss);
				// Only the first selected element drives the detail pane. A selection without an
				// IDetailSupplier leaves the previous details showing.
				Object selectedObject = ss.getFirstElement();
				if (selectedObject != null && selectedObject instanceof IDetailSupplier) {					
					diffDetailComposite.displayDetails((IDetailSupplier)selectedObject);					
				}				
			}
		});	
	}

	protected void createActions() {
		// Registering the view as listener lets actionPerformed receive the start and completion
		// events that drive the stack flip.
		loadiAction = new LoadiAction(this);
		loadiAction.addActionRunningListener(this);
		
		compareAction = new CompareAction(this);
		compareAction.addActionRunningListener(this);

		collapseAllAction = new Action() {

			@Override
			public void run() {
				viewer.collapseAll();
			}
		};
		collapseAllAction.setText(Messages.COLLPASE_ALL_MENU_ACTION);
		collapseAllAction.setImageDescriptor(AbstractUIPlugin
				.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", //$NON-NLS-1$
						"icons/elcl16/collapse_all.gif")); //$NON-NLS-1$

		expandAllAction = new Action() {
			@Override
			public void run() {
				viewer.expandAll();
			}
		};
		expandAllAction.setText(Messages.EXPAND_ALL_MENU_ACTION);
		expandAllAction.setImageDescriptor(AbstractUIPlugin
				.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", //$NON-NLS-1$
						"icons/elcl16/expand_all.gif")); //$NON-NLS-1$

		refreshAction = new AbstractUIUpdateAction(this,
				Messages.REFRESH_ACTION_TEXT, Messages.REFRESH_ACTION_DESC) {

			@Override
			protected IStatus performAction(IProgressMonitor monitor)
					throws CoreException {
				// Reuses compareAction with the refresh description and a forced SCM workspace
				// refresh. This action itself always reports OK.
				compareAction.setRefreshScmWorkspace(true);
				compareAction.runWithDescription(getDescription());
				return Status.OK_STATUS;
			}
		};

		refreshAction.setImageDescriptor(AbstractUIPlugin
				.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", //$NON-NLS-1$
						"icons/elcl16/refresh.gif")); //$NON-NLS-1$

		selectHostAction = new SelectHostAction(compareAction);
		
		openInCompareAction = new OpenCompareEditorAction(this);
		
		showChangeAction = new CustomizeFilterAction(this);		

	}

	/**
	 * The order of these add calls is the toolbar's display order. compareAction and
	 * openInCompareAction are not on the toolbar.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(loadiAction);
		manager.add(refreshAction);
		manager.add(selectHostAction);
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
		manager.add(showChangeAction);
	}

	@Override
	public Shell getShell() {	
		return getViewSite().getShell();
	}

	public IStructuredSelection getSelection() {
		// A TreeViewer's selection is always an IStructuredSelection, so the cast holds.
		return (IStructuredSelection)viewer.getSelection();
	}

	/**
	 * Enables or disables all the actions in the view toolbar
	 * @param enable
	 */
	protected void enableActions(boolean enable) {
		// compareAction and openInCompareAction are not toggled here.
		loadiAction.setEnabled(enable);
		collapseAllAction.setEnabled(enable);
		expandAllAction.setEnabled(enable);
		selectHostAction.setEnabled(enable);
		refreshAction.setEnabled(enable);
		showChangeAction.setEnabled(enable);
	}
}
