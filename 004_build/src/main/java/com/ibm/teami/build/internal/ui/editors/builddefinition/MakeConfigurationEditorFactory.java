/*
 * Gives the build editor framework a new MakeConfigurationEditor for each requested configuration
 * element, passing the element id and title through unchanged.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

/**
 * Factory that creates {@link MakeConfigurationEditor} instances.
 */
public class MakeConfigurationEditorFactory implements IConfigurationElementEditorFactory {
    public AbstractConfigurationElementEditor createElementEditor(String elementId, String editorTitle) {
        return new MakeConfigurationEditor(elementId, editorTitle);
    }
}
