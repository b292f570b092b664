/*
 * Builds the form page that edits an IBM i Ant build definition and keeps each widget tied to a
 * property of a definition working copy. setWorkingCopy must supply that working copy before
 * createContent runs, because every create method reads its starting value from it and every
 * listener writes back into it. createContent lays out four sections in order: script choice and
 * locations, fail-on-error options, pre and post build commands, and a collapsible Ant
 * configuration block. initializeWidgets then sets enablement and combo selections from the stored
 * values. Listeners store trimmed text or "true"/"false" strings, either as build properties or as
 * configuration properties of the "com.ibm.teami.build.iant" element, and mark the editor dirty;
 * several first call validate, which checks the script location field for the chosen mode and
 * drives the page error indicator.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Keeps its widgets as fields so that listeners, validate and initializeWidgets can reach them
 * after createContent has built them.
 */
public class IBMiAntConfigurationEditor extends AbstractConfigurationElementEditor {

	/**
	 * Used as the height of vertical spacer rows and, halved to 10, as the horizontal gap between
	 * grid columns.
	 */
	private static final int FIELD_SPACING = 20;

	/**
	 * Definition being edited in place; set by setWorkingCopy and read or written by every create
	 * method and listener, so it must be non-null before createContent.
	 */
	private IBuildDefinition fBuildDefinitionWorkingCopy;

    // The UI elements
    private Section fBuildFileSection;
    /**
     * Script location widgets that the generated/specific radio choice turns on and off; the
     * labels are kept as fields so they grey out together with their text fields.
     */
    protected Label fBuildFileTextLabel;
    protected Text fBuildFileText;
    protected Text fBuildTargetsText;
    protected Label fBuildTargetsTextLabel;
    protected Text fBuildGeneratedScriptsDirectoryText;
    protected Label fBuildGeneratedScriptsDirectoryTextLabel;
	/**
	 * Ant configuration fields, each backed by one configuration property of the
	 * "com.ibm.teami.build.iant" element and written back trimmed on every change.
	 */
	protected Text fAntHomeText;
	protected Text fAntArgsText;
	protected Text fJavaHomeText;
	protected Text fJavaArgsText;
	protected Text fWorkingDirText;
	protected Text fPropertiesFileText;
	/**
	 * Read-only combos listing 00 to 50 in steps of 10, so item index i stands for the level i*10
	 * and the code converts between them by dividing or multiplying by ten.
	 */
	protected Combo fFailOnErrorLevelCombo;
	protected Combo fFailOnErrorCommandLevelCombo;
    private FormToolkit fToolkit;

    protected Button fIncludeToolkitButton;
	/**
	 * Holds the fail-on-error section while that section is built, then is reassigned to the Ant
	 * configuration section, which it refers to afterward.
	 */
	private Section fConfigurationSection;
	/**
	 * Radio pair choosing between generated scripts and one specific script; only the generated
	 * button's state is stored, and the specific button is its inverse.
	 */
	private Button fUseGeneratedScripts;
	private Button fUseSpecificBuildScript;
	/**
	 * Check boxes that enable the matching severity combo and label only while they are selected.
	 */
	private Button fFailOnErrorButton;
	private Button fFailOnErrorCommandButton;
	private Label fFailOnErrorSeverityLabel;
	private Label fFailOnErrorCommandSeverityLabel;
	/**
	 * Pre and post build command fields, stored in the "teami.preBuildCommand" and
	 * "teami.postBuildCommand" configuration properties.
	 */
	protected Text fPreBuildCommandText;
	protected Text fPostBuildCommandText;

	/**
	 * Hands the element id and title to the base editor; no widgets exist until createContent
	 * runs.
	 */
	public IBMiAntConfigurationEditor(String elementId, String title) {
		super(elementId, title);
	}

	/**
	 * Widgets are added to each composite in TableWrapLayout reading order, so the order of calls
	 * inside a composite decides which cell each widget fills and which row it lands on.
	 */
	public void createContent(Composite parent, FormToolkit toolkit) {
        this.fToolkit = toolkit;
        parent.setLayout(new TableWrapLayout());
        
        // Build File Section
        fBuildFileSection = fToolkit.createSection(parent, Section.DESCRIPTION | Section.TITLE_BAR);
        fBuildFileSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        fBuildFileSection.setLayout(new TableWrapLayout());
        fBuildFileSection.setText(BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_SECTION_TEXT_BUILD_SCRIPT_INFO);
        fBuildFileSection.setDescription(BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_SECTION_DESC_BUILD_SCRIPT_INFO);
        
        Composite composite = fToolkit.createComposite(fBuildFileSection);
        composite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
 
        TableWrapLayout layout = new TableWrapLayout();
        layout.numColumns = 2; // one column for label and another for everything else
        layout.horizontalSpacing = FIELD_SPACING / 2;
        composite.setLayout(layout);

        // A spacer spanning both columns takes a whole row, giving 5 pixels of space above the
        // first radio button.
        createSpacer(composite, 5, 2);

        // Generated scripts || Specific script
        IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.generated");
        
    	fUseGeneratedScripts = fToolkit.createButton(composite, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_BUILD_GENERATED_SCRIPTS_RADIO_LABEL, SWT.RADIO);
        // Spanning both columns puts the radio on a row of its own, so the location rows below
        // stay aligned in the two-column grid.
        TableWrapData layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 2);
        fUseGeneratedScripts.setLayoutData(layoutData);
        fUseGeneratedScripts.setSelection(Boolean.valueOf(property.getValue()));
        // Both radios share one listener type that reads only this button, so each writes the same
        // value whichever of the pair raises the event.
        fUseGeneratedScripts.addSelectionListener(getGeneratedScriptSelectionListener());
        
        // Generated script location
        createBuildGeneratedScriptsLocation(composite);
            
        // Reads the same generated flag again; the specific radio is set to its negation, so
        // exactly one radio starts selected.
        property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.generated");
        
    	fUseSpecificBuildScript = fToolkit.createButton(composite, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_BUILD_SPECIFIC_SCRIPT_RADIO_LABEL, SWT.RADIO);
        layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE, 1, 2);
        fUseSpecificBuildScript.setLayoutData(layoutData);
        fUseSpecificBuildScript.setSelection(! Boolean.valueOf(property.getValue()));
        fUseSpecificBuildScript.addSelectionListener(getGeneratedScriptSelectionListener());
        
        // Specific script location
        createBuildFileWidgets(composite);
        createBuildTargetWidgets(composite);

        // Makes the composite the section's body; without a client the section would show only its
        // title and description.
        fBuildFileSection.setClient(composite);
        
        // The parent uses a single-column layout, so this one-cell spacer is a full-width 15-pixel
        // gap between sections.
        createSpacer(parent, 15, 1);
        
        // Fail on Error Section
        fConfigurationSection = fToolkit.createSection(parent, Section.DESCRIPTION
                | Section.TITLE_BAR | Section.EXPANDED);
        fConfigurationSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        fConfigurationSection.setLayout(new TableWrapLayout());
        fConfigurationSection.setText(BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_SECTION_TEXT_FAIL_ON_ERROR);
        fConfigurationSection.setDescription(BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_SECTION_DESC_FAIL_ON_ERROR);

        composite = fToolkit.createComposite(fConfigurationSection);
        composite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
 
        layout = new TableWrapLayout();
        // Three columns: a label, then a check box spanning two; below it a spacer, the severity
        // label and the combo; then a description in the last column.
        layout.numColumns = 3;
        layout.horizontalSpacing = FIELD_SPACING / 2;
        composite.setLayout(layout);

        createFailOnErrorWidgets(composite);
    	
        fConfigurationSection.setClient(composite);


        createSpacer(parent, 15, 1);
        
        // Commands Section
        createCommandWidgets (parent);
        
        createSpacer(parent, 15, 1);
        
        // Ant configuration section
        fConfigurationSection = fToolkit.createSection(parent, Section.DESCRIPTION
                | Section.TITLE_BAR | Section.TWISTIE);
        fConfigurationSection.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        fConfigurationSection.setLayout(new TableWrapLayout());
        fConfigurationSection.setText(BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_ANT_CONFIGURATION_SECTION_TEXT);
        // The description text comes from the message bundle of the base Ant configuration editor,
        // hence the fully qualified class name.
        fConfigurationSection.setDescription(com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_CONFIG_SECTION_DESCRIPTION);

        composite = fToolkit.createComposite(fConfigurationSection);
        composite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
 
        layout = new TableWrapLayout();
        layout.numColumns = 2; // one column for label and another for everything else
        layout.horizontalSpacing = FIELD_SPACING / 2;
        composite.setLayout(layout);
        
        // Call order here is the row order shown in the Ant configuration section.
        createIncludeToolkitWidgets(composite);
        createAntHomeWidgets(composite);
        createAntArgsWidgets(composite);
        createWorkingDirWidgets(composite);
        createJavaHomeWidgets(composite);
        createJavaArgsWidgets(composite);
        createPropertiesFileWidgets(composite);

        fConfigurationSection.setClient(composite);


		// Runs last because it touches widgets from every section; its combo selections replace
		// the ones made while the combos were created.
		initializeWidgets();

	}

	/**
	 * Adds an expanded section with a pre and a post build command row, each a label and text
	 * field followed by a grey description placed under the field.
	 */
	private void createCommandWidgets(Composite parent) {
		
		Section section = fToolkit.createSection(parent, Section.DESCRIPTION
              | Section.TITLE_BAR | Section.EXPANDED);

		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
		section.setLayout(new TableWrapLayout());
		section.setText(BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_SECTION_TEXT_COMMAND);
	    section.setDescription(BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_SECTION_DESC_COMMAND);

	    Composite composite = fToolkit.createComposite(section);
        composite.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB));
        TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2; // one column for label and another for everything else
		layout.horizontalSpacing = FIELD_SPACING / 2;
		composite.setLayout(layout);
	    
        // Setting the client before filling the composite works, because the rows are added to the
        // composite itself rather than to the section.
        section.setClient(composite);
        
        // Pre Build Command
        createSpacer(composite, 5, 2);
        fToolkit.createLabel(composite, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_PRE_BUILD_COMMAND_LABEL);
        // The element's property value seeds the text; the same element and property are looked up
        // again by the modify listener on each change.
        IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("teami.preBuildCommand");
		fPreBuildCommandText = fToolkit.createText(composite, property.getValue(), SWT.NONE);
		TableWrapData layoutData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
		fPreBuildCommandText.setLayoutData(layoutData);
		fPreBuildCommandText.addModifyListener(getPreBuildCommandTextListener());

		// A one-column spacer fills the label cell, so the wrapped description lands in the second
		// column under the text field.
		createSpacer(composite, -1, 1);
		Label descriptionLabel = fToolkit.createLabel(composite, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_PRE_BUILD_COMMAND_DESC, SWT.WRAP);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        layoutData.colspan = 1;
        descriptionLabel.setLayoutData(layoutData);
        // Dark grey separates the help text from editable labels; the same colour is used for
        // every description label on the page.
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        // Post Build Command
        createSpacer(composite, 5, 2);
        fToolkit.createLabel(composite, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_POST_BUILD_COMMAND_LABEL);
        // Fetched again from the working copy for the post build command, which lives in the same
        // element.
        element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        property = element.getConfigurationProperty("teami.postBuildCommand");
		fPostBuildCommandText = fToolkit.createText(composite, property.getValue(), SWT.NONE);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
		fPostBuildCommandText.setLayoutData(layoutData);
		fPostBuildCommandText.addModifyListener(getPostBuildCommandTextListener());

		createSpacer(composite, -1, 1);
		descriptionLabel = fToolkit.createLabel(composite, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_POST_BUILD_COMMAND_DESC, SWT.WRAP);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        layoutData.colspan = 1;
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
	}

	/**
	 * On each text change copies the trimmed command into its property, so "  abc " is stored as
	 * "abc", and marks the editor dirty; no validate call is made here.
	 */
	private ModifyListener getPreBuildCommandTextListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty property = element.getConfigurationProperty("teami.preBuildCommand");
				property.setValue(fPreBuildCommandText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Same as the pre build listener but for the post build command property and field.
	 */
	private ModifyListener getPostBuildCommandTextListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty property = element.getConfigurationProperty("teami.postBuildCommand");
				property.setValue(fPostBuildCommandText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Builds two blocks with the same three-row layout: first the command fail-on-error flag and
	 * level, then the general fail-on-error flag and level.
	 */
	private void createFailOnErrorWidgets(Composite parent) {

        // Fail on Error for commands section
		IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.icmd.failOnError");
		
		// A missing command fail-on-error property counts as off, as initializeWidgets reads it.
		boolean failOnErrorFromCommand = false;
		if (property != null) {
			failOnErrorFromCommand = Boolean.valueOf(property.getValue());
		}
    	
        fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_FAIL_ON_ERROR_COMMAND_LABEL);

        fFailOnErrorCommandButton = fToolkit.createButton(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_ANT_PROPERTY_FAIL_ON_ERROR_COMMAND_LABEL, SWT.CHECK);
        TableWrapData layoutData = new TableWrapData();
        layoutData.colspan = 2;
        fFailOnErrorCommandButton.setLayoutData(layoutData);
        // The listener is attached before setSelection, but SWT does not raise selection events
        // for programmatic setSelection, so the property is not rewritten here.
        fFailOnErrorCommandButton.addSelectionListener(getFailOnErrorCommandSelectionListener());
        fFailOnErrorCommandButton.setSelection(failOnErrorFromCommand); 

        // A one-cell spacer with a 20-pixel height fills the first column, pushing the severity
        // label and combo into columns two and three.
        createSpacer(parent, FIELD_SPACING, 1);
        
        fFailOnErrorCommandSeverityLabel = fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_FAIL_ON_ERROR_SEVERITY_LABEL);
        layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
        // The 30-pixel indent lines the severity label up under the check box text.
        layoutData.indent = 30;
        fFailOnErrorCommandSeverityLabel.setLayoutData(layoutData);

        property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.icmd.failOnError.level");
		// Defaults to 40 when the property is absent; a stored value that is not a whole number
		// makes Integer.valueOf throw NumberFormatException.
		int failOnErrorCommandLevel = 40;
		if (property != null) {
			failOnErrorCommandLevel = Integer.valueOf(property.getValue());
		}
        
		
        fFailOnErrorCommandLevelCombo = new Combo(parent, SWT.READ_ONLY);
        fFailOnErrorCommandLevelCombo.setItems( new String[] { "00", "10", //$NON-NLS-1$ //$NON-NLS-2$
				                            "20", "30", //$NON-NLS-1$ //$NON-NLS-2$
				                            "40", "50" } ); //$NON-NLS-1$ //$NON-NLS-2$
        // Dividing by ten maps the level to its item index: 40/10 = 4 selects "40", a level of 25
        // gives index 2 and shows "20", and an index past 5 is ignored by Combo.select.
        fFailOnErrorCommandLevelCombo.select(failOnErrorCommandLevel/10);
        layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
        fFailOnErrorCommandLevelCombo.setLayoutData(layoutData);
        fFailOnErrorCommandLevelCombo.addSelectionListener(getFailOnErrorCommandLevelSelectionListener());

        // Spanning two columns places the wrapped description in the third column, under the
        // combo.
        createSpacer(parent, -1, 2);
        Label descriptionLabel = fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_FAIL_ON_ERROR_SEVERITY_COMBO_DESC, SWT.WRAP);
        layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

	    // The general fail-on-error flag read here seeds the second check box below.
	    property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.failOnError"); //$NON-NLS-1$

        // Fail on error for non-commands section
        createSpacer(parent, 5, 3);
        
        fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_FAIL_ON_ERROR_LABEL);

        fFailOnErrorButton = fToolkit.createButton(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_ANT_PROPERTY_FAIL_ON_ERROR_LABEL, SWT.CHECK);
        layoutData = new TableWrapData();
        layoutData.colspan = 2;
        fFailOnErrorButton.setLayoutData(layoutData);
        fFailOnErrorButton.addSelectionListener(getFailOnErrorSelectionListener());
        fFailOnErrorButton.setSelection(Boolean.valueOf(property.getValue())); 

        createSpacer(parent, FIELD_SPACING, 1);
        
        fFailOnErrorSeverityLabel = fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_FAIL_ON_ERROR_SEVERITY_LABEL);
        layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
        layoutData.indent = 30;
        fFailOnErrorSeverityLabel.setLayoutData(layoutData);

        // Unlike the command level there is no default here; the stored value goes straight
        // through Integer.valueOf and the same divide-by-ten mapping on the next lines.
        property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.failOnError.level"); //$NON-NLS-1$
        
        fFailOnErrorLevelCombo = new Combo(parent, SWT.READ_ONLY);
        fFailOnErrorLevelCombo.setItems( new String[] { "00", "10", //$NON-NLS-1$ //$NON-NLS-2$
				                            "20", "30", //$NON-NLS-1$ //$NON-NLS-2$
				                            "40", "50" } ); //$NON-NLS-1$ //$NON-NLS-2$
        fFailOnErrorLevelCombo.select(Integer.valueOf(property.getValue()).intValue()/10);
        layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
        fFailOnErrorLevelCombo.setLayoutData(layoutData);
        fFailOnErrorLevelCombo.addSelectionListener(getFailOnErrorLevelSelectionListener());

        createSpacer(parent, -1, 2);
        descriptionLabel = fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_FAIL_ON_ERROR_SEVERITY_COMBO_DESC, SWT.WRAP);
        layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

	}

	/**
	 * Validates, then stores the chosen item text, such as "30", so the saved level keeps the
	 * two-digit form from the list.
	 */
	protected SelectionListener getFailOnErrorLevelSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
		        IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.failOnError.level"); //$NON-NLS-1$
		        property.setValue(fFailOnErrorLevelCombo.getItem(fFailOnErrorLevelCombo.getSelectionIndex()));
				setDirty(true);
			}
		};
	}

	/**
	 * Writes the command level through setProperty on the definition rather than through a fetched
	 * property object; choosing index 5 stores "50".
	 */
	protected SelectionListener getFailOnErrorCommandLevelSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
		        fBuildDefinitionWorkingCopy.setProperty("com.ibm.teami.build.ant.icmd.failOnError.level", fFailOnErrorCommandLevelCombo.getItem(fFailOnErrorCommandLevelCombo.getSelectionIndex()));
				setDirty(true);
			}
		};
	}

	/**
	 * Builds the indented load directory row; when the stored directory is null or empty it
	 * derives a default path from the definition id.
	 */
	private void createBuildGeneratedScriptsLocation(Composite parent) {
		
        IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.generated.loadDirectory");

        createSpacer(parent, 5, 2);
		fBuildGeneratedScriptsDirectoryTextLabel = fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_LABEL);
		TableWrapData layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
		layoutData.colspan = 1;
		layoutData.indent = 30;
		fBuildGeneratedScriptsDirectoryTextLabel.setLayoutData(layoutData);

		String dir = property.getValue();
		if (dir == null || "".equals(dir)) {
			// Each '"' or '<' in the id becomes a space, the same two characters validate rejects,
			// so the default passes that check; an id a<b gives "/tmp/rtcp/load/a b".
			char[] idChars = fBuildDefinitionWorkingCopy.getId().toCharArray();
			for (int i = 0; i < idChars.length; i++) {
				if (idChars[i] == '"' || idChars[i] == '<') {
					idChars[i] = ' ';
				}
			}
			dir = "/tmp/rtcp/load/" + String.valueOf(idChars);
		}
		fBuildGeneratedScriptsDirectoryText = fToolkit.createText(parent, dir);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
		layoutData.colspan = 1;
		fBuildGeneratedScriptsDirectoryText.setLayoutData(layoutData);
		// The shown value, default included, is written back to the property at once without
		// setDirty, so the working copy holds a directory even if the user never edits the field.
		property.setValue(fBuildGeneratedScriptsDirectoryText.getText().trim());

		createSpacer(parent, -1, 1);
		Label descriptionLabel = fToolkit.createLabel(parent, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_DESC, SWT.WRAP);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        layoutData.colspan = 1;
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        // Added after the text is created with its starting value, so building the field does not
        // trigger validate or a write.
        fBuildGeneratedScriptsDirectoryText.addModifyListener(getBuildGeneratedScriptsDirectoryListener());
	}

	/**
	 * Sets starting enablement and combo selections from the stored properties; it must run after
	 * every widget it touches exists, which is why createContent calls it last.
	 */
	private void initializeWidgets() {
    	// Manage the script location fields and labels
        IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.generated");
        // When generated, the build file and targets rows are disabled and the load directory row
        // enabled; otherwise the reverse, matching the radio listener.
        boolean generated = Boolean.valueOf(property.getValue());
    	if (generated) {
            fBuildFileText.setEnabled(false);
            fBuildFileTextLabel.setEnabled(false);
            fBuildTargetsText.setEnabled(false);
            fBuildTargetsTextLabel.setEnabled(false);
    		fBuildGeneratedScriptsDirectoryText.setEnabled(true);
    		fBuildGeneratedScriptsDirectoryTextLabel.setEnabled(true);
    	} else {
            fBuildFileText.setEnabled(true);
            fBuildFileTextLabel.setEnabled(true);
            fBuildTargetsText.setEnabled(true);
            fBuildTargetsTextLabel.setEnabled(true);
    		fBuildGeneratedScriptsDirectoryText.setEnabled(false);
    		fBuildGeneratedScriptsDirectoryTextLabel.setEnabled(false);
    	}

    	
    	// Select the correct fail on error settings
        property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.failOnError.level");
        // Index 3 shows "30" when the property or its value is absent; otherwise the level is
        // divided by ten, so "50" selects index 5.
        int level = 3;
        if (property != null && property.getValue() != null) {
        	level = Integer.parseInt(property.getValue())/10;
        }
        fFailOnErrorLevelCombo.select(level);

		property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.failOnError");
        // A missing flag property counts as off, leaving the combo and severity label disabled.
        if (property != null && Boolean.valueOf(property.getValue())) {
        	fFailOnErrorLevelCombo.setEnabled(true);
            fFailOnErrorSeverityLabel.setEnabled(true);
        } else {
        	fFailOnErrorLevelCombo.setEnabled(false);
            fFailOnErrorSeverityLabel.setEnabled(false);
        }
    	
        property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.icmd.failOnError.level");
        // When absent this selects index 3 ("30"), replacing the index 4 chosen in
        // createFailOnErrorWidgets, because this method runs later.
        level = 3;
        if (property != null && property.getValue() != null) {
        	level = Integer.parseInt(property.getValue())/10;
        }
        fFailOnErrorCommandLevelCombo.select(level);

		property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.icmd.failOnError");
        if (property != null && Boolean.valueOf(property.getValue())) {
        	fFailOnErrorCommandLevelCombo.setEnabled(true);
            fFailOnErrorCommandSeverityLabel.setEnabled(true);
        } else {
        	fFailOnErrorCommandLevelCombo.setEnabled(false);
            fFailOnErrorCommandSeverityLabel.setEnabled(false);
        }
    	
	}

	/**
	 * Saves the check state as "true" or "false" and enables the severity combo and label only
	 * while checked; validate runs first, but its result does not stop the write.
	 */
	protected SelectionListener getFailOnErrorSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
		        IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.failOnError"); //$NON-NLS-1$
				property.setValue(Boolean.toString(fFailOnErrorButton.getSelection()));
				if (fFailOnErrorButton.getSelection()) {
					fFailOnErrorLevelCombo.setEnabled(true);
		            fFailOnErrorSeverityLabel.setEnabled(true);
				} else {
					fFailOnErrorLevelCombo.setEnabled(false);
		            fFailOnErrorSeverityLabel.setEnabled(false);
				}
				setDirty(true);
			}
		};
	}

	/**
	 * Same as the general flag listener but for the command flag, stored through setProperty on
	 * the definition.
	 */
	protected SelectionListener getFailOnErrorCommandSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
		        fBuildDefinitionWorkingCopy.setProperty("com.ibm.teami.build.ant.icmd.failOnError", Boolean.toString(fFailOnErrorCommandButton.getSelection())); //$NON-NLS-1$
				if (fFailOnErrorCommandButton.getSelection()) {
					fFailOnErrorCommandLevelCombo.setEnabled(true);
			        fFailOnErrorCommandSeverityLabel.setEnabled(true);
				} else {
					fFailOnErrorCommandLevelCombo.setEnabled(false);
			        fFailOnErrorCommandSeverityLabel.setEnabled(false);
				}
				setDirty(true);
			}
		};
	}

	/**
	 * Stores whether generated scripts are chosen and swaps enablement between the load directory
	 * row and the build file and targets rows. SWT raises a selection event on both the radio
	 * losing and the one gaining selection; both handlers read the generated button, so the
	 * outcome is the same.
	 */
	protected SelectionListener getGeneratedScriptSelectionListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// validate reads the radio selection directly, so calling it before the property
				// write does not change its result.
				validate();
		        IBuildProperty property = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.generated"); //$NON-NLS-1$
				property.setValue(Boolean.toString(fUseGeneratedScripts.getSelection()));
				if (fUseGeneratedScripts.getSelection()) {
					fBuildFileText.setEnabled(false);
					fBuildTargetsText.setEnabled(false);
					fBuildFileTextLabel.setEnabled(false);
					fBuildTargetsTextLabel.setEnabled(false);
					fBuildGeneratedScriptsDirectoryTextLabel.setEnabled(true);
					fBuildGeneratedScriptsDirectoryText.setEnabled(true);
				} else {
					fBuildFileText.setEnabled(true);
					fBuildTargetsText.setEnabled(true);
					fBuildFileTextLabel.setEnabled(true);
					fBuildTargetsTextLabel.setEnabled(true);
					fBuildGeneratedScriptsDirectoryTextLabel.setEnabled(false);
					fBuildGeneratedScriptsDirectoryText.setEnabled(false);
				}
				setDirty(true);
			}
		};
	}

	/**
	 * Builds the indented build file row under the specific-script radio; the text starts from the
	 * buildFile configuration property, which this code expects to exist.
	 */
	private void createBuildFileWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.buildFile"); //$NON-NLS-1$
        
        createSpacer(parent, 5, 2);
		fBuildFileTextLabel = fToolkit.createLabel(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_BUILD_FILE_LABEL);
		TableWrapData layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
		layoutData.colspan = 1;
		layoutData.indent = 30;
		fBuildFileTextLabel.setLayoutData(layoutData);

		fBuildFileText = fToolkit.createText(parent, property.getValue());
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
		layoutData.colspan = 1;
		fBuildFileText.setLayoutData(layoutData);

		createSpacer(parent, -1, 1);
		Label descriptionLabel = fToolkit.createLabel(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_BUILD_FILE_DESC, SWT.WRAP);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        layoutData.colspan = 1;
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        // Added after creation so the starting value does not fire validate or a write.
        fBuildFileText.addModifyListener(getBuildFileModifiedListener());
	}
	

	/**
	 * The targets property may be absent; the field then starts empty, and the modify listener
	 * creates the property on the first edit.
	 */
	private void createBuildTargetWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.targets"); //$NON-NLS-1$
        
        String targets = ""; //$NON-NLS-1$
        if (property != null) {
        	targets = property.getValue();
        }
        
        createSpacer(parent, 5, 2);
		fBuildTargetsTextLabel = fToolkit.createLabel(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_BUILD_TARGETS_LABEL);
		TableWrapData layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
		layoutData.colspan = 1;
		layoutData.indent = 30;
		fBuildTargetsTextLabel.setLayoutData(layoutData);

		fBuildTargetsText = fToolkit.createText(parent, targets);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
		layoutData.colspan = 1;
		fBuildTargetsText.setLayoutData(layoutData);

		createSpacer(parent, -1, 1);
		Label descriptionLabel = fToolkit.createLabel(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_BUILD_TARGETS_DESCRIPTION, SWT.WRAP);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        layoutData.colspan = 1;
        descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        fBuildTargetsText.addModifyListener(getBuildTargetsModifiedListener());
	}


	/**
	 * The row is a full-width spacer, the label and check box, then a one-column spacer and the
	 * grey description under the check box.
	 */
	private void createIncludeToolkitWidgets(Composite parent) {
        IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.includeToolkit"); //$NON-NLS-1$
        
        createSpacer(parent, 5, 2);
        fToolkit.createLabel(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_TOOLKIT_LABEL);

        fIncludeToolkitButton = fToolkit.createButton(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_INCLUDE_TOOLKIT_BUTTON, SWT.CHECK);
        fIncludeToolkitButton.setLayoutData(new TableWrapData());
        // The check box starts selected only when the stored value is "true" in any letter case.
        fIncludeToolkitButton.setSelection(Boolean.valueOf(property.getValue())); 
        fIncludeToolkitButton.addSelectionListener(getIncludeToolkitSelectionListener());

        createSpacer(parent, -1, 1);
        Label descriptionLabel = fToolkit.createLabel(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_TOOLKIT_DESCRIPTION, SWT.WRAP);
        descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
	}

	/**
	 * Reads one configuration property of the "com.ibm.teami.build.iant" element, adds a 20-pixel
	 * spacer row and a labelled text with description, and attaches the listener that writes the
	 * field back.
	 */
	private void createWorkingDirWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.workingDir"); //$NON-NLS-1$

        createSpacer(parent, FIELD_SPACING, 2);
        fWorkingDirText = createLabeledText(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_WORKING_DIR_LABEL, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_WORKING_DIR_DESC, property.getValue());
        fWorkingDirText.addModifyListener(getWorkingDirModifiedListener());
	}

	/**
	 * Same pattern as the working directory row, for the properties file setting.
	 */
	private void createPropertiesFileWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.propertiesFile"); //$NON-NLS-1$

        createSpacer(parent, FIELD_SPACING, 2);
        fPropertiesFileText = createLabeledText(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_PROPERTIES_LABEL, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_PROPERTIES_DESC, property.getValue());
        fPropertiesFileText.addModifyListener(getPropertiesFileModifiedListener());
	}



	/**
	 * Same pattern, for the Ant home setting.
	 */
	private void createAntHomeWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.antHome"); //$NON-NLS-1$

        createSpacer(parent, FIELD_SPACING, 2);
        fAntHomeText = createLabeledText(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_ANT_HOME_LABEL, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_ANT_HOME_DESC, property.getValue());
        fAntHomeText.addModifyListener(getAntHomeModifiedListener());
	}

	/**
	 * Same pattern, for the Ant arguments setting.
	 */
	private void createAntArgsWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.antArgs"); //$NON-NLS-1$

        createSpacer(parent, FIELD_SPACING, 2);
        fAntArgsText = createLabeledText(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_ANT_ARGS_LABEL, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_ANT_ARGS_DESC, property.getValue());
        fAntArgsText.addModifyListener(getAntArgsModifiedListener());
	}
	

	/**
	 * Same pattern, for the Java home setting.
	 */
	private void createJavaHomeWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.javaHome"); //$NON-NLS-1$

        createSpacer(parent, FIELD_SPACING, 2);
        fJavaHomeText = createLabeledText(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_JAVA_HOME_LABEL, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_JAVA_HOME_DESC, property.getValue());
        fJavaHomeText.addModifyListener(getJavaHomeModifiedListener());
	}
	
	/**
	 * Same pattern, for the Java VM arguments setting.
	 */
	private void createJavaArgsWidgets(Composite parent) {
	    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.javaVMArgs"); //$NON-NLS-1$

        createSpacer(parent, FIELD_SPACING, 2);
        fJavaArgsText = createLabeledText(parent, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_VM_ARGS_LABEL, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_VM_ARGS_DESC, property.getValue());
        fJavaArgsText.addModifyListener(getJavaArgsModifiedListener());
	}
	
	/**
	 * Puts label and text on one row, then a one-column spacer and a grey wrapped description so
	 * the description sits under the text; returns the text so callers can attach listeners.
	 */
	private Text createLabeledText(Composite parent, String label, String description, String textValue) {
		fToolkit.createLabel(parent, label);
		Text text = fToolkit.createText(parent, textValue);
		text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

		createSpacer(parent, -1, 1);
		Label descriptionLabel = fToolkit.createLabel(parent, description, SWT.WRAP);
		descriptionLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        return text;
	}

	/**
	 * Same row layout as createLabeledText, but the label is indented 30 pixels and each cell
	 * spans one column explicitly.
	 */
	private Text createLabeledTextWithIndent(Composite parent, String label, String description, String textValue, int indentValue) {
		Label l = fToolkit.createLabel(parent, label);
		TableWrapData layoutData = new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE);
		layoutData.colspan = 1;
		layoutData.indent = 30;
		l.setLayoutData(layoutData);

		Text text = fToolkit.createText(parent, textValue);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
		layoutData.colspan = 1;
		text.setLayoutData(layoutData);

		createSpacer(parent, -1, 1);
		Label descriptionLabel = fToolkit.createLabel(parent, description, SWT.WRAP);
		layoutData = new TableWrapData(TableWrapData.FILL_GRAB);
        layoutData.colspan = 1;
		descriptionLabel.setLayoutData(layoutData);
        descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        return text;
	}

	/**
	 * An empty label spanning horizontalSpan columns; heightHint sets its height, and -1 equals
	 * SWT.DEFAULT, so such a spacer only occupies a cell at its natural height.
	 */
	private void createSpacer(Composite parent, int height, int horizontalSpan) {
		Label label = fToolkit.createLabel(parent,""); //$NON-NLS-1$
		TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE, 1, horizontalSpan);
		tableWrapData.heightHint = height;
		label.setLayoutData(tableWrapData);
	}
	
	/**
	 * Checks only the location field for the chosen script mode and clears the error on the other
	 * one, so switching mode leaves no stale message; returns false when the required field is
	 * blank or the load directory contains '"' or '<'.
	 */
	public boolean validate() {
		boolean isValid = true;
		// Validate the load directory
		boolean isLoadDirectoryValid = true;
		// The scan runs in both modes but is used only when generated scripts are chosen;
		// "/tmp/x<y" fails and "/tmp/xy" passes.
		char[] loadDirectory = fBuildGeneratedScriptsDirectoryText.getText().trim().toCharArray();
		for (int i = 0; i < loadDirectory.length; i++) {
			if (loadDirectory[i] == '"' || loadDirectory[i] == '<') {
				isLoadDirectoryValid = false;
			}
		}
		// With the specific script chosen, only a blank build file is an error.
		if (fUseSpecificBuildScript.getSelection()) {
			if (fBuildFileText.getText().trim().equals("")) {
				addErrorMessageForRequiredField(fBuildFileText, com.ibm.team.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages.AntConfigurationEditor_BUILD_FILE_REQUIRED, fBuildFileText);
				isValid = false;
			} else {
				removeErrorMessage(fBuildFileText, fBuildFileText);
			}
			removeErrorMessage(fBuildGeneratedScriptsDirectoryText, fBuildGeneratedScriptsDirectoryText);
		} else {
			// A blank directory is reported before the character check, so a blank field shows
			// only the required message.
			if (fBuildGeneratedScriptsDirectoryText.getText().trim().equals("")) {
				addErrorMessageForRequiredField(fBuildGeneratedScriptsDirectoryText, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_REQUIRED, fBuildGeneratedScriptsDirectoryText);
				isValid = false;
			} else if (!isLoadDirectoryValid) {
				addErrorMessageForRequiredField(fBuildGeneratedScriptsDirectoryText, BuildDefinitionEditorMessages.IBMiAntConfigurationEditor_BUILD_GENERATED_LOAD_DIRECTORY_PATH_INVALID, fBuildGeneratedScriptsDirectoryText);
				isValid = false;
			} else {
				removeErrorMessage(fBuildGeneratedScriptsDirectoryText, fBuildGeneratedScriptsDirectoryText);
			}
			removeErrorMessage(fBuildFileText, fBuildFileText);
		}
		// Turns the page error indicator on when the check fails and off when it passes.
		setPageErrorIndicator(!isValid);
		return isValid;
	}
	
	/**
	 * Must be called before createContent; the editor keeps this reference and edits the
	 * definition in place.
	 */
	public void setWorkingCopy (IBuildDefinition definition) {
		this.fBuildDefinitionWorkingCopy = definition;
	}

	/**
	 * Validates on every change, then copies the trimmed path into the loadDirectory build
	 * property and marks the editor dirty.
	 */
	private ModifyListener getBuildGeneratedScriptsDirectoryListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
		        IBuildProperty buildFileProperty = fBuildDefinitionWorkingCopy.getProperty("com.ibm.teami.build.ant.generated.loadDirectory");
				buildFileProperty.setValue(fBuildGeneratedScriptsDirectoryText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Validates, then stores the trimmed build file path in the buildFile configuration property.
	 */
	private ModifyListener getBuildFileModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty buildFileProperty = element.getConfigurationProperty("com.ibm.team.build.ant.buildFile"); //$NON-NLS-1$
				buildFileProperty.setValue(fBuildFileText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Creates the targets property and adds it to the element when absent, matching the empty
	 * start in createBuildTargetWidgets; later edits find and update that property.
	 */
	private ModifyListener getBuildTargetsModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.targets"); //$NON-NLS-1$
		        if (property == null) {
		        	property = BuildItemFactory.createConfigurationProperty();
		        	property.setName("com.ibm.team.build.ant.targets"); //$NON-NLS-1$
		            element.getConfigurationProperties().add(property);
		        }
				property.setValue(fBuildTargetsText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Validates, then stores the trimmed Ant home in its configuration property.
	 */
	private ModifyListener getAntHomeModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty buildFileProperty = element.getConfigurationProperty("com.ibm.team.build.ant.antHome"); //$NON-NLS-1$
				buildFileProperty.setValue(fAntHomeText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Stores the trimmed Ant arguments on each change without calling validate, like the Java home
	 * and VM argument listeners below.
	 */
	private ModifyListener getAntArgsModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty buildFileProperty = element.getConfigurationProperty("com.ibm.team.build.ant.antArgs"); //$NON-NLS-1$
				buildFileProperty.setValue(fAntArgsText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Stores the trimmed Java home in its configuration property.
	 */
	private ModifyListener getJavaHomeModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty buildFileProperty = element.getConfigurationProperty("com.ibm.team.build.ant.javaHome"); //$NON-NLS-1$
				buildFileProperty.setValue(fJavaHomeText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Stores the trimmed Java VM arguments in the javaVMArgs configuration property.
	 */
	private ModifyListener getJavaArgsModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty buildFileProperty = element.getConfigurationProperty("com.ibm.team.build.ant.javaVMArgs"); //$NON-NLS-1$
				buildFileProperty.setValue(fJavaArgsText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Validates, then stores the trimmed working directory.
	 */
	private ModifyListener getWorkingDirModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.workingDir"); //$NON-NLS-1$
				property.setValue(fWorkingDirText.getText().trim());
				setDirty(true);
			}
		};
	}

	/**
	 * Validates, then stores the trimmed properties file path.
	 */
	private ModifyListener getPropertiesFileModifiedListener() {
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			    IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.propertiesFile"); //$NON-NLS-1$
				property.setValue(fPropertiesFileText.getText().trim());
				setDirty(true);
			}
		};
	}

    /**
     * Validates, then stores the check state as "true" or "false" in the includeToolkit
     * configuration property.
     */
    protected SelectionListener getIncludeToolkitSelectionListener() {
    	return new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		validate();
				IBuildConfigurationElement element = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.iant"); //$NON-NLS-1$
		        IConfigurationProperty property = element.getConfigurationProperty("com.ibm.team.build.ant.includeToolkit"); //$NON-NLS-1$
				property.setValue(Boolean.toString(fIncludeToolkitButton.getSelection()));
                setDirty(true);
        	}
        };
    }
	
	/**
	 * Returns the build file text as the control to focus, whether or not it is enabled for the
	 * current script mode.
	 */
	public Control getFocusControl() {
		return fBuildFileText;
	}
	
	/**
	 * Context help id used by the base editor for this page.
	 */
	protected String getContextHelpId() {
		return "com.ibm.team.build.ui.editor_builddefinitionsystemibmiantant"; //$NON-NLS-1$
	}

}
