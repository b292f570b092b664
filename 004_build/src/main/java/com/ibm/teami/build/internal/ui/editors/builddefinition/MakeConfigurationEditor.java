/*
 * Builds a form editor page for the make settings held in a build definition's make configuration
 * element, and writes each edit straight back to that element. setWorkingCopy must be called
 * before createContent, because building the widgets reads each property's current value from the
 * working copy to fill the text boxes. Every text box gets a listener that revalidates, copies its
 * trimmed text into the matching configuration property and marks the editor dirty. validate
 * treats the make command and the working directory as required and reports problems through the
 * inherited error-message methods.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The configuration element editor for the simple make configuration.
 */
public class MakeConfigurationEditor extends AbstractConfigurationElementEditor {

    /**
     * Set by setWorkingCopy. Widget creation and every modify listener read the make configuration
     * element from it, so it must be non-null before createContent runs.
     */
    private IBuildDefinition fBuildDefinitionWorkingCopy;

    private Text fMakeCmdText;
    private Text fOptions;
    private Text fTargets;
    private Text fWorkingDir;
    private Text fMakefile;
    private FormToolkit fToolkit;

    public MakeConfigurationEditor(String elementId, String title) {
        super(elementId, title);
    }

    /**
     * Stores the toolkit first because every helper creates widgets through fToolkit. It then
     * validates once after all text boxes exist, so empty required fields are flagged as soon as
     * the page opens.
     */
    public void createContent(Composite parent, FormToolkit toolkit) {
        fToolkit = toolkit;
        parent.setLayout(new TableWrapLayout());
        createBuildCommandsWidgets(parent);
        validate();
    }

    /**
     * Utility to create space in the layout
     */
    private void createSpacer(Composite parent, int height, int horizontalSpan) {
        Label label = fToolkit.createLabel(parent, ""); //$NON-NLS-1$
        // TableWrapData takes horizontal alignment, vertical alignment, row span and column span,
        // so the spacer fills one row across horizontalSpan columns. With a span of 2 in the
        // two-column grid it fills a whole row.
        TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE, 1, horizontalSpan);
        // A height of -1 (SWT.DEFAULT) leaves the height to the layout, which is how
        // createLabeledText uses this to fill one empty cell.
        tableWrapData.heightHint = height;
        label.setLayoutData(tableWrapData);
    }

    public void setWorkingCopy(IBuildDefinition definition) {
        fBuildDefinitionWorkingCopy = definition;
    }

    /**
     * Returns false when either the make command or the working directory is blank after trimming,
     * so whitespace alone counts as blank. Each widget's toString is the key for its message, so a
     * later call on a filled-in field removes exactly the message an earlier call added. The
     * makefile, options and targets fields are not checked here.
     */
    public boolean validate() {
        boolean isValid = true;
        // fMakeCmdText and fWorkingDir are created in createBuildCommandsWidgets, so this must not
        // run before createContent.
        if (fMakeCmdText.getText().trim().equals("")) { //$NON-NLS-1$
            addErrorMessageForRequiredField(fMakeCmdText.toString(), BuildDefinitionEditorMessages.MakeConfigurationEditor_CMD_REQUIRED, fMakeCmdText);
            isValid = false;
        } else {
            removeErrorMessage(fMakeCmdText.toString(), fMakeCmdText);
        }
        if (fWorkingDir.getText().trim().equals("")) { //$NON-NLS-1$
            addErrorMessageForRequiredField(fWorkingDir.toString(), BuildDefinitionEditorMessages.MakeConfigurationEditor_WORKINGDIR_REQUIRED, fWorkingDir);
            isValid = false;
        } else {
            removeErrorMessage(fWorkingDir.toString(), fWorkingDir);
        }
        return isValid;
    }

    /**
     * Adds four cells to the two-column grid. The label and text box form one row, then an empty
     * cell sits under the label and a wrapping gray description sits under the text box, so each
     * field spans two rows. Returns the text box so the caller can keep it and attach a listener.
     */
    private Text createLabeledText(Composite parent, final String label, final String description, final String textValue) {
        // label for text, constrained in first column in table layout

        fToolkit.createLabel(parent, label);
        // text box, constrained in second column in table layout
        Text text = fToolkit.createText(parent, textValue);
        text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

        // create empty cell
        createSpacer(parent, -1, 1);

        // description, constrained in second column in table layout
        Label descriptionLabel = fToolkit.createLabel(parent, description, SWT.WRAP);
        descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        return text;

    }

    /**
     * On each change it revalidates the required fields, looks up the make element again and
     * overwrites the named property with the trimmed text; for example, typing "  all " stores
     * "all". prop must name a property that exists on the make element, because its value is set
     * directly.
     */
    private ModifyListener getTextModifiedListenerRequired(final String prop, final Text txtBox) {
        return new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validate();
                IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teamp.build.make"); //$NON-NLS-1$
                IConfigurationProperty property = element.getConfigurationProperty(prop);
                String text = txtBox.getText().trim();
                property.setValue(text);
                // Marks the editor dirty after every edit, whatever the new value is.
                setDirty(true);
            }
        };
    }

    /**
     * Lays out five fields in a fixed order: command, makefile, options, targets, working
     * directory. A five-pixel, full-width spacer row separates each field, and each field is
     * filled from, and bound to, its own property of the make configuration element.
     */
    private void createBuildCommandsWidgets(Composite parent) {
        // create a container Section to hold the widgets
        Section fSection = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
        fSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        fSection.setLayout(new TableWrapLayout());
        fSection.setText(BuildDefinitionEditorMessages.MakeConfigurationEditor_COMMANDS_SECTION_TITLE);
        fSection.setDescription(BuildDefinitionEditorMessages.MakeConfigurationEditor_COMMANDS_SECTION_DESC);

        // client composite which is a container for widgets
        // the number of columns in the table layout should match the layout of the composite.
        Composite composite = fToolkit.createComposite(fSection);
        composite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        TableWrapLayout layout = new TableWrapLayout();
        // Two columns match createLabeledText, which fills label/text and spacer/description
        // pairs. Any other count would misalign every field.
        layout.numColumns = 2;
        layout.horizontalSpacing = 10;
        composite.setLayout(layout);
        // setClient makes the composite the section's body, so the section's title and description
        // sit above the fields.
        fSection.setClient(composite);

        // This element id must match the one used in the modify listener, since both read and
        // write the same element.
        IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teamp.build.make"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.teamp.build.cmdline.command"); //$NON-NLS-1$

        createSpacer(composite, 5, 2);

        // The initial text is the property's stored value. The listener is added only after the
        // box is created, so filling the box neither fires it nor marks the editor dirty.
        fMakeCmdText = createLabeledText(composite, BuildDefinitionEditorMessages.MakeConfigurationEditor_CMD_LABEL, BuildDefinitionEditorMessages.MakeConfigurationEditor_CMD_DESC, property.getValue());
        fMakeCmdText.addModifyListener(getTextModifiedListenerRequired("com.ibm.teamp.build.cmdline.command", fMakeCmdText)); //$NON-NLS-1$

        createSpacer(composite, 5, 2);
        property = element.getConfigurationProperty("com.ibm.teamp.build.cmdline.makefile"); //$NON-NLS-1$
        fMakefile = createLabeledText(composite, BuildDefinitionEditorMessages.MakeConfigurationEditor_MAKEFILE_LABEL, BuildDefinitionEditorMessages.MakeConfigurationEditor_MAKEFILE_DESC, property.getValue());
        fMakefile.addModifyListener(getTextModifiedListenerRequired("com.ibm.teamp.build.cmdline.makefile", fMakefile)); //$NON-NLS-1$

        createSpacer(composite, 5, 2);
        property = element.getConfigurationProperty("com.ibm.teamp.build.cmdline.options"); //$NON-NLS-1$
        fOptions = createLabeledText(composite, BuildDefinitionEditorMessages.MakeConfigurationEditor_OPTIONS_LABEL, BuildDefinitionEditorMessages.MakeConfigurationEditor_OPTIONS_DESC, property.getValue());
        fOptions.addModifyListener(getTextModifiedListenerRequired("com.ibm.teamp.build.cmdline.options", fOptions)); //$NON-NLS-1$

        createSpacer(composite, 5, 2);
        property = element.getConfigurationProperty("com.ibm.teamp.build.cmdline.targets"); //$NON-NLS-1$
        fTargets = createLabeledText(composite, BuildDefinitionEditorMessages.MakeConfigurationEditor_TARGETS_LABEL, BuildDefinitionEditorMessages.MakeConfigurationEditor_TARGETS_DESC, property.getValue());
        fTargets.addModifyListener(getTextModifiedListenerRequired("com.ibm.teamp.build.cmdline.targets", fTargets)); //$NON-NLS-1$

        createSpacer(composite, 5, 2);
        property = element.getConfigurationProperty("com.ibm.teamp.build.cmdline.workingDir"); //$NON-NLS-1$
        fWorkingDir = createLabeledText(composite, BuildDefinitionEditorMessages.MakeConfigurationEditor_WORKINGDIR_LABEL, BuildDefinitionEditorMessages.MakeConfigurationEditor_WORKINGDIR_DESC, property.getValue());
        fWorkingDir.addModifyListener(getTextModifiedListenerRequired("com.ibm.teamp.build.cmdline.workingDir", fWorkingDir)); //$NON-NLS-1$

        createSpacer(composite, 5, 2);

    }

}
