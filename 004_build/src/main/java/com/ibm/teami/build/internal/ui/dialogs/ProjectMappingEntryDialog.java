/*
 * Edits a ProjectMapping's load library, target library and need-build flag in a dialog that shows
 * the project name read-only. The constructor copies the mapping's current values into fields.
 * createDialogArea fills the widgets from the mapping and attaches listeners that revalidate and
 * refresh those fields on each change. create runs a first silent validation once the OK button
 * exists. The mapping is written only in okPressed, so cancelling leaves it unchanged;
 * getProjectMapping returns the same object that was passed in.
 */
package com.ibm.teami.build.internal.ui.dialogs;

import com.ibm.teami.build.internal.ui.BuildUIMessages;
import com.ibm.teami.build.internal.ui.editors.builddefinition.BuildDefinitionEditorMessages;
import com.ibm.teami.build.internal.ui.editors.builddefinition.ProjectMapping;
import com.ibm.teami.filesystem.common.validators.IBMiLibraryValidator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * User interface to edit a project mapping.
 */
public class ProjectMappingEntryDialog extends Dialog {
	
	private String fTitle;
	private Label fErrorMessageLabel;
	private Text fProjectNameText;
	private Text fLoadLibText;
	private Text fTargetLibText;
	private Button fNeedBuildButton;
	/**
	 * Cached widget values, kept current by the listeners. okPressed copies them into the mapping
	 * after the widgets have been disposed.
	 */
	private boolean fNeedBuild;
	
	/**
	 * Start as the mapping's values, so okPressed writes them back unchanged if the user never
	 * edits a field.
	 */
	private String fLoadLibName;
	private String fTargetLibName;
	private ProjectMapping fProjectMapping;
			
	public ProjectMappingEntryDialog(Shell parentShell, String title, ProjectMapping projectMapping) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		fTitle= title;
		fProjectMapping = projectMapping;
		fTargetLibName = projectMapping.getTargetLibrary();
		fLoadLibName = projectMapping.getLoadLibrary(); 
		fNeedBuild = projectMapping.needBuild();
	}
		
	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		composite.setLayout(new GridLayout(3, false));
		GridData gridData= new GridData(GridData.FILL_BOTH);
		// The preferred width of 450 pixels holds a three-column grid: one caption column plus
		// values spanning two columns.
		gridData.widthHint= 450;
		composite.setLayoutData(gridData);

		//Dialog message description label
		String message = BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_DESCRIPTION;
		createLabel(composite, message, null);
		
		//Error message description label
		fErrorMessageLabel = createLabel(composite, "", JFaceColors.getErrorText(composite.getDisplay())); //$NON-NLS-1$

		//Project name label
		Label label = new Label(composite, SWT.WRAP);
		gridData= new GridData(GridData.BEGINNING);
		gridData.horizontalSpan = 1;
		label.setLayoutData(gridData);
		label.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_PROJECT);

		// The project name is shown as a plain label across the two value columns, so it cannot be
		// edited in this dialog.
		label = new Label(composite, SWT.WRAP);
		gridData= new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		label.setText(fProjectMapping.getProjectName());
		label.setToolTipText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_PROJECT_TOOLTIP);
					
		//Load library
		fLoadLibText = createText(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_LOADLIBRARY, fProjectMapping.getLoadLibrary(), 2);
		// The 10-character limit applies to typing. Both fields also go through the library-name
		// check in getErrorMessage.
		fLoadLibText.setTextLimit(10);
		fLoadLibText.setToolTipText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_LOADLIBRARY_TOOLTIP);
		// Added after the initial text is set, so filling the field does not trigger validation
		// before the OK button exists.
		fLoadLibText.addModifyListener(getLoadLibModifiedListener());
		
		//Target library
		fTargetLibText = createText(composite, BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_TARGETLIBRARY, fProjectMapping.getTargetLibrary(), 2);
		fTargetLibText.setTextLimit(10);
		fTargetLibText.setToolTipText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_TARGETLIBRARY_TOOLTIP);
		fTargetLibText.addModifyListener(getTargetLibModifiedListener());
		
		//Need build
		createLabel(composite, "", null);  //$NON-NLS-1$
		fNeedBuildButton = new Button(composite, SWT.CHECK | SWT.FLAT);
		fNeedBuildButton.setText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_BUILD);
		fNeedBuildButton.setToolTipText(BuildDefinitionEditorMessages.JazzScmConfigurationEditor_PROJECT_MAPPINGS_DIALOG_BUILD_TOOLTIP);
		
		// Taken from the mapping, which matches fNeedBuild as set in the constructor.
		fNeedBuildButton.setSelection(fProjectMapping.needBuild());
		fNeedBuildButton.addSelectionListener(getBuildModifiedListener());
				
		applyDialogFont(composite);
		return composite;
	}
	
	private SelectionListener getBuildModifiedListener(){
		return new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The check box is not part of any check. Toggling it only re-runs the library
				// checks and refreshes OK before the flag is cached.
				validate(false);
				fNeedBuild = fNeedBuildButton.getSelection();
			}
		};
	}
	
	private ModifyListener getLoadLibModifiedListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validate(false);
				fLoadLibName = fLoadLibText.getText();
			}
		};
	}
	
	private ModifyListener getTargetLibModifiedListener(){
		return new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validate(false);
				fTargetLibName = fTargetLibText.getText();
			}
		};
	}
	
	public ProjectMapping getProjectMapping(){
		return fProjectMapping;
	}
		
	protected Label createLabel( Composite composite, String text, Color color) {
		Label label = new Label(composite, SWT.WRAP);
		GridData gridData= new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		label.setText(text);	
		// The foreground is set only when a color is given, so the header and spacer labels keep
		// the default color.
		if(color != null) label.setForeground(color);
		return label ;
	}

	protected Text createText(Composite parent, String labelText, String defaultText, int textHorizontalSpan) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData());

		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setText(defaultText);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = textHorizontalSpan ;
		text.setLayoutData(gridData);
		return text;
	}
	
	/*
	 * @see Window#configureShell(Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(fTitle);
	}
		
	/*
	 * @see org.eclipse.jface.window.Window#create()
	 */
	@Override
	public void create() {
		super.create();
		// Must follow super.create, which builds the OK button. The message is hidden so the
		// dialog opens without error text even when a field is empty.
		validate(true);
	}
	
	/**
	* Returns an error message, or <code>null</code> if no error
	*/
	private String getErrorMessage() {
	  // Load library is checked before target library, and for each an empty value is reported
	  // before the name rules. For example, an empty load field hides any error in the target
	  // field until the load field is filled.
	  if (fLoadLibText.getText().equals("")) return BuildUIDialogMessages.LibraryListEntryDialog_LOAD_LIBRARY_NAME_REQUIRED; //$NON-NLS-1$
	  else if (!(fLoadLibText.getText().equals("")) && !(IBMiLibraryValidator.isValidLibraryName(fLoadLibText.getText()))) 
		return NLS.bind(BuildUIMessages.LibraryListControl_ERROR_LIB_NAME_CONFORMANCE, fLoadLibText.getText()); 
	  else if (fTargetLibText.getText().equals("")) return BuildUIDialogMessages.LibraryListEntryDialog_TARGET_LIBRARY_NAME_REQUIRED; //$NON-NLS-1$
	  else if (!(fTargetLibText.getText().equals("")) && !(IBMiLibraryValidator.isValidLibraryName(fTargetLibText.getText()))) 
		return NLS.bind(BuildUIMessages.LibraryListControl_ERROR_LIB_NAME_CONFORMANCE, fTargetLibText.getText()); 
	  else return null;
	}
		
	private void validate(boolean suppressErrorMessage) {
		String errorMessage = getErrorMessage();
		if (errorMessage != null && !suppressErrorMessage)
			fErrorMessageLabel.setText(errorMessage);
		else fErrorMessageLabel.setText("");//$NON-NLS-1$
		fErrorMessageLabel.redraw();
		
		Button okButton= getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(errorMessage == null);
	}
	
	@Override
	protected void okPressed() {
		// super.okPressed sets the OK return code and closes the dialog, disposing the widgets.
		// That is why the mapping is filled from the cached fields rather than from the text
		// fields.
		super.okPressed();
		fProjectMapping.setNeedBuild(fNeedBuild);
		fProjectMapping.setLoadLibrary(fLoadLibName);
		fProjectMapping.setTargetLibrary(fTargetLibName);
	}
}
