/*
 * Drives the open compare view for the host checks. The constructor finds the view, maximizes it
 * and reads its private tree viewer and actions by reflection, so the view must already be open in
 * the first window's active page. Listeners on the compare and load actions raise one shared
 * counter; runAndWait starts an action and polls that counter until it rises. nodes expands the
 * whole tree and keys every node by its path of labels. changeTypes, node and the checks find
 * items by those paths, and select, detail, toolbar, click and dropDown act on the widgets the
 * user sees.
 */
package com.ibm.teami.filesystem.ide.ui.hosttests;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

import com.ibm.teami.filesystem.ide.ui.compare.actions.AbstractUIUpdateAction;
import com.ibm.teami.filesystem.ide.ui.compare.views.CompareRemoteView;
import com.ibm.teami.filesystem.ide.ui.compare.views.IDiffNode;

/** The compare view as the user sees it: its tree, detail pane and toolbar. */
class CompareView {
	static final String ID = "com.ibm.teami.filesystem.ide.ui.compare.views.CompareRemoteView"; //$NON-NLS-1$
	final CompareRemoteView view;
	final TreeViewer viewer;
	private int finished;

	CompareView() throws Exception {
		// findView returns null when the view is not open, which the next line reports as a
		// failure.
		view = Ui.sync(() -> (CompareRemoteView) PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().findView(ID));
		Ui.expect(view != null, "the compare view is open"); //$NON-NLS-1$
		Ui.run(() -> view.getSite().getPage().setPartState(view.getSite().getPage().getReference(view), org.eclipse.ui.IWorkbenchPage.STATE_MAXIMIZED));
		viewer = (TreeViewer) field("viewer"); //$NON-NLS-1$
		// Both actions feed the same counter, so a waiter sees only that some run finished, not
		// which one.
		for (String a : new String[] { "compareAction", "loadiAction" }) { //$NON-NLS-1$ //$NON-NLS-2$
			((AbstractUIUpdateAction) field(a)).addActionRunningListener(e -> {
				// Only events whose type is 2 are counted; every other event type is ignored.
				if (e.getType() == 2) {
					// The counter is written under the lock that finished() reads it under, so a
					// poll from another thread sees each increment.
					synchronized (this) {
						finished++;
					}
				}
			});
		}
	}

	/**
	 * Throws NoSuchFieldException if CompareRemoteView has no declared field of that name.
	 */
	Object field(String name) throws Exception {
		Field f = CompareRemoteView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	synchronized int finished() {
		return finished;
	}

	/** Runs something that starts a compare or load and waits until the view shows its result. */
	void runAndWait(String what, Runnable start) {
		// The count is read before the action starts, so a run that finishes at once still raises
		// it above before.
		int before = finished();
		Ui.start(start);
		Ui.waitFor(what, () -> finished() > before);
		Ui.pause(300);
	}

	/** Every node of the tree by its path of labels ("PROJ1  <->  LIB1/QRPGLESRC/CHGWS.rpgle"), after expanding all. */
	Map<String, IDiffNode> nodes() {
		return Ui.sync(() -> {
			// JFace creates child TreeItems only as parents expand, so expanding everything first
			// lets collect reach every node.
			viewer.expandAll();
			Map<String, IDiffNode> m = new LinkedHashMap<String, IDiffNode>();
			for (TreeItem component : viewer.getTree().getItems()) {
				collect(component, "", m); //$NON-NLS-1$
			}
			return m;
		});
	}

	private void collect(TreeItem item, String parent, Map<String, IDiffNode> m) {
		IDiffNode node = (IDiffNode) item.getData();
		// Top-level items get no leading slash: a component labelled IBMiComp with a child "PROJ1
		// <->  LIB1" gives "IBMiComp/PROJ1  <->  LIB1". Two siblings with the same label share a
		// key, and the later one wins.
		String path = parent.length() == 0 ? "" : parent + "/"; //$NON-NLS-1$ //$NON-NLS-2$
		path += node.getLabel();
		m.put(path, node);
		for (TreeItem child : item.getItems()) {
			collect(child, path, m);
		}
	}

	/** "path=type" lines of the member nodes under the path start. */
	String changeTypes(String start) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, IDiffNode> e : nodes().entrySet()) {
			// Every node under the prefix is listed, containers too. With start "IBMiComp/PROJ1
			// <->  LIB1/", a member of type 1 gives "QRPGLESRC.*file.pf-src/CHGWS.rpgle=1;". The
			// ';' lets a check match "=1;" exactly.
			if (e.getKey().startsWith(start)) {
				b.append(e.getKey().substring(start.length())).append('=').append(e.getValue().getChangeType()).append(';');
			}
		}
		return b.toString();
	}

	IDiffNode node(String path) {
		IDiffNode n = nodes().get(path);
		// The failure message calls nodes() again, expanding the tree a second time to list every
		// known path.
		Ui.expect(n != null, "node " + path + " in " + nodes().keySet()); //$NON-NLS-1$ //$NON-NLS-2$
		return n;
	}

	void select(IDiffNode node) {
		Ui.run(() -> viewer.setSelection(new StructuredSelection(node), true));
		Ui.pause(500);
	}

	String detail() throws Exception {
		Browser browser = browser();
		return Ui.sync(() -> browser.getText());
	}

	Browser browser() throws Exception {
		Object detail = field("diffDetailComposite"); //$NON-NLS-1$
		// The detail text is the HTML of the browser held in the detail composite's own private
		// field.
		Field f = detail.getClass().getDeclaredField("browser"); //$NON-NLS-1$
		f.setAccessible(true);
		return (Browser) f.get(detail);
	}

	String contentDescription() {
		return Ui.sync(() -> view.getContentDescription());
	}

	IAction toolbar(String text) {
		// Returns the first toolbar action whose text matches, or null, which the next check turns
		// into a failure.
		IAction action = Ui.sync(() -> {
			for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (item instanceof ActionContributionItem) {
					IAction a = ((ActionContributionItem) item).getAction();
					if (text.equals(a.getText())) {
						return a;
					}
				}
			}
			return null;
		});
		Ui.expect(action != null, "toolbar action " + text); //$NON-NLS-1$
		return action;
	}

	/** Clicks a toolbar button itself, not its drop-down arrow. */
	void click(String text) {
		IAction a = toolbar(text);
		Ui.start(() -> {
			for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
				// The item is matched by identity with the action found above. A bare Selection
				// event on its widget runs the button itself, not its drop-down menu.
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() == a) {
					((ActionContributionItem) item).getWidget().notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				}
			}
		});
	}

	/** Picks an item of a toolbar drop-down. */
	void dropDown(String action, String item) {
		IAction a = toolbar(action);
		// The action's menu creator builds the drop-down menu with the tree control as its parent.
		Menu menu = Ui.sync(() -> a.getMenuCreator().getMenu(viewer.getControl()));
		Ui.selectMenuItem(menu, item);
	}
}
