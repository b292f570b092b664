/*
 * Supplies table-viewer cell text by splitting each row element, a String, at its second '*' into
 * two columns. No images are supplied. The viewer passed to the constructor is kept in a protected
 * field.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider expects the data to be Strings in the format
 * 
 *  *[library1]*[library2]*[library3]*[library4]...
 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
 */
public class LibraryListTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	protected TableViewer fTableViewer;
	protected Map<String, String> fValueToLabelMap = new HashMap<String, String>();
	
	public LibraryListTableLabelProvider(TableViewer tableViewer) {
		fTableViewer = tableViewer;
	}
	
    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
    	return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
    	String listEntry = (String)element;
    	int indexOfSecondStar;
    	switch (columnIndex) {
	    	case 0:
	    		// The search starts at index 1 to skip the leading star. For "*A*B*C" the second
	    		// star is at 2, giving "*A". Without a second star, indexOf returns -1 and
	    		// substring throws StringIndexOutOfBoundsException.
	    		return listEntry.substring(0,listEntry.indexOf('*', 1));
	    	case 1:
	    		indexOfSecondStar = listEntry.indexOf('*', 1);
	    		// Everything from the second star on, star included: for "*A*B*C" this is "*B*C".
	    		return listEntry.substring(indexOfSecondStar);
	    	default:
	    		return null;
    	}
    }
}
