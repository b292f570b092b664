/* Stand-in for the team process model class TeamConfigurationBuilder: start() adds a TeamConfigurationElement under the current element. */
package com.ibm.team.process.internal.common.model.specification;

import com.ibm.team.process.internal.common.model.AbstractElement;
import com.ibm.team.process.internal.common.model.ElementBuilder;

import org.xml.sax.Attributes;

public class TeamConfigurationBuilder extends ElementBuilder {

	@Override
	protected AbstractElement create(AbstractElement parent, String name, String qname, Attributes attributes) {
		return new TeamConfigurationElement(parent, name, qname, attributes);
	}
}
