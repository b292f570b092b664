package com.ibm.teami.build.internal.ui;

import com.ibm.team.filesystem.ui.framework.geometry.Units;
import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.rcp.ui.operations.IStatusCollector;
import com.ibm.team.repository.rcp.ui.operations.StatusCollectorAdapter;
import com.ibm.team.repository.rcp.ui.parts.impl.IPartResult;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.build.ui.BuildUIPlugin;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * Presents the user with a dialog for selecting a workspace
 */
public class WorkspaceSelectionDialog extends SelectionStatusDialog {
    
    /**
     * The settings section is keyed by the class name, so saved bounds belong to this dialog
     * alone.
     */
    private static final String SETTINGS = WorkspaceSelectionDialog.class.getName();
    
    private final ITeamRepository fRepo;
    private final boolean fMultipleSelection;
    private IWorkspaceConnection fTarget;
    private List<? extends IWorkspaceHandle> fToIgnore;
    private WorkspaceSelectionPart fSelectionPart;
    private List<IComponentHandle> components;
    
    /**
     * Opens a stream selection dialog.
     * @param parent parent shell of the dialog to open
     * @param repo the target repository
     * 
     * @return the selected stream or <code>null</code> if none is selected
     */
    public static AbstractPlaceWrapper getWorkspace(Shell parent, ITeamRepository repo) {
    	// No target and no components means the part shows no select-default button.
    	return getWorkspace(parent, repo, null, null, null);
    }
    
    /**
     * Opens a stream selection dialog.
     * @param parent parent shell of the dialog to open
     * @param repo the target repository
     * @param target the target stream of the flow.
     * @param toIgnore streams to show that won't be selectable
     * 
     * @return the selected stream or <code>null</code> if none is selected
     */
    public static AbstractPlaceWrapper getWorkspace(Shell parent, ITeamRepository repo, IWorkspaceConnection target, 
    		List<IComponentHandle> components, List<? extends IWorkspaceHandle> toIgnore) {
    	Assert.isLegal(repo != null);
    	WorkspaceSelectionDialog dialog = new WorkspaceSelectionDialog(parent, repo, target, false, components, toIgnore);
    	dialog.setTitle(BuildUIMessages.WorkspaceSelectionDialog_SelectStream2DialogTitle);
    	if (dialog.open() == IDialogConstants.OK_ID) {
    		// Single selection is always used here, so only the first result matters. The cast
    		// holds because computeResult stores the part's wrappers.
    		return (AbstractPlaceWrapper) dialog.getFirstResult();
    	}
    	return null;
    }

    /**
	 * Opens a dialog to allow the selection of streams.
	 * @param parent parent shell of the dialog to open
	 * @param repo the target repository
	 * @param multi if multi selection is allowed
	 */
	public WorkspaceSelectionDialog(Shell parent, ITeamRepository repo, IWorkspaceConnection target, boolean multi,
			List<IComponentHandle> components, List<? extends IWorkspaceHandle> toIgnore) {
		super(parent);
    	Assert.isLegal(repo != null);
		fRepo= repo;
		fTarget = target;
		fMultipleSelection= multi;
		this.components = components;
		fToIgnore = toIgnore;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
		Composite composite= (Composite) super.createDialogArea(parent);
		((GridLayout)composite.getLayout()).numColumns = 2;
		// Problems from the part go to the dialog status line and, through it, to
		// updateButtonsEnableState.
		IStatusCollector statusCollector = new StatusCollectorAdapter() {
			public void reportProblem(IStatus status) {
				updateStatus(status);				
			}
		};
		// The part calls this on Enter or double-click. The array is ignored because computeResult
		// reads the part's selection again during okPressed.
		IPartResult<AbstractPlaceWrapper[]> partResult = new IPartResult<AbstractPlaceWrapper[]>() {
			public void setResult(AbstractPlaceWrapper[] result) {
				okPressed();
			}
		};
		fSelectionPart = new WorkspaceSelectionPart(composite, fRepo, fTarget, fMultipleSelection, components, fToIgnore, statusCollector, partResult);
		applyDialogFont(composite);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.team.build.ui.dialog_selectworkspace"); //$NON-NLS-1$
		return composite;
    }
    
    protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// 225x150 dialog units are converted to pixels, so the minimum size scales with the dialog
		// font.
		shell.setMinimumSize(Units.getDLUToPixels().multiply(new Point(225, 150)));
	}

	/*
     * @see org.eclipse.ui.dialogs.SelectionStatusDialog#computeResult()
     */
    protected void computeResult() {
        // In single-selection mode this holds at most one wrapper.
        setSelectionResult(fSelectionPart.getItems());
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.dialogs.SelectionStatusDialog#updateButtonsEnableState(org.eclipse.core.runtime.IStatus)
     */
    protected void updateButtonsEnableState(IStatus status) {
        // OK stays disabled with an empty selection even for an OK or INFO status. This keeps
        // getWorkspace from returning null after OK.
        if (fSelectionPart.getItems().length == 0) {
        	getOkButton().setEnabled(false);
        } else {
        	super.updateButtonsEnableState(status);
        }
    }
    
    /**
     * A non-null section lets the dialog save and restore its size and location. The section is
     * created on first use, so the first open starts from default bounds.
     */
    protected IDialogSettings getDialogBoundsSettings() {
        IDialogSettings all = BuildUIPlugin.getDefault().getDialogSettings();
        IDialogSettings result = all.getSection(SETTINGS);
        if (result == null) {
            result = new DialogSettings(SETTINGS);
            all.addSection(result);
        }
        return result;
    }

}
