/*
 * Edits the "com.ibm.teami.build.qcmd" configuration element of a build definition working copy in
 * a form with a commands section and an environment section. setWorkingCopy must be called before
 * createContent, because the widget builders and every listener read the element from that working
 * copy. Each text or checkbox change first re-runs validate, then writes the trimmed text or the
 * boolean string back to the matching property and marks the editor dirty. validate treats only an
 * empty command as an error and adds warnings when fields contain substitution markers. The
 * library list control reports its edits through a listener that dispose detaches.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.ui.editors.builddefinition.AbstractConfigurationElementEditor;
import com.ibm.teami.build.internal.ui.LibraryListControl;
import com.ibm.teami.build.internal.ui.LibraryListControlListener;

import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class QcmdConfigurationEditor extends AbstractConfigurationElementEditor {

	/**
	 * Supplies every property read and write in this editor, so it must be set through
	 * setWorkingCopy before createContent runs.
	 */
	private IBuildDefinition fBuildDefinitionWorkingCopy;
	//Build commands section
	private Text fQcmdText;
	/**
	 * Both checkboxes stay null when the definition has no "com.ibm.teami.build.jazzscm" element,
	 * so any code using them must allow for null.
	 */
	private Button fBuildEachChangedMember;
	private Button fBuildAllMembers;
	private Text fPrebuildText;
	private Text fPostbuildText;
	//Environment section
	private Text fCurrLibText;
	private FormToolkit fToolkit;
	/**
	 * Created in createBuildEnvironmentWidgets, so it is null until createContent has run; dispose
	 * checks for that.
	 */
	private LibraryListControl llc;
	
	/**
	 * Create a new editor for the QCMD build configuration element
	 * 
	 * @param elementId
	 * @param title
	 */
	public QcmdConfigurationEditor(String elementId, String title) {
		super(elementId, title);
	}
	
	/**
	 * Built once during construction so that the same instance can be added to the control and
	 * later removed in dispose. It reads llc only when an event fires, so llc being null at this
	 * point does no harm.
	 */
	private LibraryListControlListener fLibraryListListener = getLibraryListListener();

	/**
	 * Copies the control's whole library list property into the element's "librarylist" property
	 * on each change, then marks the editor dirty.
	 */
	protected LibraryListControlListener getLibraryListListener() {
		return new LibraryListControlListener() {
			public void libraryListModified() {
				String list = llc.getLibraryListProperty();
				IBuildConfigurationElement qcmdElem = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.qcmd");
				IConfigurationProperty prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.librarylist");
				prop.setValue(list);
				setDirty(true);
			}
		};
	}

	public void setWorkingCopy(IBuildDefinition buildDefinition) {
		this.fBuildDefinitionWorkingCopy = buildDefinition;
	}

	/**
	 * Keys for the warning messages, so each field's warning can be added or removed on its own
	 * without touching the required-command error, which is keyed by fQcmdText.toString().
	 */
	private final String CMD_WARNING = "cmd.warning"; //$NON-NLS-1$
	private final String POST_CMD_WARNING = "post.cmd.warning"; //$NON-NLS-1$
	private final String PRE_CMD_WARNING = "pre.cmd.warning"; //$NON-NLS-1$
	private final String CURLIB_WARNING = "curlib.warning"; //$NON-NLS-1$
	private final String PLUGIN_ID = "com.ibm.teamp.build.ui"; //$NON-NLS-1$
	
	/**
	 * Only an empty or all-blank command makes the result false. The substitution warnings do not
	 * affect validity, and they are refreshed only while the command is non-empty; with a blank
	 * command, warnings from earlier calls stay as they were.
	 */
	public boolean validate() {
		boolean isValid = true;
		if (fQcmdText.getText().trim().equals("")) { //$NON-NLS-1$
			addErrorMessageForRequiredField(fQcmdText.toString(), BuildDefinitionEditorMessages.SystemIConfigurationEditor_CMD_REQUIRED, fQcmdText); 
			isValid = false;
		} else {
			// Uses the same key as the add call above, so the required error clears as soon as the
			// command has any non-blank text.
			removeErrorMessage(fQcmdText.toString(), fQcmdText);
			// the member check boxes only exist when the definition has a Jazz SCM element
			if((fBuildAllMembers == null || !fBuildAllMembers.getSelection()) && (fBuildEachChangedMember == null || !fBuildEachChangedMember.getSelection()) && containsSubstitutionVariables(fQcmdText.getText().trim())) {
				String label = BuildDefinitionEditorMessages.SystemIConfigurationEditor_CMD_LABEL;
				// Drops the first '&', which is an SWT mnemonic marker, and then cuts the label at
				// the first ':'. For example, "&Command:" becomes "Command" before it is bound
				// into the message.
				if(label.indexOf('&')>=0){
					label = label.substring(0,label.indexOf('&')) + label.substring(label.indexOf('&')+1);
				}
				if(label.indexOf(':')>=0) {
					label = label.substring(0,label.indexOf(':'));
				}
				addErrorMessage(CMD_WARNING, NLS.bind(BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS,label), 
						new Status(Status.WARNING, PLUGIN_ID, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS_WARNING_CMD));
			} else {
				removeErrorMessage(CMD_WARNING);
			}
			// Unlike the command check, the pre-build, post-build and current-library warnings do
			// not depend on the checkboxes.
			if(containsSubstitutionVariables(fPrebuildText.getText().trim())) {
				String label = BuildDefinitionEditorMessages.SystemIConfigurationEditor_PREBUILD_LABEL;
				if(label.indexOf('&')>=0){
					label = label.substring(0,label.indexOf('&')) + label.substring(label.indexOf('&')+1);
				}
				if(label.indexOf(':')>=0) {
					label = label.substring(0,label.indexOf(':'));
				}
				addErrorMessage(PRE_CMD_WARNING, NLS.bind(BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS,label), 
						new Status(Status.WARNING, PLUGIN_ID, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS_WARNING_OTHER));			
			} else {
				removeErrorMessage(PRE_CMD_WARNING);
			}
			if(containsSubstitutionVariables(fPostbuildText.getText().trim())) {
				String label = BuildDefinitionEditorMessages.SystemIConfigurationEditor_POSTBUILD_LABEL;
				if(label.indexOf('&')>=0){
					label = label.substring(0,label.indexOf('&')) + label.substring(label.indexOf('&')+1);
				}
				if(label.indexOf(':')>=0) {
					label = label.substring(0,label.indexOf(':'));
				}
				addErrorMessage(POST_CMD_WARNING, NLS.bind(BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS,label), 
						new Status(Status.WARNING, PLUGIN_ID, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS_WARNING_OTHER));			
			} else {
				removeErrorMessage(POST_CMD_WARNING);
			}
			if(containsSubstitutionVariables(fCurrLibText.getText().trim())) {
				String label = BuildDefinitionEditorMessages.SystemIConfigurationEditor_CURRENT_LIBRARY_LABEL;
				if(label.indexOf('&')>=0){
					label = label.substring(0,label.indexOf('&')) + label.substring(label.indexOf('&')+1);
				}
				if(label.indexOf(':')>=0) {
					label = label.substring(0,label.indexOf(':'));
				}
				addErrorMessage(CURLIB_WARNING, NLS.bind(BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS,label), 
						new Status(Status.WARNING, PLUGIN_ID, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CONTAINS_SUBS_VARS_WARNING_OTHER));			
			} else {
				removeErrorMessage(CURLIB_WARNING);
			}
		}
		// The page indicator follows only the required-command state, not the warnings.
		setPageErrorIndicator(!isValid);
		return isValid;
	}
	
	/**
	 * The match is case-sensitive and looks for the marker anywhere in the string. "ab&Ncd"
	 * returns true, while "ab&ncd" and "&X" return false.
	 */
	private boolean containsSubstitutionVariables(String str) {
		if (str.contains("&L") || str.contains("&F") || str.contains("&N") || str.contains("&T") || str.contains("&S") || str.contains("&A")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds both sections before calling validate, because validate reads all four text fields
	 * and would fail on any that was still null.
	 */
	public void createContent(Composite parent, FormToolkit toolkit) {
		fToolkit = toolkit;
		parent.setLayout(new TableWrapLayout());

		createBuildCommandsWidgets(parent);
		createBuildEnvironmentWidgets(parent);
		validate();
	}
	
	/**
	 * Runs validate before writing the property; validate reads the widgets, not the working copy.
	 * The element is looked up again on each event instead of being cached.
	 */
	private ModifyListener getTextModifiedListenerRequired(final String prop, final Text txtBox){
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
				IBuildConfigurationElement qcmdElem = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.qcmd");
				IConfigurationProperty prop2 = qcmdElem.getConfigurationProperty(prop);
				prop2.setValue(txtBox.getText().trim());
				setDirty(true);
			}
		};
	}
	
	/**
	 * Has the same body as the required-field listener and is used for the pre-build, post-build
	 * and current-library fields.
	 */
	private ModifyListener getTextModifiedListenerOptional(final String prop, final Text txtBox){
		return new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
				IBuildConfigurationElement qcmdElem = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.qcmd");
				IConfigurationProperty prop2 = qcmdElem.getConfigurationProperty(prop);
				prop2.setValue(txtBox.getText().trim());
				setDirty(true);
			}
		};
	}
	
	/**
	 * Checking this box disables the build-all box, and clearing it enables that box again, so the
	 * form never lets both be checked at once. The listener is attached only when fBuildAllMembers
	 * also exists.
	 */
	protected SelectionListener getBuildEachChangedMemberSelectionListener() {
		return new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				validate();
				IBuildConfigurationElement qcmdElem = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.qcmd");
				IConfigurationProperty prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildEachChangedMember");
				prop.setValue(Boolean.toString(fBuildEachChangedMember.getSelection()));
				setDirty(true);
				fBuildAllMembers.setEnabled(!fBuildEachChangedMember.getSelection());
			}
		};
	}
	
	/**
	 * Mirror of the changed-member listener: it stores the build-all flag and enables or disables
	 * the changed-member box to match.
	 */
	protected SelectionListener getBuildAllMembersSelectionListener() {
		return new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				validate();
				IBuildConfigurationElement qcmdElem = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.qcmd");
				IConfigurationProperty prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers");
				prop.setValue(Boolean.toString(fBuildAllMembers.getSelection()));
				setDirty(true);
				fBuildEachChangedMember.setEnabled(!fBuildAllMembers.getSelection());
			}
		};
	}
	
	@SuppressWarnings("restriction")
	private void createBuildCommandsWidgets(Composite parent) {
		Section fSection = fToolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		fSection.setLayoutData(new TableWrapData(256, 256));
		fSection.setLayout(new TableWrapLayout());
		fSection.setText(BuildDefinitionEditorMessages.SystemIConfigurationEditor_COMMANDS_SECTION_TITLE);
		fSection.setDescription(BuildDefinitionEditorMessages.SystemIConfigurationEditor_COMMANDS_SECTION_DESC);
		// A two-column grid. createLabeledText and createSpacer depend on this column count for
		// their cell placement.
		final Composite composite = fToolkit.createComposite(fSection);
		composite.setLayoutData(new TableWrapData(256, 256));
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing=10;
		composite.setLayout(layout);
		fSection.setClient(composite);

		IBuildConfigurationElement qcmdElem = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.qcmd");
		IConfigurationProperty prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.command");
		createSpacer(composite, 5, 2);
		// The command description text depends on whether the definition has the Jazz SCM element;
		// the label and value are the same in both cases.
		if(fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm")!=null){
			fQcmdText = createLabeledText(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CMD_LABEL, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CMD_DESC, prop.getValue());
		} else {
			fQcmdText = createLabeledText(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CMD_LABEL, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CMD_DESC_NO_JAZZSCM, prop.getValue());
		}
		fQcmdText.addModifyListener(getTextModifiedListenerRequired("com.ibm.teami.build.qcmd.command", fQcmdText)); //$NON-NLS-1$
		
		if(fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.jazzscm")!=null){
			prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildEachChangedMember");
			fBuildEachChangedMember = fToolkit
				.createButton(composite, NLS.bind(BuildDefinitionEditorMessages.SystemIConfigurationEditor_BUILDEACHCHANGEDMEMBER_LABEL, "com.ibm.teami.build.qcmd.buildEachChangedMember"), SWT.CHECK);
			TableWrapData layoutData = new TableWrapData(2, 32, 1, 2);
			fBuildEachChangedMember.setLayoutData(layoutData);
			// The stored string is read with Boolean.valueOf, so null, "" or any text other than
			// "true" in any case gives an unchecked box.
			fBuildEachChangedMember.setSelection(Boolean.valueOf(prop.getValue()).booleanValue());
			fBuildEachChangedMember.addSelectionListener(getBuildEachChangedMemberSelectionListener());
			Label descriptionLabel = fToolkit.createLabel(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_BUILDEACHCHANGEDMEMBER_DESC, SWT.WRAP);
			descriptionLabel.setLayoutData(new TableWrapData(2, 32, 1, 2));
			descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
			
			prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers");
			fBuildAllMembers = fToolkit
				.createButton(composite, NLS.bind(BuildDefinitionEditorMessages.SystemIConfigurationEditor_BUILDALLMEMBERS_LABEL, "com.ibm.teami.build.qcmd.buildAllMembers"), SWT.CHECK);
			layoutData = new TableWrapData(2, 32, 1, 2);
			fBuildAllMembers.setLayoutData(layoutData);
			fBuildAllMembers.setSelection(Boolean.valueOf(prop.getValue()).booleanValue());
			fBuildAllMembers.addSelectionListener(getBuildAllMembersSelectionListener());
			descriptionLabel = fToolkit.createLabel(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_BUILDALLMEMBERS_DESC, SWT.WRAP);
			descriptionLabel.setLayoutData(new TableWrapData(2, 32, 1, 2));
			descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
			// Applies the same mutual-disable rule as the listeners to the loaded values. If both
			// stored flags are "true", both boxes start disabled.
			if(qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers")!=null){
				fBuildEachChangedMember.setEnabled(!Boolean.valueOf(qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers").getValue()));
			}
			if(qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildEachChangedMember")!=null){ //$NON-NLS-1$
				fBuildAllMembers.setEnabled(!Boolean.valueOf(qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildEachChangedMember").getValue()));
			}
		}else{
			// Without the Jazz SCM element no checkboxes exist, so both flags are forced to
			// "false" in the working copy. This also keeps validate from suppressing the command
			// warning.
			qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildAllMembers").setValue("false"); //$NON-NLS-1$ //$NON-NLS-2$
			qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.buildEachChangedMember").setValue("false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		createSpacer(composite, 5, 2);
		prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.prebuild");
		fPrebuildText = createLabeledText(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_PREBUILD_LABEL, BuildDefinitionEditorMessages.SystemIConfigurationEditor_PREBUILD_DESC, prop.getValue());
		fPrebuildText.addModifyListener(getTextModifiedListenerOptional("com.ibm.teami.build.qcmd.prebuild", fPrebuildText)); //$NON-NLS-1$
		
		prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.postbuild");
		createSpacer(composite, 5, 2);
		fPostbuildText = createLabeledText(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_POSTBUILD_LABEL, BuildDefinitionEditorMessages.SystemIConfigurationEditor_POSTBUILD_DESC, prop.getValue());
		fPostbuildText.addModifyListener(getTextModifiedListenerOptional("com.ibm.teami.build.qcmd.postbuild", fPostbuildText)); //$NON-NLS-1$
		createSpacer(composite, 5, 2);
	}

	@SuppressWarnings("restriction")
	private void createBuildEnvironmentWidgets(Composite parent) {
		Section fSection = fToolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		fSection.setLayoutData(new TableWrapData(256, 256));
		fSection.setLayout(new TableWrapLayout());
		fSection.setText(BuildDefinitionEditorMessages.SystemIConfigurationEditor_ENV_SECTION_TITLE);
		fSection.setDescription(BuildDefinitionEditorMessages.SystemIConfigurationEditor_ENV_SECTION_DESC);
		final Composite composite = fToolkit.createComposite(fSection);
		composite.setLayoutData(new TableWrapData(256, 256));
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing=10;
		composite.setLayout(layout);
		fSection.setClient(composite);
		
		createSpacer(composite, 5, 2);
		IBuildConfigurationElement qcmdElem = fBuildDefinitionWorkingCopy.getConfigurationElement("com.ibm.teami.build.qcmd");
		IConfigurationProperty prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.currentlibrary");
		fCurrLibText = createLabeledText(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CURRENT_LIBRARY_LABEL, BuildDefinitionEditorMessages.SystemIConfigurationEditor_CURRENT_LIBRARY_DESC, prop.getValue());
		fCurrLibText.addModifyListener(getTextModifiedListenerOptional("com.ibm.teami.build.qcmd.currentlibrary", fCurrLibText));  //$NON-NLS-1$

		// The library list label and description each span both columns, so they sit above the
		// list control.
		prop = qcmdElem.getConfigurationProperty("com.ibm.teami.build.qcmd.librarylist");
		Label libListLabel = fToolkit.createLabel(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_LIBRARY_LIST_LABEL, SWT.WRAP);
		libListLabel.setLayoutData(new TableWrapData(2, 32, 1, 2));
		Label descriptionLabel = fToolkit.createLabel(composite, BuildDefinitionEditorMessages.SystemIConfigurationEditor_LIBRARY_LIST_DESC, SWT.WRAP);
		descriptionLabel.setLayoutData(new TableWrapData(2, 32, 1, 2));
		descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		// The control is created on the outer parent rather than on the section composite, so it
		// appears after the environment section in the parent's layout. The final true argument is
		// passed to the control as shown.
		llc = new LibraryListControl(parent, fToolkit, prop.getValue(), true);
		llc.addListener(fLibraryListListener);
	}

	/**
	 * Adds four cells to a two-column grid: label, text, an empty spacer, and the gray
	 * description. The description therefore lines up under the text box on the next row.
	 */
	private Text createLabeledText(Composite parent, String label, String description, String textValue) {
		fToolkit.createLabel(parent, label);
		Text text = fToolkit.createText(parent, textValue);
		text.setLayoutData(new TableWrapData(256));

		// A height of -1 equals SWT.DEFAULT, which lets the layout size the spacer instead of
		// using a fixed hint.
		createSpacer(parent, -1, 1);
		Label descriptionLabel = fToolkit.createLabel(parent, description, SWT.WRAP);
		descriptionLabel.setLayoutData(new TableWrapData(256));
		descriptionLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		return text;
	}
	
	/**
	 * An empty label used only for vertical space. horizontalSpan 2 fills a whole row, while 1
	 * fills a single cell.
	 */
	private void createSpacer(Composite parent, int height, int horizontalSpan) {
		Label label = fToolkit.createLabel(parent, ""); //$NON-NLS-1$
		TableWrapData tableWrapData = new TableWrapData(128, 32, 1, horizontalSpan);
		tableWrapData.heightHint = height;
		label.setLayoutData(tableWrapData);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// llc is null when createContent never ran, so the listener is removed only if it was
		// added.
		if (llc != null) {
			llc.removeListener(fLibraryListListener);
		}
	}

	protected String getContextHelpId() {
		return "com.ibm.team.build.ui.editor_builddefinitionsystemiqcmd"; //$NON-NLS-1$
	}

	/**
	 * Returns null if createContent has not built the widgets yet.
	 */
	public Control getFocusControl() {
		return fQcmdText;
	}
}
