/*
 * Fulfils the editor factory contract by returning a new IBMiAntJazzScmConfigurationEditor per
 * request, handing the element id and editor title straight to its constructor.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory;

/**
 * Create configuration element editors for IBMiAnt build type
 */
public class IBMiAntJazzScmConfigurationEditorFactory implements IConfigurationElementEditorFactory {
    /*
     * (non-Javadoc)
     * @see com.ibm.team.build.ui.editors.builddefinition.IConfigurationElementEditorFactory#createElementEditor(java.lang.String, java.lang.String)
     */
    public AbstractConfigurationElementEditor createElementEditor(String elementId, String editorTitle) {
    	// Each call yields a separate editor instance; the factory keeps no state between calls.
    	return new IBMiAntJazzScmConfigurationEditor(elementId, editorTitle);
    }
}
