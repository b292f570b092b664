/*
 * Stand-in for the team client's build definition editor: an Overview page plus one page per configuration element
 * of the definition that has an editor factory registered (plugin.xml, extension point
 * com.ibm.team.build.ui.configurationElementEditors). Each element editor is made by its factory, given the working
 * copy, then its content. Save validates every page, refuses while one has an error, and otherwise saves the working
 * copy into the repository folder and hands it to the element editors again.
 */
package com.ibm.team.build.ui.editors.builddefinition;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.internal.ui.standin.Registrations;
import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class BuildDefinitionEditor extends FormEditor {
	public static final String ID = "com.ibm.team.build.ui.buildDefinitionEditor"; //$NON-NLS-1$

	/** The editor input: a saved build definition. */
	public static class Input implements IEditorInput {
		private final IBuildDefinition fDefinition;

		public Input(IBuildDefinition definition) {
			fDefinition = definition;
		}

		public IBuildDefinition getBuildDefinition() {
			return fDefinition;
		}

		public boolean exists() {
			return true;
		}

		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		public String getName() {
			return fDefinition.getId();
		}

		public IPersistableElement getPersistable() {
			return null;
		}

		public String getToolTipText() {
			return "Build definition " + fDefinition.getId(); //$NON-NLS-1$
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}

		public boolean equals(Object o) {
			return o instanceof Input && ((Input) o).fDefinition.getId().equals(fDefinition.getId());
		}

		public int hashCode() {
			return fDefinition.getId().hashCode();
		}
	}

	private class ElementPage extends FormPage {
		final AbstractConfigurationElementEditor fElementEditor;
		boolean fCreated;

		ElementPage(AbstractConfigurationElementEditor editor) {
			super(BuildDefinitionEditor.this, editor.getElementId(), editor.getTitle());
			fElementEditor = editor;
		}

		protected void createFormContent(IManagedForm managedForm) {
			managedForm.getForm().setText(fElementEditor.getTitle());
			managedForm.getToolkit().decorateFormHeading(managedForm.getForm().getForm());
			Composite body = managedForm.getForm().getBody();
			fElementEditor.setMessageManager(managedForm.getMessageManager());
			fElementEditor.createContent(body, managedForm.getToolkit());
			fCreated = true;
			String help = fElementEditor.getHelpContextId();
			if (help != null && PlatformUI.isWorkbenchRunning())
				PlatformUI.getWorkbench().getHelpSystem().setHelp(body, help);
			managedForm.reflow(true);
		}

		public void setFocus() {
			super.setFocus();
			if (fElementEditor.getFocusControl() != null && !fElementEditor.getFocusControl().isDisposed())
				fElementEditor.getFocusControl().setFocus();
		}
	}

	private ITeamRepository fRepository;
	private IBuildDefinition fWorkingCopy;
	private final List<ElementPage> fPages = new ArrayList<>();
	private String fSaveError;

	/** Opens the editor on a saved definition, as opening it from the repository view does. */
	public static BuildDefinitionEditor open(IWorkbenchPage page, IBuildDefinition definition) throws PartInitException {
		return (BuildDefinitionEditor) page.openEditor(new Input(definition), ID);
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		IBuildDefinition saved = ((Input) input).getBuildDefinition();
		fRepository = (ITeamRepository) saved.getOrigin();
		try {
			// a fresh copy read from the repository is the working copy
			fWorkingCopy = (IBuildDefinition) fRepository.itemManager().fetchCompleteItem(saved, IItemManager.DEFAULT, new NullProgressMonitor());
		} catch (TeamRepositoryException e) {
			throw new PartInitException("Cannot read build definition " + saved.getId() + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		setPartName(saved.getId());
	}

	protected void addPages() {
		try {
			addPage(new OverviewPage());
			Map<String, Registrations.Registration> factories = new HashMap<>();
			for (Registrations.Registration r : Registrations.read(Registrations.ELEMENT_EDITORS, "configurationElementEditor")) //$NON-NLS-1$
				factories.put(r.elementId, r);
			for (IBuildConfigurationElement element : new ArrayList<>(fWorkingCopy.getConfigurationElements())) {
				Registrations.Registration r = factories.get(element.getElementId());
				if (r == null)
					continue;
				AbstractConfigurationElementEditor editor = ((IConfigurationElementEditorFactory) r.instance).createElementEditor(element.getElementId(), r.title);
				editor.init(fRepository, this::elementStateChanged);
				editor.setWorkingCopy(fWorkingCopy);
				ElementPage page = new ElementPage(editor);
				fPages.add(page);
				addPage(page);
			}
			// every page is built at once, so that each is validated from the start, as the pages' error marks show
			for (int i = fPages.size(); i >= 1; i--)
				setActivePage(i);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	private void elementStateChanged() {
		Display display = Display.getCurrent();
		if (display == null)
			return;
		firePropertyChange(PROP_DIRTY);
		for (int i = 0; i < fPages.size(); i++) {
			ElementPage page = fPages.get(i);
			if (page.fCreated && getContainer() != null && !getContainer().isDisposed())
				setPageImage(i + 1, page.fElementEditor.hasPageError()
						? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK) : null);
		}
	}

	public IBuildDefinition getWorkingCopy() {
		return fWorkingCopy;
	}

	public List<AbstractConfigurationElementEditor> getElementEditors() {
		List<AbstractConfigurationElementEditor> result = new ArrayList<>();
		for (ElementPage p : fPages)
			result.add(p.fElementEditor);
		return result;
	}

	/** Shows the page of the element editor. */
	public void showElementEditor(AbstractConfigurationElementEditor editor) {
		for (int i = 0; i < fPages.size(); i++)
			if (fPages.get(i).fElementEditor == editor)
				setActivePage(i + 1);
	}

	/** The reason the last save was refused, or null if it went through. */
	public String getSaveError() {
		return fSaveError;
	}

	public boolean isDirty() {
		for (ElementPage p : fPages)
			if (p.fElementEditor.isDirty())
				return true;
		return false;
	}

	public void doSave(IProgressMonitor monitor) {
		fSaveError = null;
		// every page validates (and shows its errors); the first page in error names the reason
		for (ElementPage p : fPages) {
			AbstractConfigurationElementEditor editor = p.fElementEditor;
			if (!p.fCreated)
				continue;
			boolean valid = editor.validate();
			if ((!valid || !editor.getErrorMessages().isEmpty()) && fSaveError == null) {
				Map<Object, String> errors = editor.getErrorMessages();
				fSaveError = editor.getTitle() + ": " + (errors.isEmpty() ? "the page has errors" : errors.values().iterator().next()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (fSaveError == null) {
			try {
				ClientFactory.getTeamBuildClient(fRepository).save(fWorkingCopy, monitor);
			} catch (TeamRepositoryException e) {
				fSaveError = "Cannot save the build definition: " + e.getMessage(); //$NON-NLS-1$
			}
		}
		if (fSaveError != null) {
			if (getActivePageInstance() instanceof FormPage)
				((FormPage) getActivePageInstance()).getManagedForm().getForm().setMessage(fSaveError, IMessageProvider.ERROR);
			if (monitor != null)
				monitor.setCanceled(true);
			return;
		}
		// the saved definition is the working copy again
		for (ElementPage p : fPages) {
			p.fElementEditor.setDirty(false);
			p.fElementEditor.setWorkingCopy(fWorkingCopy);
		}
		firePropertyChange(PROP_DIRTY);
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void dispose() {
		for (ElementPage p : fPages)
			p.fElementEditor.dispose();
		super.dispose();
	}

	/** The definition's id, its configuration elements and build properties. */
	private class OverviewPage extends FormPage {
		OverviewPage() {
			super(BuildDefinitionEditor.this, "overview", "Overview"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		protected void createFormContent(IManagedForm managedForm) {
			FormToolkit toolkit = managedForm.getToolkit();
			managedForm.getForm().setText("Build Definition " + fWorkingCopy.getId()); //$NON-NLS-1$
			Composite body = managedForm.getForm().getBody();
			TableWrapLayout layout = new TableWrapLayout();
			layout.numColumns = 2;
			body.setLayout(layout);
			toolkit.createLabel(body, "Configuration elements:"); //$NON-NLS-1$
			StringBuilder elements = new StringBuilder();
			for (IBuildConfigurationElement e : fWorkingCopy.getConfigurationElements())
				elements.append(e.getElementId()).append('\n');
			toolkit.createLabel(body, elements.toString().trim(), SWT.WRAP);
			toolkit.createLabel(body, "Build properties:"); //$NON-NLS-1$
			StringBuilder properties = new StringBuilder();
			for (IBuildProperty p : fWorkingCopy.getProperties())
				properties.append(p.getName()).append(" = ").append(p.getValue()).append('\n'); //$NON-NLS-1$
			toolkit.createLabel(body, properties.toString().trim(), SWT.WRAP);
		}
	}
}
