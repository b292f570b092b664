/*
 * Stand-in for the team client's base class of a configuration-element editor: one page of the build definition
 * editor (BuildDefinitionEditor). Messages go to the page form's message manager; the host reads dirty/error state.
 */
package com.ibm.team.build.ui.editors.builddefinition;

import com.ibm.team.repository.client.ITeamRepository;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.widgets.FormToolkit;

import com.ibm.team.build.common.model.IBuildDefinition;

public abstract class AbstractConfigurationElementEditor {
	private final String fElementId;
	private final String fTitle;
	private boolean fDirty;
	private boolean fPageError;
	private ITeamRepository fTeamRepository;
	private IMessageManager fMessageManager;
	private Runnable fStateListener;
	private final Map<Object, String> fErrors = new LinkedHashMap<>();
	private final Map<Object, String> fWarnings = new LinkedHashMap<>();

	public AbstractConfigurationElementEditor(String elementId, String title) {
		fElementId = elementId;
		fTitle = title;
	}

	public String getElementId() {
		return fElementId;
	}

	public String getTitle() {
		return fTitle;
	}

	public abstract void createContent(Composite parent, FormToolkit toolkit);

	public abstract void setWorkingCopy(IBuildDefinition buildDefinition);

	public boolean validate() {
		return true;
	}

	public Control getFocusControl() {
		return null;
	}

	protected String getContextHelpId() {
		return null;
	}

	public String getHelpContextId() {
		return getContextHelpId();
	}

	public void dispose() {
	}

	/** Called by the host before the working copy is given. */
	public void init(ITeamRepository teamRepository, Runnable stateListener) {
		fTeamRepository = teamRepository;
		fStateListener = stateListener;
	}

	/** Called by the host before createContent: where the page's messages show. */
	public void setMessageManager(IMessageManager messageManager) {
		fMessageManager = messageManager;
	}

	public ITeamRepository getTeamRepository() {
		return fTeamRepository;
	}

	public void setDirty(boolean dirty) {
		fDirty = dirty;
		changed();
	}

	public boolean isDirty() {
		return fDirty;
	}

	public void setPageErrorIndicator(boolean error) {
		fPageError = error;
		changed();
	}

	public boolean hasPageError() {
		return fPageError;
	}

	/** Error texts now shown, in the order they were added. */
	public synchronized Map<Object, String> getErrorMessages() {
		return new LinkedHashMap<>(fErrors);
	}

	public synchronized Map<Object, String> getWarningMessages() {
		return new LinkedHashMap<>(fWarnings);
	}

	public void addErrorMessageForRequiredField(Object key, String message, Control control) {
		synchronized (this) {
			fErrors.put(key, message);
		}
		if (fMessageManager != null)
			fMessageManager.addMessage(key, message, null, IMessageProvider.ERROR, control);
		changed();
	}

	public void addErrorMessage(String key, String message, IStatus status) {
		int type = status.getSeverity() == IStatus.ERROR ? IMessageProvider.ERROR
				: status.getSeverity() == IStatus.WARNING ? IMessageProvider.WARNING : IMessageProvider.INFORMATION;
		synchronized (this) {
			if (type == IMessageProvider.ERROR)
				fErrors.put(key, message);
			else
				fWarnings.put(key, message);
		}
		if (fMessageManager != null)
			fMessageManager.addMessage(key, message, status, type);
		changed();
	}

	public void removeErrorMessage(Object key, Control control) {
		synchronized (this) {
			fErrors.remove(key);
		}
		if (fMessageManager != null)
			fMessageManager.removeMessage(key, control);
		changed();
	}

	public void removeErrorMessage(String key) {
		synchronized (this) {
			fErrors.remove(key);
			fWarnings.remove(key);
		}
		if (fMessageManager != null)
			fMessageManager.removeMessage(key);
		changed();
	}

	private void changed() {
		if (fStateListener != null)
			fStateListener.run();
	}
}
