/*
 * Labels the rows of a table whose elements are plain strings: column 0 shows the string itself,
 * any other column shows no text, and no column has an image.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

public class BaseLibraryListTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	protected TableViewer fTableViewer;			
								
    protected Map<String, String> fValueToLabelMap = new HashMap<String, String>();	

	public BaseLibraryListTableLabelProvider(TableViewer tableViewer) {		
		this.fTableViewer = tableViewer;
	}	
	
    public Image getColumnImage(Object element, int columnIndex) {    		            
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
    	// Elements must be Strings, since any other type fails this cast.
    	String listEntry = (String) element;
    	
        switch(columnIndex){
            case 0 :
            	return listEntry;            	
            default :
            	return null;           
        }        
    }	
}
