/*
 * Turns ProjectMapping objects into the text of a four-column table. Column 0 is always blank, and
 * columns 1 to 3 show the project name, load library and target library. No column has an image.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ProjectMappingTableLabelProvider extends LabelProvider implements ITableLabelProvider {
    public static String copyright = "(c) Copyright IBM Corp 2009.";//$NON-NLS-1$

    public static String YES = "YES";//$NON-NLS-1$
    public static String NO = "NO";//$NON-NLS-1$

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        // Returns null for every element and column, which leaves every cell without an image.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        // Any other element type, and any column index outside 0 to 3, falls through to the empty
        // string below, so such cells show blank.
        if (element instanceof ProjectMapping) {
            switch (columnIndex) {
            case 0:
                return ""; //$NON-NLS-1$
            case 1:
                return ((ProjectMapping) element).getProjectName();
            case 2:
                return ((ProjectMapping) element).getLoadLibrary();
            case 3:
                return ((ProjectMapping) element).getTargetLibrary();
            }
        }
        return ""; //$NON-NLS-1$
    }

}
