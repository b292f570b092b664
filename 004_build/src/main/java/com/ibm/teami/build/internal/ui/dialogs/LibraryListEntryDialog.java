/*
 * Shows a dialog to enter or edit one library list entry made of a name followed by a *FIRST or
 * *LAST position, for example QGPL*LAST. The constructor strips the position from each existing
 * entry and builds a normalized lookup list. createDialogArea splits the edited entry into the
 * name shown in the field and a kept position. create then runs a silent first validation once the
 * OK button exists. Each edit revalidates through getErrorMessage and isDuplicateLibraryName,
 * updating the error label and OK button. getLibraryListEntry joins the last name with the
 * position.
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * User interface to enter a library list entry.
 */
public class LibraryListEntryDialog extends Dialog {
	
	private String fTitle;
	private Label fErrorMessageLabel;
	private Text fLibraryNameText;	
	private String fLibraryListEntry;
	private boolean fIsNewEntry;
	private String name;
	/**
	 * The *FIRST or *LAST suffix appended by getLibraryListEntry. The user cannot change it in
	 * this dialog.
	 */
	private String position;
	/**
	 * Starts as the full entry. For an existing entry it is replaced in createDialogArea by the
	 * name part, so the duplicate skip compares a name with a name.
	 */
	private String originalName;
	private List<String> libraryListEntries;
	private List<String> uppercaseLibraryNames = new ArrayList<String>();
			
	public LibraryListEntryDialog(Shell parentShell, String title, String entry, 
							   List<String> libraryListEntries, boolean isNewEntry) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		fTitle= title;
		fLibraryListEntry = entry;
		fIsNewEntry = isNewEntry;
		originalName = entry;
		this.libraryListEntries = libraryListEntries;
		generateUppercaseList();
	}
	
	/**
	 * *LIBLIST entries may include positions of *FIRST or *LAST.
	 * The position should be stripped off before doing the duplicate check.
	 * In addition, the duplicate check needs to be case-insensitive except for
	 * delimited names.
	 */
	private void generateUppercaseList(){
		if (libraryListEntries == null) return;
		for (int i = 0; i < libraryListEntries.size(); i++){
			String libName = (String)libraryListEntries.get(i);
			// Each entry must contain *FIRST or *LAST. The name is the text before the last
			// occurrence, and *FIRST is tested first, so LIBA*FIRST gives LIBA.
			if (libName.lastIndexOf("*FIRST") != -1)//$NON-NLS-1$
				libName = libName.substring(0, libName.lastIndexOf("*FIRST"));//$NON-NLS-1$
			else libName = libName.substring(0, libName.lastIndexOf("*LAST"));//$NON-NLS-1$
			String uppercaseName = new String(libName);
			// A delimited name loses its quotes only when the inside is uppercase. For example,
			// "ABC"*FIRST gives "ABC" and then ABC, while a mixed-case delimited name keeps its
			// quotes.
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
		// The message is hidden when suppressed, but OK is still disabled whenever there is an
		// error.
		String errorMessage = getErrorMessage();
		if (errorMessage != null && !suppressErrorMessage)
			fErrorMessageLabel.setText(errorMessage);
		else fErrorMessageLabel.setText("");//$NON-NLS-1$
		fErrorMessageLabel.redraw();
		
		// The OK button exists only once the button bar is built, after this dialog area, so this
		// must not run before create.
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
		gridData.widthHint= 350;
		composite.setLayoutData(gridData);

		String message = BuildUIDialogMessages.LibraryListEntryDialog_HEADER;
		createLabel(composite, message, null);
		
		//Error message description label
		fErrorMessageLabel = createLabel(composite, "", JFaceColors.getErrorText(composite.getDisplay())); //$NON-NLS-1$
					
		//Library name, without the position suffix
		if(!fIsNewEntry) {
			// The name is everything before the first asterisk, so QGPL*LAST shows QGPL.
			fLibraryNameText = createText(composite, BuildUIMessages.LibraryListControl_LIBRARY, fLibraryListEntry.substring(0,fLibraryListEntry.indexOf('*')), 2);
			// Without this reset, originalName would keep the suffix and never equal the text, so
			// an unchanged name could be reported as a duplicate of its own entry.
			originalName = fLibraryNameText.getText();
		}
		else fLibraryNameText = createText(composite, BuildUIMessages.LibraryListControl_LIBRARY,"", 2); //$NON-NLS-1$
		
		name = fLibraryNameText.getText();
		// position is assigned only here; an existing *LAST entry keeps *LAST, everything else ends in *FIRST.
		position = (!fIsNewEntry && fLibraryListEntry.endsWith(LAST)) ? LAST : FIRST;	 
		// Attached after the text is filled, so no validation runs before the OK button exists.
		fLibraryNameText.addModifyListener(getNameModifiedListener());
		
		applyDialogFont(composite);
		return composite;
	}
	
	private ModifyListener getNameModifiedListener(){

		return new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Validation reads the field itself, so it does not depend on name being updated
				// first.
				validate(false);
				name = fLibraryNameText.getText();
			}
		};
	}
		
	public String getLibraryListEntry(){
		// Name QGPL with position *LAST returns QGPL*LAST. The name is the raw text and is not
		// uppercased.
		return name.concat(position);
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
	
	/**
	 * These suffixes are used to list and preselect combo items and to pick the position kept for
	 * an existing entry.
	 */
	private final String FIRST = "*FIRST"; //$NON-NLS-1$
	private final String LAST = "*LAST"; //$NON-NLS-1$

	/**
	 * Builds a read-only drop-down listing *FIRST then *LAST. It selects *LAST only when
	 * defaultText equals it exactly; any other value selects *FIRST.
	 */
	protected Combo createCombo(Composite parent, String labelText, String defaultText, int horizontalSpan) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData());

		Combo combo = new Combo(parent, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setItems(new String[] {FIRST, LAST});
		if(defaultText.equals(LAST))
			combo.select(1);
		else combo.select(0);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = horizontalSpan;
		combo.setLayoutData(gridData);
		return combo;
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
		// Runs after the buttons exist, with the message hidden, so a new entry opens with OK
		// disabled but no error shown.
		validate(true);
	}
	
	/**
	* Returns an error message, or <code>null</code> if no error
	*/
	private String getErrorMessage() {
	  // The first failing check wins: empty, then duplicate (skipped while the text equals the
	  // name part of the edited entry), then the library-name rules.
	  if (fLibraryNameText.getText().equals("")) return BuildUIDialogMessages.LibraryListEntryDialog_LIBRARY_NAME_REQUIRED; //$NON-NLS-1$
	  else if (!(fLibraryNameText.getText().equals(originalName)) && isDuplicateLibraryName(fLibraryNameText.getText())) 
		return BuildUIDialogMessages.LibraryListEntryDialog_DUPLICATE_ENTRY;
	  else if (!(IBMiLibraryValidator.isValidLibraryName(fLibraryNameText.getText()))) 
		return NLS.bind(BuildUIMessages.LibraryListControl_ERROR_LIB_NAME_CONFORMANCE, fLibraryNameText.getText()); 
	  else return null;
	}
	
	private boolean isDuplicateLibraryName(String libName){		
		String uppercaseName = new String(libName);
		// Normalizes the typed name the same way as the stored list. Quotes are dropped only for
		// an all-uppercase delimited name, and other names are uppercased, so qgpl and QGPL match.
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
