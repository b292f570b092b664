/* Stand-in for the team process model class BehaviorRoleElement: a <role id=".."> inside <behavior>. */
package com.ibm.team.process.internal.common.model.settings;

import com.ibm.team.process.internal.common.model.AbstractElement;

import org.xml.sax.Attributes;

public class BehaviorRoleElement extends AbstractElement {

	public BehaviorRoleElement(AbstractElement parent, String name, String qname, Attributes attributes) {
		super(parent, name, qname, attributes);
	}

	public String getId() {
		return getAttribute("id"); //$NON-NLS-1$
	}

	public OperationBehaviorConfiguration[] getOperations() {
		return children(OperationBehaviorConfiguration.class).toArray(new OperationBehaviorConfiguration[0]);
	}
}
