/* Stand-in for the team process model class BehaviorOperationBuilder: start() adds a OperationBehaviorConfiguration under the current element. */
package com.ibm.team.process.internal.common.model.settings;

import com.ibm.team.process.internal.common.model.AbstractElement;
import com.ibm.team.process.internal.common.model.ElementBuilder;

import org.xml.sax.Attributes;

public class BehaviorOperationBuilder extends ElementBuilder {

	@Override
	protected AbstractElement create(AbstractElement parent, String name, String qname, Attributes attributes) {
		return new OperationBehaviorConfiguration(parent, name, qname, attributes);
	}
}
