/* Stand-in for the team client UI class FileSelectionDialog: a tree of the workspace's components, folders and files; a picked file becomes its component's file. */
package com.ibm.team.filesystem.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspace;

public class FileSelectionDialog {

	/** A component, folder or file of the tree. */
	private static class Node {
		final IComponentHandle component;
		final IConfiguration configuration;
		final IVersionableHandle handle;
		final String name;

		Node(IComponentHandle component, IConfiguration configuration, IVersionableHandle handle, String name) {
			this.component = component;
			this.configuration = configuration;
			this.handle = handle;
			this.name = name;
		}

		Object[] children() {
			List<Node> result = new ArrayList<Node>();
			try {
				Map<String, IVersionableHandle> entries = handle == null ? configuration.childEntriesForRoot(null)
						: configuration.childEntries((IFolderHandle) handle, null);
				for (Map.Entry<String, IVersionableHandle> e : entries.entrySet()) {
					result.add(new Node(component, configuration, e.getValue(), e.getKey()));
				}
			} catch (TeamRepositoryException e) {
				// an unreadable folder shows no children
			}
			return result.toArray();
		}

		public String toString() {
			return name;
		}
	}

	public static Map<IComponentHandle, IFileItemHandle> pickFilePerComponent(Shell shell, ITeamRepository repo, IWorkspace workspace,
			String title, Map<IComponentHandle, IFileItemHandle> initialSelection) {
		List<Node> roots = new ArrayList<Node>();
		try {
			IWorkspaceConnection conn = SCMPlatform.getWorkspaceManager(repo).getWorkspaceConnection(workspace, null);
			for (Object c : conn.getComponents()) {
				IComponentHandle ch = (IComponentHandle) c;
				IComponent comp = (IComponent) repo.itemManager().fetchCompleteItem(ch, IItemManager.DEFAULT, null);
				roots.add(new Node(ch, conn.configuration(ch), null, comp.getName()));
			}
		} catch (TeamRepositoryException e) {
			org.eclipse.jface.dialogs.ErrorDialog.openError(shell, title, e.getMessage(), null);
			return null;
		}
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell, new LabelProvider(), new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return roots.toArray();
			}

			public Object[] getChildren(Object parent) {
				return ((Node) parent).children();
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return !(((Node) element).handle instanceof IFileItemHandle);
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		dialog.setTitle(title);
		dialog.setMessage(title);
		dialog.setAllowMultiple(true);
		dialog.setInput(workspace);
		if (dialog.open() != Window.OK) {
			return null;
		}
		Map<IComponentHandle, IFileItemHandle> result = new HashMap<IComponentHandle, IFileItemHandle>();
		if (initialSelection != null) {
			result.putAll(initialSelection);
		}
		for (Object o : dialog.getResult()) {
			Node n = (Node) o;
			if (n.handle instanceof IFileItemHandle) {
				result.put(n.component, (IFileItemHandle) n.handle);
			}
		}
		return result;
	}
}
