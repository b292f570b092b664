/* Stand-in for the team client's Team Artifacts view: lists the logged-in repository's workspaces, streams, project
 * areas and build definitions, as the team client's adaptable elements, so that the plug-ins' registered actions,
 * property pages and editors work on them (see DESIGN.md, "Eclipse host"). */
package com.ibm.team.rcp.ui.standin;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.ui.editors.builddefinition.BuildDefinitionEditor;
import com.ibm.team.process.common.IProjectArea;

public class RepositoryView extends ViewPart {
	public static final String ID = "stubs.repositoryView";

	private TreeViewer viewer;

	/** A folder of the tree: its label and the elements it lists. */
	public static class Category {
		final String label;
		final Object[] children;

		Category(String label, Object[] children) {
			this.label = label;
			this.children = children;
		}

		public String toString() {
			return label;
		}
	}

	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return (Object[]) input;
			}

			public Object[] getChildren(Object element) {
				return element instanceof Category ? ((Category) element).children : new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return element instanceof Category && ((Category) element).children.length > 0;
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof IProjectArea) {
					return ((IProjectArea) element).getName();
				}
				if (element instanceof IBuildDefinition) {
					return ((IBuildDefinition) element).getId();
				}
				return String.valueOf(element);
			}
		});
		getSite().setSelectionProvider(viewer);
		viewer.addDoubleClickListener(event -> {
			Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (element instanceof IBuildDefinition) {
				try {
					BuildDefinitionEditor.open(getSite().getPage(), (IBuildDefinition) element);
				} catch (PartInitException e) {
					throw new RuntimeException(e);
				}
			}
		});
		MenuManager menu = new MenuManager();
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new PropertyDialogAction(getSite(), viewer));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
		refresh();
	}

	/** Reads the repository again. */
	public void refresh() {
		viewer.setInput(RepositoryContents.categories());
		viewer.expandAll();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
