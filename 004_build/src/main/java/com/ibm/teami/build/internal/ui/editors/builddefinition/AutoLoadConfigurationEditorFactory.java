/*
 * Supplies the auto-load editor page: each createElementEditor call builds a new
 * AutoLoadConfigurationEditor for the given element id and title.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

public class AutoLoadConfigurationEditorFactory implements	IConfigurationElementEditorFactory {

	public AbstractConfigurationElementEditor createElementEditor(String elementId, String editorTitle) {
		return new AutoLoadConfigurationEditor(elementId, editorTitle);
	}

}
