/* Stand-in for the team process model class OperationBehaviorConfiguration: an <operation id=".."> of a role's behavior. */
package com.ibm.team.process.internal.common.model.settings;

import com.ibm.team.process.common.IProcessConfigurationElement;
import com.ibm.team.process.internal.common.model.AbstractElement;

import org.xml.sax.Attributes;

public class OperationBehaviorConfiguration extends AbstractElement {

	public OperationBehaviorConfiguration(AbstractElement parent, String name, String qname, Attributes attributes) {
		super(parent, name, qname, attributes);
	}

	public String getId() {
		return getAttribute("id"); //$NON-NLS-1$
	}

	public IProcessConfigurationElement[] getElements() {
		return children(IProcessConfigurationElement.class).toArray(new IProcessConfigurationElement[0]);
	}
}
