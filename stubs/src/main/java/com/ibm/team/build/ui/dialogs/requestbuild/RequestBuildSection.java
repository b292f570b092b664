/*
 * Stand-in for the team client's base class of a request-build dialog section. The dialog calls createContent,
 * then initialize (off the UI thread), then createSectionContent, validate and, on submit, applyProperties.
 */
package com.ibm.team.build.ui.dialogs.requestbuild;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;

public abstract class RequestBuildSection {
	private final RequestBuildSectionSite fSite;
	private Section fSection;

	public RequestBuildSection(RequestBuildSectionSite site) {
		fSite = site;
	}

	public RequestBuildSectionSite getSite() {
		return fSite;
	}

	public Section getSection() {
		return fSection;
	}

	protected abstract String getSectionName();

	public void createContent(Composite parent) {
		fSection = new Section(parent, ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED);
		fSection.setText(getSectionName());
		fSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	protected abstract void createSectionContent(Section section);

	/** Called by the dialog after initialize: (re)builds the section's client. */
	public void fillSection() {
		createSectionContent(fSection);
		fSection.getParent().layout(true, true);
	}

	public void initialize(IProgressMonitor monitor) throws TeamRepositoryException {
	}

	public void applyProperties(IBuildDefinition buildDefinition) {
	}

	/** @return an error message, or null when the request may go ahead */
	public String validate() {
		return null;
	}

	public void handlePropertyChanged(String propertyName) {
	}

	public void dispose() {
	}
}
