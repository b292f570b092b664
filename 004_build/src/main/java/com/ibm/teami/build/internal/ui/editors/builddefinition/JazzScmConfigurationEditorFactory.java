/*
 * Fulfils the editor factory contract for the JazzScm element, returning a new
 * JazzScmConfigurationEditor built from the given element id and title.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

public class JazzScmConfigurationEditorFactory implements IConfigurationElementEditorFactory {

    /*
     * (non-Javadoc)
     * @see com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory#createElementEditor(java.lang.String, java.lang.String)
     */
    public AbstractConfigurationElementEditor createElementEditor(String elementId, String editorTitle) {
    	// No caching, so each call produces an independent editor.
    	return new JazzScmConfigurationEditor(elementId, editorTitle);
    }
}
