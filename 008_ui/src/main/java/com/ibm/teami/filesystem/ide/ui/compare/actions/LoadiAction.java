/*
 * Loads the repository copy of the object selected in a compare tree onto the host: a library, a
 * source file, a save file or a member. selectionChanged keeps the first selected diff node of one
 * of those four kinds in diffNode, so it must run before performAction. performAction refuses
 * cases it cannot load with INFO statuses, then walks from the node's SCM metadata up to the
 * component and workspace to collect the handles LoadICmd needs. For source files, save files and
 * members, the host metadata that comes back is saved through the IFS metadata writer for the
 * node's AS400. A failure is logged with the command's error messages and returned as a WARNING; a
 * cancellation returns CANCEL_STATUS.
 */
package com.ibm.teami.filesystem.ide.ui.compare.actions;

import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import com.ibm.teami.filesystem.client.internal.metadata.Attributes;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmComponentMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmSourceFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmWorkspaceMetadata;
import com.ibm.teami.filesystem.client.internal.operations.LoadICmd;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.ide.ui.Activator;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.filesystem.ide.ui.compare.views.IDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.LibraryDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.MemberDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.SaveFileDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.SourceFileDiffNode;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LoadiAction extends AbstractUIUpdateAction {

	/**
	 * Node kept by the last selectionChanged call. It is null when the selection was empty or held
	 * another node type, and performAction then answers with the no-selection status.
	 */
	private IDiffNode diffNode;
	/**
	 * Whether the host library is cleared before a library load. It starts true and is overwritten
	 * by the user's answer each time a library node is loaded; other node types pass false or
	 * nothing of their own.
	 */
	private boolean isClearLib;
	
	public LoadiAction(IShellProvider shellProvider) {
		super(shellProvider, Messages.LOADI_ACTION_TEXT, Messages.LOADI_ACTION_DESCRIPTION);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/elcl16/loadi.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		this.isClearLib = true;
		// Inherited flag that marks the action as cancellable; performAction answers an
		// OperationCanceledException with CANCEL_STATUS.
		this.supportCancel = true;
	}

	/**
	 * Updates the action to reflect the currently selected diff node.
	 * 
	 * @param selection the currently selected object or null
	 */
	public void selectionChanged(IStructuredSelection selection) {		
		// determine if the selection is valid for load
		diffNode = null;
		// Only the first element counts. A multi-selection whose first element is, for example, a
		// member still loads just that member.
		if (selection != null && !selection.isEmpty()) {
			Object element = selection.getFirstElement();
			if (element instanceof LibraryDiffNode || element instanceof SourceFileDiffNode || element instanceof MemberDiffNode || element instanceof SaveFileDiffNode) {
				diffNode = (IDiffNode)element;
			}
		}
	}

	protected IStatus performAction(IProgressMonitor monitor) throws CoreException {
		// The 100 ticks go 70 to the host load and 30 to saving metadata for source files, save
		// files and members; a library load uses all 100 in one child.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		
		if (diffNode == null) {
			return new Status(IStatus.INFO, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_NO_SELECTION_TO_LOAD); //$NON-NLS-1$
		}
		else if (diffNode.getChangeType() == 3 || diffNode.getChangeType() == 5) {
			// Nodes whose change type is 3 or 5 get the deleted-object message and never create a
			// LoadICmd.
			return new Status(IStatus.INFO, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_CANNOT_LOAD_DELETED_OBJECT); //$NON-NLS-1$
		}
		else if (diffNode instanceof LibraryDiffNode && ((LibraryDiffNode) diffNode).getChildren().length == 0 &&diffNode.getChangeType() == 0) {
			// A library node with no children and change type 0 is also refused, so an empty,
			// unchanged library never reaches loadProject.
			return new Status(IStatus.INFO, "com.ibm.teamp.filesystem.ide.ui", Messages.INFO_CANNOT_LOAD_LIB);
		}
		
		// The ccsid mapping preference is handed to the command. The command is built before the
		// try so that the catch block can read its error messages.
		String ccsidmapping = Activator.getDefault().getPreferenceStore().getString("teamp.scm.ccsidmappings"); //$NON-NLS-1$
		LoadICmd command = new LoadICmd(null, ccsidmapping, new HashMap<>());
		
		try {

			// Library loads first ask whether to clear the host library. syncExec runs the dialog
			// on the display thread and waits for the answer, so isClearLib is set before
			// loadProject reads it.
			if (diffNode instanceof LibraryDiffNode) {
				// prompt the user to clear the host library or not
				shellProvider.getShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						isClearLib = MessageDialog.openQuestion(shellProvider.getShell(), Messages.COMPARE_INFO_DIALOG_LABEL, Messages.CLEAR_LIBS_QUESTION);
					}
				});
				
				LibraryDiffNode libraryDiffNode = (LibraryDiffNode)diffNode;
				ScmLibraryMetadata scmLibrary = (ScmLibraryMetadata) libraryDiffNode.getScmMetadata();
				IBMiLibraryMetadata ibmiLibrary = (IBMiLibraryMetadata) libraryDiffNode.getIBMiMetadata();
				ScmComponentMetadata scmComponent = scmLibrary.getScmComponentMetadata();
				ScmWorkspaceMetadata scmWorkspace = scmComponent.getScmWorkspaceMetadata();
				// The whole library goes through loadProject with the full progress. This branch
				// saves no metadata afterwards.
				command.loadProject(scmWorkspace.getRepository(), scmWorkspace.getWorkspaceHandle(), scmComponent.getComponentHandle(), scmLibrary.getProjectHandle(), ibmiLibrary.getName(), ibmiLibrary.getAS400(), isClearLib, null, progress.newChild(100));
				
			}
			else if (diffNode instanceof SourceFileDiffNode) {
				SourceFileDiffNode sourceFileDiffNode = (SourceFileDiffNode)diffNode;
				ScmSourceFileMetadata scmSourceFile = (ScmSourceFileMetadata) sourceFileDiffNode.getScmMetadata();
				IBMiSourceFileMetadata ibmiSourceFile = (IBMiSourceFileMetadata) sourceFileDiffNode.getIBMiMetadata();
				ScmLibraryMetadata scmLibrary = (ScmLibraryMetadata) scmSourceFile.getLibraryMetadata();
				// The host library metadata comes from the parent node, which is cast to
				// LibraryDiffNode. Any other parent type throws a ClassCastException, which ends
				// in the WARNING path below.
				LibraryDiffNode libraryDiffNode = (LibraryDiffNode) sourceFileDiffNode.getParent();
				IBMiLibraryMetadata ibmiLibrary = (IBMiLibraryMetadata)  libraryDiffNode.getIBMiMetadata();
				ScmComponentMetadata scmComponent = ((ScmLibraryMetadata) scmSourceFile.getLibraryMetadata()).getScmComponentMetadata();
				ScmWorkspaceMetadata scmWorkspace = scmComponent.getScmWorkspaceMetadata();
				// loadSourceFile gets the host library both by name and as metadata, and its
				// result replaces the metadata read from the node. That result is what gets saved
				// next.
				ibmiSourceFile = command.loadSourceFile(scmWorkspace.getRepository(), scmWorkspace.getWorkspaceHandle(), scmComponent.getComponentHandle(),
						scmLibrary.getProjectHandle(), ibmiLibrary.getName(), scmSourceFile.getSourceFileHandle(), ibmiLibrary, ibmiLibrary.getAS400(), false, true, progress.newChild(70));
				// A null result skips the save, and the remaining 30 ticks are never used.
				if (ibmiSourceFile != null) {
					IBMiHelperFactory.instance().getIFSMetadataWriter(ibmiLibrary.getAS400()).saveSourceFile(ibmiSourceFile, progress.newChild(30));
				}
				
			}
			else if (diffNode instanceof SaveFileDiffNode) {
				SaveFileDiffNode saveFileDiffNode = (SaveFileDiffNode)diffNode;
				ScmSaveFileMetadata scmSaveFile = (ScmSaveFileMetadata) saveFileDiffNode.getScmMetadata();
				ScmComponentMetadata scmComponent = ((ScmLibraryMetadata) scmSaveFile.getLibraryMetadata()).getScmComponentMetadata();
				ScmWorkspaceMetadata scmWorkspace = scmComponent.getScmWorkspaceMetadata();
				ScmLibraryMetadata scmLibrary = (ScmLibraryMetadata) scmSaveFile.getLibraryMetadata();
				LibraryDiffNode libraryDiffNode = (LibraryDiffNode) saveFileDiffNode.getParent();
				IBMiLibraryMetadata ibmiLibrary = (IBMiLibraryMetadata)  libraryDiffNode.getIBMiMetadata();
				// Save files are loaded by their repository file item rather than by a handle.
				// They go into the library of the parent node.
				IBMiSaveFileMetadata ibmiSaveFile = command.loadSaveFile(scmWorkspace.getRepository(), scmWorkspace.getWorkspaceHandle(), scmComponent.getComponentHandle(), 
						scmLibrary.getProjectHandle(), ibmiLibrary.getName(), scmSaveFile.getFileItem(), ibmiLibrary, ibmiLibrary.getAS400(), false, progress.newChild(70));
				if (ibmiSaveFile != null) {
					IBMiHelperFactory.instance().getIFSMetadataWriter(ibmiLibrary.getAS400()).saveSaveFile(ibmiSaveFile, progress.newChild(30));
				}
				
			}
			else if (diffNode instanceof MemberDiffNode) {
				MemberDiffNode memberDiffNode = (MemberDiffNode)diffNode;
				ScmMemberMetadata scmMember = (ScmMemberMetadata) memberDiffNode.getScmMetadata();
				ScmSourceFileMetadata scmSourceFile = (ScmSourceFileMetadata) scmMember.getObjectMetadata();
				ScmLibraryMetadata scmLibrary = (ScmLibraryMetadata) scmSourceFile.getLibraryMetadata();
				ScmComponentMetadata scmComponent = scmLibrary.getScmComponentMetadata();
				ScmWorkspaceMetadata scmWorkspace = scmComponent.getScmWorkspaceMetadata();
				// A member sits two levels below its library node, under its source file node, so
				// the library node is the grandparent.
				LibraryDiffNode libraryDiffNode = (LibraryDiffNode) memberDiffNode.getParent().getParent();
				IBMiLibraryMetadata ibmiLibrary = (IBMiLibraryMetadata)  libraryDiffNode.getIBMiMetadata();
				// A new source file metadata object is built from the repository source file's
				// name, with -1 and empty Attributes, and is passed to loadMember as the host file
				// that receives the member.
				IBMiSourceFileMetadata ibmiSourceFile = new IBMiSourceFileMetadata(scmSourceFile.getName(), -1, ibmiLibrary, new Attributes());
				IBMiMemberMetadata ibmiMember = command.loadMember(scmWorkspace.getRepository(), scmWorkspace.getWorkspaceHandle(), scmComponent.getComponentHandle(), 
						scmLibrary.getProjectHandle(), ibmiLibrary.getName(), scmSourceFile.getSourceFileHandle(), scmMember.getFileItem(), ibmiLibrary.getAS400(), ibmiSourceFile, false, progress.newChild(70));
				
				if (ibmiMember != null) {
					// The member is saved with two timestamps: the host source file's, looked up
					// by library name and unescaped file name, and the repository source file's
					// last attribute modification.
					long pfTimestamp = FileSystemIUtil.getHostSourceFileTimestamp(ibmiLibrary.getName(), IBMiProjectResourceNameUtil.unEscapeFileName(scmSourceFile.getName()),  ibmiLibrary.getAS400());
					long attrTimestamp = scmSourceFile.getAttributesLastModification();
					IBMiHelperFactory.instance().getIFSMetadataWriter(ibmiLibrary.getAS400()).saveMember(ibmiMember, pfTimestamp, attrTimestamp, progress.newChild(30)); 
				}
			}
		}
		catch (OperationCanceledException exception) {
			// Cancellation is caught before the general handler, so it is neither logged nor
			// reported as a failure.
			return Status.CANCEL_STATUS;
		}
		catch (Exception e) {
			// The command's error messages go to the log one per line and also into the warning
			// text. The status itself is written to the plug-in log before it is returned.
			logErrorMessages(command.getErrorMessages());
			IStatus status = new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", //$NON-NLS-1$
					Messages.bind(Messages.ERROR_RUNNING_ACTION_2, command.getErrorMessages()), e);
			Activator.getDefault().getLog().log(status);
			return status;
		}
		
		return Status.OK_STATUS;
	}

	
	/**
	 * Puts a line separator in front of every message, so messages m1 and m2 become lf+m1+lf+m2 in
	 * a single log entry. A null or empty array logs nothing.
	 */
	private void logErrorMessages(String[] errorMessages) {
		if ((errorMessages != null) && (errorMessages.length > 0)) {
			String lf = System.getProperty("line.separator");
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < errorMessages.length; i += 1) {
				buffer.append(lf).append(errorMessages[i]);
			}
			LoggingHelper.error("com.ibm.teamp.filesystem.ide.ui", buffer);
		}
	}
	
	/**
	 * Exposes the node chosen by the last selectionChanged call, or null.
	 */
	public IDiffNode getDiffNode() {
		return diffNode;
	}
}
