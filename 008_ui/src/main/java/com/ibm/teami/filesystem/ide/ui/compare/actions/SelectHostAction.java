/*
 * Drop-down action that chooses the host a CompareAction compares against. getMenu builds a menu
 * whose items are rebuilt each time it is shown: a New host entry, a separator and up to five
 * remembered hosts, with the current host checked. Picking a remembered host, or entering a new
 * one in SelectHostDialog, makes runCompareWithHost set the AS400 on the compare action, ask it to
 * refresh the SCM workspace and run it again. Choosing the host already in use does nothing.
 */
package com.ibm.teami.filesystem.ide.ui.compare.actions;

import com.ibm.as400.access.AS400;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.ide.ui.compare.dialogs.SelectHostDialog;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.DialogSettingsUtil;
import com.ibm.teami.filesystem.ide.ui.util.HostConnectionInfo;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SelectHostAction extends Action implements IMenuCreator, SelectionListener {
	
	/**
	 * Menu owned by this creator. It is replaced on every getMenu call and released in dispose.
	 */
	private Menu hostMenu;
	
	private final CompareAction compareAction;

	public SelectHostAction(CompareAction compareAction) {
		super(Messages.SELECT_HOST_ACTION_TEXT);
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/elcl16/select_host.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		setMenuCreator(this);
		this.compareAction = compareAction;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	public void dispose() {
		if(hostMenu != null) {
			hostMenu.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent) {
		// The previous menu is disposed before a new one is built, so each creator holds at most
		// one live menu.
		if(hostMenu != null) {
			hostMenu.dispose();
		}
		hostMenu= new Menu(parent);		
		hostMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				// Old items are disposed and recreated on every show, so the list reflects the
				// host connections saved at that moment.
				Menu m= (Menu)e.widget;
				MenuItem[] items= m.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}
				fillMenu();
			}
		});
		return hostMenu;
	}

	
	protected void selectNewHost() {
		final SelectHostDialog dialog= new SelectHostDialog(compareAction.shellProvider.getShell());
		if (dialog.open() == Window.OK) {
			// A new connection is made only when the entered host name differs from the compare
			// action's current host; the dialog's user name and password go to getAS400.
			if (!dialog.getHostName().equals(compareAction.getIHostName())) {
				AS400 as400 = IBMiHelperFactory.instance().getAS400(dialog.getHostName(), dialog.getUserName(), dialog.getPassword());
				if(compareAction != null) {
					runCompareWithHost(as400);
				}
			}
		}
	}
		
	protected void fillMenu() {
		// Takes care of creating a new host entry.
		final MenuItem newHost= new MenuItem(hostMenu, SWT.PUSH);
		newHost.setText(Messages.NEW_HOST_MENU_ACTION);
		newHost.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				selectNewHost();
			}
		});
		
		new MenuItem(hostMenu, SWT.SEPARATOR);

		// Add the last hosts the user selected, at most five.
		final HostConnectionInfo[] hosts = DialogSettingsUtil.getAllHostConnectionInfos();
		// Stops at five entries or at the end of the list; with seven saved hosts, only the first
		// five appear.
		for (int i = 0; i < 5 && i < hosts.length; i++) {
			final MenuItem menuItem = new MenuItem(hostMenu, SWT.CHECK);
			menuItem.setText(hosts[i].getHostname());
			// The user id is stored on the item so widgetSelected can pass it to getAS400 together
			// with the host name.
			menuItem.setData("userId", hosts[i].getUserId()); //$NON-NLS-1$
			menuItem.addSelectionListener(this);
		}
		// Runs after all items exist, because it checks items by index and text.
		initMenuSelection();
	}

	protected void initMenuSelection() {
		MenuItem[] items = hostMenu.getItems();
		if (items == null || items.length == 0)
			return;
		
		String currentHostName = null;
		if(compareAction != null) {
			currentHostName = compareAction.getIHostName();
		}
		
		if (currentHostName == null) {
			// the first two items are the new host entry and the separator
			if (items.length > 2) {
				currentHostName = items[2].getText();
				items[2].setSelection(true);
			}
			return;
		}		
								
		// Otherwise the search starts at index 2 and checks the first item whose text equals the
		// current host. When nothing matches, every item stays unchecked.
		for (int i = 2; i < items.length; i++) {
			if (items[i].getText().equals(currentHostName)) {
				items[i].setSelection(true);
				return;
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu parent) {
		// No cascading submenu form is provided.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// not used
	}

	public void widgetSelected(SelectionEvent e) {
		MenuItem item= (MenuItem) e.getSource();
		String hostname = item.getText();
		String userId =  (String) item.getData("userId"); //$NON-NLS-1$
		// Picking the host already in use does not rerun the compare.
		if(compareAction != null && !hostname.equals(compareAction.getIHostName())) {
			runCompareWithHost( IBMiHelperFactory.instance().getAS400(hostname, userId));
		}
	}
	
	/**
	 * Lets the user select a new host to compare with.
	 */
	public void run() {
		// Clicking the button itself, rather than the drop-down, goes straight to the new-host
		// dialog.
		selectNewHost();
	}

	protected void runCompareWithHost(AS400 as400) {
		// The host and the refresh flag are set before run is called, so both are in place for the
		// rerun.
		compareAction.setAS400(as400);
		compareAction.setRefreshScmWorkspace(true);
		compareAction.run();
	}

}
