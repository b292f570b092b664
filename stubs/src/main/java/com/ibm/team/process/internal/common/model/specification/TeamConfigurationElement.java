/* Stand-in for the team process model class TeamConfigurationElement: the <team-configuration> of a process specification. */
package com.ibm.team.process.internal.common.model.specification;

import com.ibm.team.process.internal.common.model.AbstractElement;
import com.ibm.team.process.internal.common.model.settings.BehaviorElement;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Gives the first behavior child, or null when the team configuration has none.
 */
public class TeamConfigurationElement extends AbstractElement {

	public TeamConfigurationElement(AbstractElement parent, String name, String qname, Attributes attributes) {
		super(parent, name, qname, attributes);
	}

	public BehaviorElement getBehavior() {
		List<BehaviorElement> behaviors = children(BehaviorElement.class);
		return behaviors.isEmpty() ? null : behaviors.get(0);
	}
}
