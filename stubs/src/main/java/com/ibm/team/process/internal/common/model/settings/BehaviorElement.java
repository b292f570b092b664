/* Stand-in for the team process model class BehaviorElement: the <behavior> of a team configuration. */
package com.ibm.team.process.internal.common.model.settings;

import com.ibm.team.process.internal.common.model.AbstractElement;

import org.xml.sax.Attributes;

public class BehaviorElement extends AbstractElement {

	public BehaviorElement(AbstractElement parent, String name, String qname, Attributes attributes) {
		super(parent, name, qname, attributes);
	}

	public BehaviorRoleElement[] getRoleElements() {
		return children(BehaviorRoleElement.class).toArray(new BehaviorRoleElement[0]);
	}
}
