/*
 * Stand-in for the team client's request-build dialog: hosts the request-build sections registered in plugin.xml
 * (extension point com.ibm.team.build.ui.requestBuildSections). Each section is created, initialized, filled and
 * validated; Submit lets every section apply its properties to a copy of the definition and queues a request whose
 * property overrides are the properties the sections changed (build/requests/<uuid>.properties, see DESIGN.md).
 */
package com.ibm.team.build.ui.dialogs.requestbuild;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildRequest;
import com.ibm.team.build.internal.standin.BuildStore;
import com.ibm.team.build.internal.ui.standin.Registrations;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class RequestBuildDialog extends TitleAreaDialog {
	private final IBuildDefinition fDefinition;
	private final IBuildRequest fRebuildOf;
	private final ITeamRepository fRepository;
	private final List<RequestBuildSection> fSections = new ArrayList<>();
	private boolean fPersonalBuild;
	private UUID fRequestId;

	private final RequestBuildSectionSite fSite = new RequestBuildSectionSite() {
		public IBuildDefinition getBuildDefinition() {
			return fDefinition;
		}

		public IBuildRequest getBuildRequest() {
			return fRebuildOf;
		}

		public ITeamRepository getTeamRepository() {
			return fRepository;
		}

		public boolean isPersonalBuild() {
			return fPersonalBuild;
		}

		public boolean isRebuild() {
			return fRebuildOf != null;
		}

		public void revalidate() {
			RequestBuildDialog.this.revalidate();
		}

		/** The sections hear of the change, then the dialog validates again. */
		public void setProperty(String name, Object value) {
			if ("personalBuild".equals(name)) //$NON-NLS-1$
				fPersonalBuild = Boolean.TRUE.equals(value);
			for (RequestBuildSection section : fSections)
				section.handlePropertyChanged(name);
			RequestBuildDialog.this.revalidate();
		}
	};

	/** @param rebuildOf the request to build again, or null for a new request */
	public RequestBuildDialog(Shell shell, IBuildDefinition definition, IBuildRequest rebuildOf) {
		super(shell);
		fDefinition = definition;
		fRebuildOf = rebuildOf;
		fRepository = (ITeamRepository) definition.getOrigin();
		fPersonalBuild = rebuildOf != null && rebuildOf.isPersonalBuild();
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Request Build"); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle("Request Build"); //$NON-NLS-1$
		setMessage("Build definition: " + fDefinition.getId()); //$NON-NLS-1$
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (Registrations.Registration r : Registrations.read(Registrations.REQUEST_SECTIONS, "requestBuildSection")) { //$NON-NLS-1$
			RequestBuildSection section = ((IRequestBuildSectionFactory) r.instance).createRequestBuildSection(fSite);
			section.createContent(composite);
			fSections.add(section);
		}
		if (fSections.isEmpty())
			new Label(composite, SWT.NONE).setText("No request-build sections are registered."); //$NON-NLS-1$
		for (RequestBuildSection section : fSections) {
			if (fRebuildOf == null)
				section.handlePropertyChanged("buildDefinition"); //$NON-NLS-1$
			try {
				section.initialize(new NullProgressMonitor());
			} catch (TeamRepositoryException e) {
				setErrorMessage(e.getMessage());
			}
			section.fillSection();
		}
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "&Submit", true); //$NON-NLS-1$
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		revalidate();
	}

	/** The first section's complaint shows as the dialog's error and disables Submit. */
	public String revalidate() {
		String error = null;
		for (RequestBuildSection section : fSections) {
			error = section.validate();
			if (error != null)
				break;
		}
		setErrorMessage(error);
		if (getButton(IDialogConstants.OK_ID) != null)
			getButton(IDialogConstants.OK_ID).setEnabled(error == null);
		return error;
	}

	protected void okPressed() {
		if (revalidate() != null)
			return;
		try {
			IBuildDefinition saved = (IBuildDefinition) fRepository.itemManager().fetchCompleteItem(fDefinition, IItemManager.DEFAULT, new NullProgressMonitor());
			IBuildDefinition copy = (IBuildDefinition) fRepository.itemManager().fetchCompleteItem(fDefinition, IItemManager.DEFAULT, new NullProgressMonitor());
			for (RequestBuildSection section : fSections)
				section.applyProperties(copy);
			Properties overrides = new Properties();
			for (IBuildProperty p : copy.getProperties()) {
				IBuildProperty old = saved.getProperty(p.getName());
				String value = p.getValue() == null ? "" : p.getValue(); //$NON-NLS-1$
				if (old == null || !value.equals(old.getValue() == null ? "" : old.getValue())) //$NON-NLS-1$
					overrides.setProperty(p.getName(), value);
			}
			fRequestId = new BuildStore(fRepository).requestBuild(fDefinition.getId(), fPersonalBuild, overrides);
		} catch (TeamRepositoryException e) {
			setErrorMessage("Cannot request the build: " + e.getMessage()); //$NON-NLS-1$
			return;
		}
		super.okPressed();
	}

	public boolean close() {
		for (RequestBuildSection section : fSections)
			section.dispose();
		return super.close();
	}

	/** The sections shown, in registration order. */
	public List<RequestBuildSection> getSections() {
		return fSections;
	}

	/** The request queued by Submit, or null. */
	public UUID getRequestId() {
		return fRequestId;
	}
}
