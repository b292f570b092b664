/*
 * Builds a search field, a progress label and a table of matching workspaces, plus a "select
 * default" button when a component list is given, and reports their state through an optional
 * status collector. Typing in the field restarts a 500 ms timer that then passes the text to the
 * WorkspaceSelector as its search pattern. The selector's status events are turned into statuses:
 * a start resets to INIT_STATUS, and a stop without error reports the item count and refreshes the
 * button. Pressing Enter in the field or double-clicking a row hands the current selection to the
 * part result, and getItems exposes the same selection to callers.
 */
package com.ibm.teami.build.internal.ui;

import com.ibm.team.filesystem.ui.changes.actions.DialogUtil;
import com.ibm.team.filesystem.ui.framework.geometry.Units;
import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.jface.internal.IElementSelectorStatusListener;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.rcp.core.utils.StatusUtil;
import com.ibm.team.repository.rcp.ui.operations.IStatusCollector;
import com.ibm.team.repository.rcp.ui.parts.impl.IPartResult;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IFlowNodeHandle;
import com.ibm.team.scm.common.IFlowTable;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * A part that suggests streams matching a given string.
 */
public class WorkspaceSelectionPart {
    
    public static final boolean MULTIPLE_SELECTION= true;
    /**
     * OK status with an empty message, reported at search start and used in place of the shared
     * Status.OK_STATUS when the last status is re-reported.
     */
    private static final IStatus INIT_STATUS = new Status(IStatus.OK, "com.ibm.teamp.build.ui", 0, "", null); //$NON-NLS-1$ //$NON-NLS-2$
    
    private final boolean fMultipleSelection;
    private List<IComponentHandle> components;
    private Text fFilter;
    private WorkspaceSelector fViewer;
    private Label fProgressLabel;
    private final ITeamRepository fRepo;
    private IWorkspaceConnection fTarget;
    private List<? extends IWorkspaceHandle> fToIgnore;
	private final IStatusCollector fStatusCollector;
	private final IPartResult<AbstractPlaceWrapper[]> fPartResult;
    
    /**
     * Starts as the shared OK constant and holds it until the first updateStatus call; table
     * selection re-reports whatever was stored last.
     */
    private IStatus fLastStatus = Status.OK_STATUS;
    /**
     * Created once and reused, so each keystroke reschedules the same Runnable and the search runs
     * only after typing pauses for 500 ms.
     */
    private Runnable timerRunnable;

	private Button selectDefaultButton;
    
    /**
     * Creates a new part on the parent.
     * @param parent the parent of this part
     * @param target the target stream of the delivery
     * @param repo the target repository
     * @param toIgnore streams which shouldn't be selectable
     */
    public WorkspaceSelectionPart(Composite parent, 
    		ITeamRepository repo, 
    		IWorkspaceConnection target,
    		boolean multi, 
    		List<IComponentHandle> components, 
    		List<? extends IWorkspaceHandle> toIgnore, 
    		IStatusCollector statusCollector, 
    		IPartResult<AbstractPlaceWrapper[]> partResult) {
        fRepo= repo;
        fTarget = target;
        fMultipleSelection = multi;
        this.components = components;
        // A null list leaves fToIgnore null, which means no ignore filter is installed in
        // createControls.
        if(toIgnore != null) {
        	fToIgnore = toIgnore;
        }
        fStatusCollector = statusCollector;
        fPartResult = partResult;
        // fViewer is only created inside createControls, so startup must come after it.
        createControls(parent);
		fViewer.startup();
    }

    /**
     * Returns the selection provider associated with the viewer of this part.
     * 
     * @return the selection provider
     */
    public ISelectionProvider getSelectionProvider() {
        return fViewer.getSelectionProvider();
    }

    /**
     * Creates the input controls of this part.
     * 
     * @param parent the parent of this part
     */
    private Control createInputControl(Composite parent) {
        Label label= new Label(parent, SWT.NONE);
        label.setText(BuildUIMessages.WorkspaceSelectionPart_EnterStreamNameLabel); 
        label.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
        
        fProgressLabel = new Label(parent, SWT.RIGHT);
        fProgressLabel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

        fFilter= new Text(parent, SWT.BORDER);
        fFilter.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 2, 1));
        fFilter.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
    			final Text filter = (Text) e.widget;
				patternChanged(filter);
            }
        });
        fFilter.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				// Down arrow moves keyboard focus from the search field into the result table.
				if (e.keyCode == SWT.ARROW_DOWN) {
					fViewer.setFocus();
				}
			}
		});
        fFilter.addSelectionListener(new SelectionAdapter() {
            // For a Text widget, default selection is the Enter key, so Enter accepts the current
            // table selection.
            public void widgetDefaultSelected(SelectionEvent e) {
            	apply();
            }
        });
        DialogUtil.setFocusControl(label,fFilter);
        return fFilter;
    }

    /**
     * Creates the controls of this part.
     * 
     * @param result the parent
     */
    private void createControls(Composite result) {    	
        createInputControl(result);
        
        Label label= new Label(result, SWT.NONE);
        label.setText(BuildUIMessages.WorkspaceSelectionPart_MatchingItemsLabel); 
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(label);
        int style= SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
        
        // With components, the table shares a nested composite with the button column and spans
        // one of its two columns; otherwise it spans both columns of the parent.
        Composite viewerComposite = result;
        int tableSpan = 2;
        if(components != null) {
        	viewerComposite = new Composite(result, SWT.NONE);
        	tableSpan = 1;
        }
        
        // SWT.MULTI is added only for multiple selection; the initial search pattern is empty.
        fViewer = new WorkspaceSelector(fRepo, fTarget, viewerComposite, fMultipleSelection ? style | SWT.MULTI : style, ""); //$NON-NLS-1$
		fViewer.setProgressLabel(fProgressLabel);
		fViewer.addStatusListener(new IElementSelectorStatusListener() {
			// Set by error and cleared by started, so stopped does not overwrite an error status
			// with an item count.
			private boolean fIsError;
			
			public void reset() {
				started(null);
			}
						
			public void started(String label) {
				fIsError= false;
				WorkspaceSelectionPart.this.updateStatus(INIT_STATUS);
			}
			
			public void progress(String message, double worked, int total) {
				// unused
			}
			
			public void stopped() {
				if (!fIsError) {
					int items= fViewer.getItemCount();
					// One item selects the singular message; 0 or 3 items select the plural one.
					String key= items == 1 ? BuildUIMessages.WorkspaceSelectionPart_ItemFoundMessage : BuildUIMessages.WorkspaceSelectionPart_ItemsFoundMessage; 
					String msg= MessageFormat.format(key, new Integer(items));
					WorkspaceSelectionPart.this.updateStatus(new Status(IStatus.INFO, "com.ibm.teamp.build.ui", 1, msg, null)); //$NON-NLS-1$
					// Runs only after a successful search, because the button's state depends on
					// which items are now loaded.
					updateButtonEnablement();
				}
			}
			
			public void error(CoreException e) {
				WorkspaceSelectionPart.this.updateStatus(StatusUtil.newStatus(this, e));
				fIsError= true;
			}
		});
		if(fToIgnore != null) {
			// Hides each row whose workspace has the same item id as any handle in the ignore
			// list.
			fViewer.addFilter(new IFilter() {
				public boolean select(Object toTest) {
					AbstractPlaceWrapper wrapper = ((AbstractPlaceWrapper) toTest);
					for(IWorkspaceHandle toIgnore : WorkspaceSelectionPart.this.fToIgnore) {
						if(toIgnore.sameItemId(wrapper.getWorkspace())) {
							return false;
						}
					}
					return true;
				}
			});
		}
        
        Table table= fViewer.getTable();
		GridDataFactory.fillDefaults().grab(true, true).span(tableSpan, 1).hint(Units.getDLUToPixels().multiply(new Point(250, 120))).applyTo(table);
		table.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	// Re-reporting the last status notifies the collector after every selection
            	// change, so it can react to the new selection.
            	updateStatus(fLastStatus);
            }
            
            public void widgetDefaultSelected(SelectionEvent e) {
            	apply();
            }
        });
		
		if(components != null) {
			Composite selectionComposite = new Composite(viewerComposite, SWT.NONE);
			selectDefaultButton = new Button(selectionComposite, SWT.PUSH);
			selectDefaultButton.setText(BuildUIMessages.WorkspaceSelectionPart_SelectDefaultButton);
			// Without a target there is no flow table to find a default in, so the button gets no
			// action.
			if(fTarget != null) { // only set listener if there is a target
				selectDefaultButton.addSelectionListener(new SelectionListener() {

					public void widgetDefaultSelected(SelectionEvent e) {}

					public void widgetSelected(SelectionEvent e) {
						if(fTarget != null) {
							fViewer.setSelection(getSelectDefault());
							// Before any status has been reported, INIT_STATUS is sent instead of
							// the shared OK constant.
							updateStatus(fLastStatus == Status.OK_STATUS ? INIT_STATUS : fLastStatus);
						}
					}
				});
			}
			GridLayoutFactory.fillDefaults().generateLayout(selectionComposite);
			GridLayoutFactory.fillDefaults().numColumns(2).generateLayout(viewerComposite);
			GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(viewerComposite);
		}
    }

	/**
	 * Only a non-empty selection is passed on; Enter or a double-click with nothing selected does
	 * nothing.
	 */
	private void apply() {
		if (fPartResult != null) {		
	        AbstractPlaceWrapper[] items = getItems();
	        if (items.length > 0) {
				fPartResult.setResult(items);
			}
		}
	}    
    
    private void updateStatus(IStatus status) {
		// The status is remembered even when there is no collector, so later re-reports still have
		// it.
		fLastStatus= status;
		if (fStatusCollector != null) {
			fStatusCollector.reportProblem(status);
		}
	}
    
    private void patternChanged(final Text filter) {
    	if (timerRunnable == null) {
    		timerRunnable = new Runnable() {
    			public void run() {
    				if (!filter.isDisposed()) {
    					fViewer.setSearchPattern(filter.getText());
    				}
    			}
    		};    		
    	}
    	filter.getDisplay().timerExec(500, timerRunnable);
    }

    /**
     * Returns the selected items.
     * @return the selected items
     */
    public AbstractPlaceWrapper[] getItems() {
        return fViewer.getWrapperSelection();
    }
    
    /**
     * Finds the flow node that every given component accepts from by default, comparing by item
     * id. For example, if components A and B both default to node X, X is returned; if B defaults
     * to Y, or any component has no default flow, the loop yields null and the flow table's
     * overall default accept node is used instead. An empty component list also falls through to
     * that overall default.
     */
    private IItemHandle getSelectDefault() {
    	if(fTarget != null && components != null) {
    		IFlowTable flowTable = fTarget.getFlowTable();
    		IItemHandle selectDefault = null;
    		for (IComponentHandle toSelect : components) {
    			IFlowEntry dafe = flowTable.getDefaultAcceptFlow(toSelect);
    			if (dafe == null) {
    				selectDefault = null;
    				break;
    			}
    			IFlowNodeHandle node = dafe.getFlowNode();
    			if (selectDefault == null) {
    				selectDefault = node;
    			}
    			else if (!selectDefault.sameItemId(node)) {
    				selectDefault = null;
    				break;
    			}
    		}
    		if (selectDefault == null) {
    			IFlowEntry dafe = flowTable.getDefaultAcceptFlow();
    			if (dafe != null) {
    				selectDefault = dafe.getFlowNode();
    			}
    		}
    		return selectDefault;
    	}
    	return null;
    }
    
    /**
     * The button is enabled only when a target exists and the default node matches, by item id,
     * one of the items currently in the table.
     */
    private void updateButtonEnablement() {
    	if(components != null) {
    		boolean enabled = false;
    		if(fTarget != null) {
    			IItemHandle selectDefault = getSelectDefault();
    			if (selectDefault != null) {
    				for(AbstractPlaceWrapper wrapper : fViewer.getItems()) {
    					if (selectDefault.sameItemId(wrapper.getItem())) {
    						enabled = true;
    						break;
    					}
    				}
    			} 
    		}
    		updateStatus(fLastStatus == Status.OK_STATUS ? INIT_STATUS : fLastStatus);
    		// selectDefaultButton is non-null here, since createControls creates it whenever
    		// components is non-null.
    		selectDefaultButton.setEnabled(enabled);
    	}
	}
    
}
