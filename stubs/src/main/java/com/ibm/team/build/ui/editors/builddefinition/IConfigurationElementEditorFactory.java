/* Stand-in for the team client's factory interface for configuration-element editors (registered in plugin.xml). */
package com.ibm.team.build.ui.editors.builddefinition;

public interface IConfigurationElementEditorFactory {
	AbstractConfigurationElementEditor createElementEditor(String elementId, String editorTitle);
}
