/*
 * Lists the roles of one project area in a checkbox table and lets the user check those the wizard
 * should act on. Setting the viewer's input calls the content provider, which loads the roles
 * through OperationUtil.getUserRoles with the default role sorted first, and each row is labelled
 * with its role id. The first row is checked at the start, and a selection listener marks the page
 * incomplete whenever nothing is checked. getSelectedUserRoles hands the checked roles to the
 * wizard and relies on createControl having built the viewer first.
 */
package com.ibm.teami.process.definitions.ide.ui.wizards.pages;

import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.process.definitions.ide.ui.nls.Messages;
import com.ibm.teami.process.definitions.ide.ui.ops.OperationUtil;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * Select User Role Wizard Page
 * 
 */
public class SelectUserRolePage extends WizardPage {
	
		/**
		 * Created only in createControl, so it is null until the page control exists.
		 */
		private CheckboxTableViewer fUserRoleViewer;
		private IProjectArea projectArea;
		
		/**
		 * Constructor
		 * 
		 */
		public SelectUserRolePage(IProjectArea projectArea) {
			super("", Messages.SelectUserRolePage_title, null); //$NON-NLS-1$
			setDescription(Messages.SelectUserRolePage_desc);
			this.projectArea = projectArea;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
		 */
		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			composite.setLayout(gridLayout);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			composite.setLayoutData(gridData);
			
			Label label = new Label(composite, SWT.LEFT);
			// Inserts the project area name into the message's first placeholder.
			label.setText(Messages.bind(Messages.SelectUserRolePage_label, new String[] {projectArea.getName()}));
			
			fUserRoleViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
			fUserRoleViewer.setContentProvider(new UserRoleContentProvider());
			fUserRoleViewer.setLabelProvider(new UserRoleLabelProvider());
			// Triggers UserRoleContentProvider.getElements, which ignores this argument and reads
			// the projectArea field instead.
			fUserRoleViewer.setInput(projectArea);
			gridData = new GridData(GridData.FILL_BOTH);
			fUserRoleViewer.getTable().setLayoutData(gridData);

			// Default selection (none when the roles could not be read and the list is empty)
			if (fUserRoleViewer.getElementAt(0) != null)
				fUserRoleViewer.setChecked(fUserRoleViewer.getElementAt(0), true);
			
			// Selection changed listener
			fUserRoleViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					// The page stays complete until a selection change finds no checked role, so
					// the very first check-state update depends on such an event firing.
					if (fUserRoleViewer.getCheckedElements().length == 0) {
						setErrorMessage(Messages.SelectUserRolePage_error_1);
						setPageComplete(false);
					} else {
						setErrorMessage(null);
						setPageComplete(true);
					}
				}
			});
			
			
			// Set the control
			setControl(composite);
		}

		/**
		 * Get List of selected User Roles
		 * 
		 * @return the checked roles
		 */
		public IRole[] getSelectedUserRoles() {
			Object[] checked = fUserRoleViewer.getCheckedElements();
			if (checked == null) {
				return new IRole[0];
			}
			IRole[] results = new IRole[checked.length];
			// Copying from Object[] into IRole[] type-checks each element, so this works because
			// the viewer only holds the IRole objects the content provider supplied.
			System.arraycopy( checked, 0, results, 0, checked.length );
			return results;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.IDialogPage#performHelp()
		 */
		public void performHelp() {
			PlatformUI.getWorkbench().getHelpSystem().displayHelp("com.ibm.teami.doc.teami0001"); //$NON-NLS-1$
		}
		
		/**
		 * Internal Class
		 *
		 */
		class UserRoleContentProvider implements IStructuredContentProvider {
			/**
			 * 
			 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
			 */
			public void dispose() {
				// empty implementation
			}
			/**
			 * Returns a list of User Roles
			 * 
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
			 */
			public Object[] getElements(Object object) {
				try {
					// Runs on the UI thread during setInput, so role loading blocks the page; a
					// project area with no roles yields a single default-role row.
					return OperationUtil.getUserRoles(projectArea, true, null);
				} catch (Exception e) {
					LoggingHelper.error("com.ibm.teami.process.definitions.ide.ui", Messages.SelectUserRolePage_error_2, e); //$NON-NLS-1$
					// Logging and returning an empty array lets the page still build, leaving the
					// table empty with nothing checked.
					return new Object[0];
				}
			}
			/**
			 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
			 */
			public void inputChanged(Viewer viewer, Object prevObject, Object newObject) {
				// empty implementation
			}
			
		}
		
		/**
		 * Internal Class
		 *
		 */
		class UserRoleLabelProvider extends LabelProvider {
			/**
			 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
			 */
			@Override
			public String getText(Object element) {
				if (element instanceof IRole) {
					// Shows the role id rather than a display name.
					return ((IRole) element).getId();
				}
				// Falls back to LabelProvider's default text for any element that is not a role.
				return super.getText(element);
			}
		}
}
