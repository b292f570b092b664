package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.DialogSettingsUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * An action that allows users to choose whether or not to
 * show the members in the SCM that do not exist on the host, and members on the host
 * that are not in the SCM. By default, both members are displayed.
 */
public class CustomizeFilterAction extends Action implements IMenuCreator {
    

    /** The menu for this action. */
    private Menu showMenu;
    
    /**
     * Used to rebuild the view filter after a setting changes.
     */
    private final CompareRemoteView view;

    
    /**
     * Constructs a new action given the compare view.
     */
    public CustomizeFilterAction(CompareRemoteView view) {
        super(Messages.FILTER_CHANGE_ACTION_TEXT);
        this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.teamp.filesystem.ide.ui", "icons/elcl16/filter.gif")); //$NON-NLS-1$ //$NON-NLS-2$
        // Acting as its own menu creator makes the toolbar item a drop-down that shows
        // getMenu(Control).
        this.setMenuCreator(this);
        this.view = view;
    }
    
    
    /**
     * Disposes the menu.
     */
    public void dispose() {
        if (showMenu != null) {
            showMenu.dispose();
        }
    }


    /**
     * Returns a menu to display the filter choices.
     * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
     * @param parent the parent control of the menu.
     * @return the menu to display the filter choices.
     */
    public Menu getMenu(Control parent) {
        // The menu is built once, on the first request, and reused afterwards. dispose releases
        // it.
        if (showMenu == null) {
            // one check item per filter setting
        	showMenu = new Menu(parent);
            // Each item's data holds the settings key. These are the same keys CompareViewFilter
            // reads, with the same default of true.
            addMenuItem(showMenu, Messages.SHOW_FILES_ONLY_ON_HOST, "SHOW_FILES_ONLY_ON_HOST");  //$NON-NLS-1$
            addMenuItem(showMenu, Messages.SHOW_FILES_ONLY_IN_SCM, "SHOW_FILES_ONLY_IN_SCM"); //$NON-NLS-1$
          
            showMenu.addMenuListener(new MenuAdapter() {
                public void menuShown(MenuEvent e) {
                    // Check states are reloaded from the settings on every show, so they always
                    // match the stored values.
                    Menu m = (Menu) e.widget;
                    MenuItem[] items = m.getItems();
                    for (int i = 0; i < items.length; i++) {
                        items[i].setSelection(DialogSettingsUtil.getBoolean((String)items[i].getData(), true));
                    }
                }
            });
        }
        return showMenu;
    }


    /** @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu) */
    public Menu getMenu(Menu parent) {
        // No cascading-submenu form is offered.
        return null;
    }

    /**
     * Adds a check menu item bound to a dialog setting. Selecting the item
     * stores the setting and resets the view filter.
     * @param parent the parent menu to which the menu item is added.
     * @param label the text that identifies this menu item to the user.
     * @param dialogSettingId the dialog setting key of this item.
     */
    private void addMenuItem(Menu parent, String label, final String dialogSettingId) {
        MenuItem menuItem = new MenuItem(parent, SWT.CHECK);
        menuItem.setText(label);
        menuItem.setData(dialogSettingId);
        
        menuItem.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                MenuItem item = (MenuItem) event.getSource();
                String dialogSettingId = (String)item.getData();
                // The setting must be stored before resetViewFilter, because the new filter reads
                // the settings in its constructor.
                DialogSettingsUtil.setBoolean(dialogSettingId, item.getSelection());
    			view.resetViewFilter();
            }
        });
    }

}
