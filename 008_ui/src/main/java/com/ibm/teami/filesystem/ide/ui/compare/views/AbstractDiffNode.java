/*
 * Holds one compared item as two metadata objects, one from the SCM side and one from the IBM i
 * side, plus an integer change type and the ids of attributes that differ. It turns these into UI
 * output: a label taken from one side according to the change type, an image from a descriptor the
 * subclass supplies, and HTML detail content. getDetailContent joins a CSS block, a heading built
 * from getLabel, and whatever getDetailHtml returns. Subclasses override getDetailHtml and can
 * reuse the attribute table and conflict table builders, which read their values from the
 * metadata. The constructor and the setter both turn a null changedAttributes into an empty array,
 * so the field is never null.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;
import com.ibm.teami.filesystem.client.internal.metadata.IMetadata;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.filesystem.ide.ui.util.ImageUtil;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractDiffNode implements IDiffNode {

	protected IMetadata scmMetadata;
	protected IMetadata ibmiMetadata;
	protected int changeType;
	/**
	 * Set by a container's addChild and cleared by its removeChild.
	 */
	protected IDiffContainerNode parentNode;
	/**
	 * Kept non-null, so the length checks below need no null test.
	 */
	protected String[] changedAttributes;
	
	/**
	 * Passes null changed attributes, which the full constructor turns into an empty array.
	 */
	public AbstractDiffNode(IMetadata scmMetadata, IMetadata ibmiMetadata, int changeType) {
		this(scmMetadata,ibmiMetadata, changeType, null);
	}
	
	/**
	 * Creates a new diffNode
	 * @param scmMetadata - metadata on the SCM side
	 * @param ibmiMetadata - metadata on the IBM i side
	 * @param changeType - int indicating the type of change
	 * @param changedAttributes - ids of the changed attributes, may be null
	 */
	public AbstractDiffNode(IMetadata scmMetadata, IMetadata ibmiMetadata, int changeType, String[] changedAttributes) {
		this.scmMetadata = scmMetadata;
		this.ibmiMetadata = ibmiMetadata;
		this.changeType = changeType;
		if (changedAttributes == null) {
			this.changedAttributes = new String[0];
		} else {
			this.changedAttributes = changedAttributes;
		}
	}

	public IMetadata getScmMetadata() {
		return scmMetadata;
	}

	public IMetadata getIBMiMetadata() {
		return ibmiMetadata;
	}
	
	protected abstract ImageDescriptor getBaseImageDescriptor();
	
	/**
	 * Returns null when the subclass gives no descriptor or no ImageUtil is passed. Otherwise the
	 * lookup is left to imageUtil.
	 */
	public Image getImage(ImageUtil imageUtil) {
		ImageDescriptor baseImageDescriptor = getBaseImageDescriptor();
		Image baseImage = null;
		
		if(baseImageDescriptor != null && imageUtil != null)
			baseImage = imageUtil.getImage(baseImageDescriptor);
		
		return baseImage;
	}
		
	/**
	 * Codes -1, 0, 1, 2, 4, 6 and 7 take the name from scmMetadata, and codes 3 and 5 take it from
	 * ibmiMetadata. For example, type 5 shows the IBM i name. Any other code gives an empty label.
	 * The side chosen for a code must be non-null, or getName throws.
	 */
	public String getLabel() {	
		String label = "";
		switch (changeType){
			case -1:
			case 0:
			case 1:
				label = scmMetadata.getName();
				break;
			case 2:
			case 4:
			case 6:
			case 7:
				label = scmMetadata.getName();
				break;
			case 3:
			case 5:
				label = ibmiMetadata.getName();
				break;
			default:
				break;
		}
		return label;

	}

	public void setParent(IDiffContainerNode parentNode) {
		this.parentNode = parentNode;
	}

	public IDiffContainerNode getParent() {
		return parentNode;
	}

	public void setChangeType(int type) {
		changeType = type;
	}
	
	public int getChangeType() {
		return changeType;
	}
	
	/**
	 * Uses the same null-to-empty rule as the constructor. The given array is stored as is, not
	 * copied.
	 */
	public void setChangedAttributes(String[] changedAttributes) {
		if (changedAttributes == null) {
			this.changedAttributes = new String[0];
		} else {
			this.changedAttributes = changedAttributes;
		}
		
	}

	public boolean hasChangedAttributes() {
		if (changedAttributes.length > 0) return true;
		else return false;
	}
	
	/**
	 * Returns the stored array itself, so changes a caller makes to it are seen by this node.
	 */
	public String[] getAllChangedAttributes() {
		return changedAttributes;
	}
		
	public String getTooltip() {
		return null;
	}

	/**
	 * The class names here match the ones the table builders emit: ATTRIBUTE, HEADER and ATTR_ROW
	 * for the attribute table, and CONFLICT and DATE_CONFLICT for the conflict table.
	 */
	protected String getCSS4Details(){
		StringBuffer buffer = new StringBuffer("<style type=\"text/css\">\n");
		buffer.append("BODY {background-color: white; color: black; font-family: arial, tahoma, helvetica, sans-serif; font-size: 9pt;}\n");	
		buffer.append("H3 {color:#387C44}\n");	 //green
		buffer.append("H4 {color:#387C44}\n");
		buffer.append("TABLE.ATTRIBUTE {background-color:#FFFFDA; font-size: 9pt; font-family: arial, tahoma, helvetica, sans-serif;}\n");			  //yellowish
		buffer.append("TR.HEADER {text-align: center; color:#FFFFFF; background-color:#54C571; font-weight:bold}\n");
		buffer.append("TR.ATTR_ROW {color:#000000;}\n");
		buffer.append("TABLE.CONFLICT {font-size: 9pt; font-family: arial, tahoma, helvetica, sans-serif;}\n");
		buffer.append(".DATE_CONFLICT {color: red; font-weight: bold;}\n");
		buffer.append(".BOLD_TEXT {font-weight:bold}\n");
		buffer.append("</style>"); 
	
		return buffer.toString();
	}


	/**
	 * The order is style block first, then the heading with the label, then the subclass HTML.
	 */
	public String getDetailContent() {
		StringBuffer buffer = new StringBuffer(getCSS4Details());
		buffer.append("<H4>").append(Messages.bind(Messages.DETAIL_MESSAGE, new String[] {getLabel()})).append("</H4>\n");
		buffer.append(getDetailHtml());
		return buffer.toString();
	}
	
	/**
	 * Empty in the base class, so the details show only the heading unless a subclass overrides
	 * this.
	 */
	protected String getDetailHtml(){
		return "";
	}
	
	/**
	 * Builds one row per changed attribute, in array order, with three cells: the label, the SCM
	 * value and the IBM i value. Both metadata objects must be non-null. With no changed
	 * attributes it returns an empty string, so no table appears.
	 */
	protected String getHtml4ChangedAttributes() {
		if (changedAttributes.length > 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<p>").append(Messages.ATTRIBUTE_CHANGED_MESSAGE);
			buffer.append("<table class=\"ATTRIBUTE\" border='1'><tr class=\"HEADER\">");
			buffer.append("<td>").append(Messages.COLUMN1_TABLE_HEADER).append("</td>");
			buffer.append("<td>").append(Messages.COLUMN2_TABLE_HEADER).append("</td>");
			buffer.append("<td>").append(Messages.COLUMN3_TABLE_HEADER).append("</td></tr>");
			for (int i=0; i<changedAttributes.length; i++) {
				String attr = changedAttributes[i];
				// A null or empty value becomes a space entity, so the table cell still has
				// content.
				String attrValue1 = addHtmlSpaceIfEmpty(scmMetadata.getAttribute(attr));
				String attrValue2 = addHtmlSpaceIfEmpty(ibmiMetadata.getAttribute(attr));
				
				buffer.append("<tr class=\"ATTR_ROW\"><td>").append(getAttributeLabel(attr)).append("</td><td>").append(attrValue1).append("</td>");
				buffer.append("<td>").append(attrValue2).append("</td></tr>");
			}
			buffer.append("</table>\n");
			return buffer.toString();
		}
		return "";
	}
	
	/**
	 * Maps three known property keys to their message text. Any other id, including null, is shown
	 * unchanged.
	 */
	protected String getAttributeLabel(String id){
		if(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString().equals(id)){
			return Messages.ATTR_TEXT_DESCRIPTION;
		}else if(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString().equals(id)){
			return Messages.ATTR_RECORD_LENGTH;
		}else if(IIBMiPropertyKeyConstants.KEY_CCSID.toString().equals(id)){
			return Messages.ATTR_CCSID;
		}
		return id;
	}
	
	private String addHtmlSpaceIfEmpty(String value){
		if(value == null || value.equals("")){
			return "&nbsp";
		}
		return value;
	}
	
	/**
	 * Builds a two-row table, both rows read from ibmiMetadata: the last-loaded time of the
	 * metadata and the last modification time of the file on IBM i.
	 */
	protected String getConflictHtml() {
		StringBuffer buffer = new StringBuffer("<table class=\"CONFLICT\"><tr><td>");
		buffer.append(Messages.CONFLICT_LAST_LOADED);
		buffer.append("</td><td class=\"DATE_CONFLICT\">");
		buffer.append(formatTimestamp(ibmiMetadata.getIbmiMetadataLastModification()));
		buffer.append("</td></tr><tr><td>");
		buffer.append(Messages.CONFLICT_LAST_MODIFICATION_ON_IBMI).append("</td><td class=\"DATE_CONFLICT\">");
		buffer.append(formatTimestamp(ibmiMetadata.getIbmiFileLastModification())).append("</tr></table>");
		return buffer.toString();
	}
	
	/**
	 * The value -1 means no timestamp and gives the NO_TIMESTAMP message. Any other value is read
	 * as milliseconds since the epoch and formatted in the default locale's date-time style.
	 */
	private String formatTimestamp(long timestamp){
		if(timestamp  == -1){
			return Messages.NO_TIMESTAMP;
		}
		return DateFormat.getDateTimeInstance().format(new Date(timestamp));
	}
	
}
