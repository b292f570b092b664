/*
 * Opens a read-only compare editor for a selected member, with the repository contents on the left
 * and the host contents on the right. updateSelection stores every selection and keeps the action
 * enabled. run checks that the first element is a MemberDiffNode, labels both sides from the
 * member metadata and reads both contents. It shows an error dialog when either side cannot be
 * read or when any exception is thrown.
 */
package com.ibm.teami.filesystem.ide.ui.compare.actions;

import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmMemberMetadata;
import com.ibm.teami.filesystem.ide.ui.Activator;
import com.ibm.teami.filesystem.ide.ui.compare.views.CompareRemoteEditorInput;
import com.ibm.teami.filesystem.ide.ui.compare.views.MemberDiffNode;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.actions.SelectionListenerAction;

public class OpenCompareEditorAction extends SelectionListenerAction {		
	public static final String ACTION_URI = "com.ibm.teamp.filesystem.ide.ui:com.ibm.teami.filesystem.ide.ui.compare.actions.OpenCompareEditorAction"; //$NON-NLS-1$
	
	private IStructuredSelection selection;
	/**
	 * One configuration is shared by every run, with both sides set read-only once here. A label
	 * set for an earlier member stays in place when the next member has no metadata on that side.
	 */
	private final CompareConfiguration configuration;
	private final IShellProvider shellProvider;
	
	public OpenCompareEditorAction(IShellProvider shellProvider) {
		super(Messages.OPEN_COMPARE_EDITOR_ACTION_TEXT);
		configuration = new CompareConfiguration();
		configuration.setLeftEditable(false);
		configuration.setRightEditable(false);
		this.shellProvider = shellProvider;
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		this.selection = selection;
		// Returning true leaves the action enabled for any selection; run does the filtering by
		// node type.
		return true;
	}
	
	public void run() {
		if (selection != null && selection.getFirstElement() != null) {
			try {
				if (!(selection.getFirstElement() instanceof MemberDiffNode)) {
					return;
				}
				
				MemberDiffNode node = (MemberDiffNode) selection.getFirstElement();
				ScmMemberMetadata scmMember = (ScmMemberMetadata) node.getScmMetadata();
				IBMiMemberMetadata ibmiMember = (IBMiMemberMetadata) node.getIBMiMetadata();
				if (scmMember != null) {
					configuration.setLeftLabel(scmMember.getName() + " " + Messages.LEFT_LABEL_FOR_COMPARE_EDITOR);	 //$NON-NLS-1$
				}
				
				if (ibmiMember != null) {
					configuration.setRightLabel(ibmiMember.getName() + " " + Messages.RIGHT_LABEL_FOR_COMPARE_EDITOR); //$NON-NLS-1$
				}

				// The repository side is read first, and when it yields nothing no host read is
				// attempted.
				byte[] byteContents1 = scmMember == null ? null : scmMember.getContents();
				if (byteContents1 == null) {
					MessageDialog.openError(shellProvider.getShell(), Messages.COMPARE_ERROR_DIALOG_LABEL, Messages.ERROR_READING_CONTENTS_FROM_REPO);
					return;
				}
				
				String ccsidmapping = Activator.getDefault().getPreferenceStore().getString("teamp.scm.ccsidmappings"); //$NON-NLS-1$
				// Host contents are read with the same ccsid mapping preference that the load
				// action uses. A missing host member or null contents gives the host-side error
				// dialog.
				byte [] byteContents2 = ibmiMember == null ? null : ibmiMember.getContents(ccsidmapping);
				if (byteContents2 != null) {
					CompareUI.openCompareEditor(new CompareRemoteEditorInput(byteContents1, scmMember.getName(), byteContents2, ibmiMember.getName(), configuration));
				} else {
					MessageDialog.openError(shellProvider.getShell(), Messages.COMPARE_ERROR_DIALOG_LABEL, Messages.ERROR_READING_CONTENTS_FROM_HOST);
				}
			} catch (Exception e) {
					// Any exception from reading or opening is shown to the user with its
					// localized message instead of being thrown further.
					MessageDialog.openError(shellProvider.getShell(), Messages.COMPARE_ERROR_DIALOG_LABEL, e.getLocalizedMessage());
			}
		}
	}
}
