/*
 * Shows a resizable dialog with one text field for a library name, checks the name after every
 * edit and returns the last text through getLibraryListEntry. The constructor builds a normalized
 * lookup list from the existing entries. createDialogArea builds the widgets and attaches the
 * modify listener, and create then runs a first silent validation once the OK button exists. Each
 * validation asks getErrorMessage, which tests for an empty name, then a duplicate through
 * isDuplicateLibraryName, then the library-name rules. The result sets the error label and enables
 * or disables OK.
 */
package com.ibm.teami.build.internal.ui.dialogs;

import com.ibm.teami.build.internal.ui.BuildUIMessages;
import com.ibm.teami.filesystem.common.validators.IBMiLibraryValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
 * User interface to enter a library list entry.
 */
public class BaseLibraryListEntryDialog extends Dialog {
	
	private String fTitle;
	private Label fErrorMessageLabel;
	private Text fLibraryNameText;	
	private String fLibraryListEntry;
	private boolean fIsNewEntry;
	/**
	 * Last text seen in the field. It is set when the area is built and after each edit, so
	 * getLibraryListEntry returns the initial text even if the user never types.
	 */
	private String name;
	/**
	 * Entry passed in at construction. A name exactly equal to it, case included, is not checked
	 * for duplicates, so an edited entry does not clash with itself.
	 */
	private String originalName;
	private List<String> baseLibraryListEntries;
	/**
	 * Normalized forms of baseLibraryListEntries, built once in the constructor and searched by
	 * isDuplicateLibraryName.
	 */
	private List<String> uppercaseLibraryNames = new ArrayList<String>();
		
	public BaseLibraryListEntryDialog(Shell parentShell, String title, String entry, 
			   List<String> baseLibraryListEntries, boolean isNewEntry) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		fTitle= title;
		fLibraryListEntry= entry;
		fIsNewEntry = isNewEntry;
		originalName = entry;
		this.baseLibraryListEntries = baseLibraryListEntries;
		generateUppercaseList();
	}
	
	/**
	 * duplicate check needs to be case-insensitive except for delimited names.
	 */
	private void generateUppercaseList(){
		if (baseLibraryListEntries == null) return;
		for (int i = 0; i < baseLibraryListEntries.size(); i++){
			String libName = (String)baseLibraryListEntries.get(i);
			String uppercaseName = new String(libName);
			// Quotes are dropped only when the inside is already uppercase. For example, "ABC"
			// becomes ABC and so matches an undelimited abc, while "Abc" keeps its quotes and
			// matches only itself.
			if (libName.startsWith("\"")){ //$NON-NLS-1$
				//delimited name
				String tempLib = libName.substring(1, libName.length() - 1);
				if (tempLib.equals(tempLib.toUpperCase())){
					uppercaseName = tempLib;
				}
			} 
			else uppercaseName = libName.toUpperCase();
			uppercaseLibraryNames.add(uppercaseName);
		}
	}
	
	/*
	 * Validates the entry.
	 */
	private void validate(boolean suppressErrorMessage) {
		// Suppressing only hides the text and OK is still disabled for an invalid entry, so a new,
		// empty dialog opens with a blank error line and a greyed OK.
		String errorMessage = getErrorMessage();
		if (errorMessage != null && !suppressErrorMessage)
			fErrorMessageLabel.setText(errorMessage);
		else fErrorMessageLabel.setText("");//$NON-NLS-1$
		fErrorMessageLabel.redraw();
		
		// getButton returns the OK button only after the button bar exists, which is why the first
		// validation runs from create and the listener is attached only after the text is set.
		Button okButton= getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(errorMessage == null);
	}
				
	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		composite.setLayout(new GridLayout(3, false));
		GridData gridData= new GridData(GridData.FILL_BOTH);
		// The preferred width of 350 pixels holds a three-column grid: a caption plus a text
		// spanning two columns, and full-width labels spanning all three.
		gridData.widthHint= 350;
		composite.setLayoutData(gridData);

		String message = BuildUIDialogMessages.LibraryListEntryDialog_HEADER;
		createLabel(composite, message, null);
		
		//Error message description label
		fErrorMessageLabel = createLabel(composite, "", JFaceColors.getErrorText(composite.getDisplay())); //$NON-NLS-1$
					
		//Library name
		if(!fIsNewEntry) fLibraryNameText = createText(composite, BuildUIMessages.LibraryListControl_LIBRARY, fLibraryListEntry.substring(0,fLibraryListEntry.length()), 2);
		else fLibraryNameText = createText(composite, BuildUIMessages.LibraryListControl_LIBRARY,"", 2); //$NON-NLS-1$
		name = fLibraryNameText.getText();
		// Added after the initial setText, so filling the field fires no validation before the OK
		// button has been created.
		fLibraryNameText.addModifyListener(getNameModifiedListener());
		
		applyDialogFont(composite);
		return composite;
	}
	
	private ModifyListener getNameModifiedListener(){

		return new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// The checks read the widget directly, so running them before name is updated does
				// not change the result.
				validate(false);
				name = fLibraryNameText.getText();
			}
		};
	}
	
	public String getLibraryListEntry(){
		return name;
	}
	
	protected Label createLabel( Composite composite, String text, Color color) {
		Label label = new Label(composite, SWT.WRAP);
		GridData gridData= new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
		label.setText(text);	
		label.setForeground(color);	
		return label ;
	}

	protected Text createText(Composite parent, String labelText, String defaultText, int textHorizontalSpan) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData());

		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setText(defaultText);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = textHorizontalSpan;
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
		// Runs after super.create has built the buttons, with the message hidden so the user sees
		// no error before typing.
		validate(true);
	}
	
	/**
	* Returns an error message, or <code>null</code> if no error
	*/
	private String getErrorMessage() {
	  // Checks run in order and the first failure wins: empty, then duplicate (skipped while the
	  // text equals originalName), then the name rules. For example, with QGPL in the list, typing
	  // qgpl reports a duplicate before any name-rule check.
	  if (fLibraryNameText.getText().equals("")) return BuildUIDialogMessages.LibraryListEntryDialog_LIBRARY_NAME_REQUIRED; //$NON-NLS-1$
	  else if (!(fLibraryNameText.getText().equals(originalName)) && isDuplicateLibraryName(fLibraryNameText.getText())) 
		return BuildUIDialogMessages.LibraryListEntryDialog_DUPLICATE_ENTRY;
	  else if (!(IBMiLibraryValidator.isValidLibraryName(fLibraryNameText.getText()))) 
		return NLS.bind(BuildUIMessages.LibraryListControl_ERROR_LIB_NAME_CONFORMANCE, fLibraryNameText.getText()); 
	  else return null;
	}
	
	private boolean isDuplicateLibraryName(String libName){
		String uppercaseName = new String(libName);
		// Uses the same normalization as generateUppercaseList so both sides compare alike. The
		// length test sends a lone quote to the plain uppercase branch.
		if (libName.startsWith("\"") && libName.length() > 1){ //$NON-NLS-1$
			//delimited name
			String tempLib = libName.substring(1, libName.length() - 1);
			if (tempLib.equals(tempLib.toUpperCase())){
				uppercaseName = tempLib;
			}
			if (uppercaseLibraryNames.contains(uppercaseName)) 
				return true;
		} 
		else {
			uppercaseName = libName.toUpperCase();
			if (uppercaseLibraryNames.contains(uppercaseName)) 
				return true;
		}
		return false;
	}
}
