/* Stand-in for the team process model class BehaviorRoleBuilder: start() adds a BehaviorRoleElement under the current element. */
package com.ibm.team.process.internal.common.model.settings;

import com.ibm.team.process.internal.common.model.AbstractElement;
import com.ibm.team.process.internal.common.model.ElementBuilder;

import org.xml.sax.Attributes;

public class BehaviorRoleBuilder extends ElementBuilder {

	@Override
	protected AbstractElement create(AbstractElement parent, String name, String qname, Attributes attributes) {
		return new BehaviorRoleElement(parent, name, qname, attributes);
	}
}
