/*
 * Shows detail text for a compare item in an embedded browser, and turns links of the form
 * "action:bundleId:className" into runs of plug-in actions instead of page loads. The constructor
 * keeps the CompareRemoteView and routes every location change through handleClick. handleClick
 * cancels navigation for action links and passes the bundle id and class name to handleAction.
 * handleAction loads the class from the bundle, builds an instance, gives it the view's selection
 * when it listens for selections, and runs it.
 */
package com.ibm.teami.filesystem.ide.ui.compare.composites;

import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.filesystem.ide.ui.compare.views.CompareRemoteView;
import com.ibm.teami.filesystem.ide.ui.compare.views.IDetailSupplier;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import java.lang.reflect.Constructor;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.osgi.framework.Bundle;

public class DiffDetailComposite extends Composite {

	/**
	 * The browser is the only child widget, and each display method replaces its whole content.
	 */
	private final Browser browser;
	private final CompareRemoteView view;
	
	public DiffDetailComposite(Composite parent, CompareRemoteView v) {
		super(parent, SWT.NONE);

		view = v;
		
		browser = new Browser(this, SWT.BORDER);
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Only changing is handled, because it fires before navigation and can still veto it
		// through event.doit.
		browser.addLocationListener(new LocationListener(){

			public void changed(LocationEvent event) {}

			public void changing(LocationEvent event) {
				handleClick(event);
			}});
		
		displayDefault();
	}
	
	public void displayDetails(IDetailSupplier detailSupplier) {
		browser.setText(detailSupplier.getDetailContent());
	}
	
	public void displayMessage(String message) {
		browser.setText(message);
	}
	
	public void displayDefault() {
		browser.setText(Messages.SELECT_ITEM_MESSAGE);
	}
	
	/**
	 * For "action:my.bundle:my.pkg.MyAction" the tokens are "action", "my.bundle" and
	 * "my.pkg.MyAction". Any location whose first token is not "action" loads as usual.
	 */
	protected void handleClick(LocationEvent event) {
		String url = event.location;
		if (url != null) {
			StringTokenizer st = new StringTokenizer(url, ":");
			String type = st.nextToken();
			if (type.equals("action")) {
			    String bundleId = st.nextToken();
			    String actionClass = st.nextToken();
			    handleAction(bundleId, actionClass);
			    // cancel this event
			    event.doit = false;
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void handleAction(String bundleId, String actionClass) {
		Bundle bundle = Platform.getBundle(bundleId);
		try {
			Class aClass = bundle.loadClass(actionClass);
			IAction action = null;
			// A public constructor with exactly one parameter, matched by the fully qualified name
			// of IShellProvider, is preferred and receives the view as its argument.
			Constructor[] ctrs = aClass.getConstructors();
			for (int i = 0; i < ctrs.length; i++) {
			    Class[] parameters = ctrs[i].getParameterTypes();
			    if (parameters.length == 1  && parameters[0].getName().equals(IShellProvider.class.getName())) {
			        action = (IAction)ctrs[i].newInstance(view);
			        break;
			    }
			}
			// With no such constructor, the public no-argument constructor is used.
			if (action == null)
				action = (IAction)aClass.newInstance();
			// Selection-driven actions are given the view's current selection before run, so they
			// work on what the user has selected.
			if (action instanceof SelectionListenerAction) {
				((SelectionListenerAction)action).selectionChanged(view.getSelection());
			}
			action.run();
			
		} catch (Exception e) {
            // Any exception from loading, construction or running is logged and not rethrown.
            LoggingHelper.error("com.ibm.teamp.filesystem.ide.ui", e.getMessage(), e); //$NON-NLS-1$
		}
	}
}
