package com.ibm.teami.filesystem.ide.ui.compare.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A ConflictTooltip pops up when the cursor hovers over a tree item that has a tooltip.
 */
public class ConflictTooltip {

    /** The shell for the tooltip window. */
    private Shell shell;

    /** The tree item currently under the cursor. */
    private Widget target;

    /** The label displaying the text of the tooltip. */
    private Label label;


    /**
     * Constructs a new ConflictTooltip for the given shell.
     * @param parent the parent shell of the tooltip.
     */
    public ConflictTooltip(Shell parent) {
        // create the tooltip's shell and layout
        shell = new Shell(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // Vertical padding around the label inside the tooltip shell.
        gridLayout.marginHeight = 5;
        shell.setLayout(gridLayout);

        // create the label that will display the tooltip's text
        label = new Label(shell, SWT.LEFT);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }


    /**
     * Adds a hover listener to the given tree, displaying a tooltip with
     * details about the item that the cursor stops above. 
     * @param table the tree on which the cursor is hovering when the tooltip is displayed.
     */
    public void addHoverListener(Tree table) {
        // hide the tooltip when a mouse button is pressed
        table.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent event) {
                hideTooltip();
            }
        });

        // add a mouse listener that displays tooltips when hovering
        table.addMouseTrackListener(new MouseTrackAdapter() {

            /** Hide the tooltip when the cursor leaves the tree. */
            public void mouseExit(MouseEvent event) {
                hideTooltip();
            }

            /** Display the tooltip when the cursor hovers on the tree. */
            public void mouseHover(MouseEvent event) {
                // The cast holds because this listener is only added to a Tree.
                displayTooltip((Tree) event.widget, new Point(event.x, event.y));
            }
        });
    }


    /**
     * Hides the tooltip.
     */
    protected void hideTooltip() {
        // hide the tooltip's shell
        if (shell.isVisible()) {
            shell.setVisible(false);
        }

        // forget the current item
        target = null;
    }


    /**
     * Displays the tooltip, if the cursor is on an item that supplies a tooltip.
     * @param table the tree on which the cursor is hovering when the tooltip is displayed.
     * @param location the location that the tooltip should hover.
     */
    protected void displayTooltip(Tree table, Point location) {
        // check if the item under the cursor position is different from the current target.
        TreeItem item = table.getItem(location);
        // Hovering the same item again hides the tooltip instead of redisplaying it. Empty tree
        // space hides it too.
        if (item == null || item == target) {
            hideTooltip();
            return;
        }

        // set the target item's data
        target = item;
        // target is set before the checks below. Each early return goes through hideTooltip, which
        // clears it again.
        Object element = target.getData();
        if (!(element instanceof IDiffNode)) {
        	hideTooltip();
        	return;
        }
        
        IDiffNode targetNode = (IDiffNode) element;
        if (targetNode.getTooltip() == null) {
            hideTooltip();
            return;
        }
        
        // set the tooltip's label to the text of the target node.
        label.setText(targetNode.getTooltip());

        // display the tooltip under the cursor
        Point position = table.toDisplay(location);

        // size the shell to fit the label
        shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setHoverLocation(position);
        shell.setVisible(true);
    }


    /** 
     * Positions the tooltip near the given display location.
     * @param position the cursor position in display coordinates.
     */
    protected void setHoverLocation(Point position) {
        // get the bounds of the shell and the display
        Rectangle displayBounds = shell.getDisplay().getBounds();
        Rectangle shellBounds = shell.getBounds();

        // place the tooltip below the cursor
        shellBounds.x = position.x;
        // Places the tooltip 16 px below the cursor. E.g. cursor y=100 and height 30 give y=116.
        // If 116+30 reaches the display height, y becomes 100-30=70, which is above the cursor.
        shellBounds.y = position.y + 16;

        // ensure that the tooltip's vertical range does not extend
        // beyond the bottom of the display
        if ((shellBounds.y + shellBounds.height) >= displayBounds.height) {
            shellBounds.y = position.y - shellBounds.height;
        }

        // reset the bounds of the shell
        shell.setBounds(shellBounds);
    }
}
