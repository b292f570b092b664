/* Stand-in for the team process model class ProcessSpecificationModel: the parsed process specification XML. */
package com.ibm.team.process.internal.common.model.specification;

import com.ibm.team.process.internal.common.model.AbstractElement;
import com.ibm.team.process.internal.common.model.AbstractModel;
import com.ibm.team.process.internal.common.model.settings.BehaviorElement;
import com.ibm.team.process.internal.common.model.settings.BehaviorRoleElement;
import com.ibm.team.process.internal.common.model.settings.OperationBehaviorConfiguration;
import com.ibm.team.process.internal.common.model.settings.ProcessConfigurationElement;

import org.xml.sax.Attributes;

/**
 * Picks each element's class from its parent's class and tag: the root, team-configuration,
 * behavior, role and operation get typed elements, anything under an operation or configuration
 * element becomes a ProcessConfigurationElement, and other tags a plain AbstractElement.
 */
public class ProcessSpecificationModel extends AbstractModel {

	@Override
	protected AbstractElement createElement(AbstractElement parent, String name, Attributes attributes) {
		if (parent == null)
			return new ProcessSpecificationElement(null, name, name, attributes);
		if (parent instanceof ProcessSpecificationElement && "team-configuration".equals(name)) //$NON-NLS-1$
			return new TeamConfigurationElement(parent, name, name, attributes);
		if (parent instanceof TeamConfigurationElement && "behavior".equals(name)) //$NON-NLS-1$
			return new BehaviorElement(parent, name, name, attributes);
		if (parent instanceof BehaviorElement && "role".equals(name)) //$NON-NLS-1$
			return new BehaviorRoleElement(parent, name, name, attributes);
		if (parent instanceof BehaviorRoleElement && "operation".equals(name)) //$NON-NLS-1$
			return new OperationBehaviorConfiguration(parent, name, name, attributes);
		if (parent instanceof OperationBehaviorConfiguration || parent instanceof ProcessConfigurationElement)
			return new ProcessConfigurationElement(parent, name, name, attributes);
		return new AbstractElement(parent, name, name, attributes);
	}

	public ProcessSpecificationElement getRoot() {
		return (ProcessSpecificationElement) getRootElement();
	}
}
