/*
 * Fulfils the build framework's editor factory contract by returning a new
 * IBMiAntConfigurationEditor for each request, passing the element id and title through unchanged.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

/**
 * Create configuration element editors for IBMiAnt build type
 */
public class IBMiAntConfigurationEditorFactory implements IConfigurationElementEditorFactory {
    /*
     * (non-Javadoc)
     * @see com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory#createElementEditor(java.lang.String, java.lang.String)
     */
    public AbstractConfigurationElementEditor createElementEditor(String elementId, String editorTitle) {
    	// A fresh editor is built on every call; nothing is cached or shared between the editors
    	// returned.
    	return new IBMiAntConfigurationEditor(elementId, editorTitle);
    }
}
