/*
 * Gives the build definition editor framework a new QcmdConfigurationEditor for the supplied
 * element id and title on each call.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

/**
 * Factory for creating editors for Qcmd build configuration
 */
public class QcmdConfigurationEditorFactory implements
		IConfigurationElementEditorFactory {

	public AbstractConfigurationElementEditor createElementEditor(
			String elementId, String editorTitle) {
		return new QcmdConfigurationEditor(elementId, editorTitle);
	}
}
