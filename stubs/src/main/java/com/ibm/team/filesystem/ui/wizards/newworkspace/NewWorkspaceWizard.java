/* Stand-in for the team client UI class NewWorkspaceWizard: one page asking a name and description; finishing creates the repository workspace owned by the logged-in user. */
package com.ibm.team.filesystem.ui.wizards.newworkspace;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.ibm.team.filesystem.ui.wrapper.AbstractPlaceWrapper;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.rcp.ui.parts.impl.IPartResult;
import com.ibm.team.repository.rcp.ui.utils.UIContext;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.dto.IReadScope;

public class NewWorkspaceWizard extends Wizard {
	private final ITeamRepository repository;
	private final IPartResult<AbstractPlaceWrapper> result;
	private Text nameText;
	private Text descriptionText;

	public NewWorkspaceWizard(UIContext context, ITeamRepository repository, boolean unused, IPartResult<AbstractPlaceWrapper> result,
			boolean alsoUnused, IReadScope scope) {
		this.repository = repository;
		this.result = result;
		setWindowTitle("New Repository Workspace"); //$NON-NLS-1$
	}

	public void addPages() {
		addPage(new WizardPage("name", "New Repository Workspace", null) { //$NON-NLS-1$ //$NON-NLS-2$
			public void createControl(Composite parent) {
				Composite c = new Composite(parent, SWT.NONE);
				c.setLayout(new GridLayout(2, false));
				new Label(c, SWT.NONE).setText("Name:"); //$NON-NLS-1$
				nameText = new Text(c, SWT.BORDER);
				nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				new Label(c, SWT.NONE).setText("Description:"); //$NON-NLS-1$
				descriptionText = new Text(c, SWT.BORDER);
				descriptionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				nameText.addModifyListener(e -> setPageComplete(nameText.getText().trim().length() > 0));
				setPageComplete(false);
				setControl(c);
			}
		});
	}

	public boolean performFinish() {
		try {
			IWorkspaceConnection conn = SCMPlatform.getWorkspaceManager(repository).createWorkspace(repository.loggedInContributor(),
					nameText.getText().trim(), descriptionText.getText(), null);
			IWorkspace ws = conn.getResolvedWorkspace();
			if (result != null) {
				result.setResult(AbstractPlaceWrapper.newWrapper(ws));
			}
			return true;
		} catch (TeamRepositoryException e) {
			((WizardPage) getPages()[0]).setErrorMessage(e.getMessage());
			return false;
		}
	}
}
