/* Stand-in for the team process model class ProcessConfigurationElement: an element inside an operation's configuration (preconditions, precondition, ...). */
package com.ibm.team.process.internal.common.model.settings;

import com.ibm.team.process.common.IProcessConfigurationElement;
import com.ibm.team.process.internal.common.model.AbstractElement;

import org.xml.sax.Attributes;

public class ProcessConfigurationElement extends AbstractElement implements IProcessConfigurationElement {

	public ProcessConfigurationElement(AbstractElement parent, String name, String qname, Attributes attributes) {
		super(parent, name, qname, attributes);
	}

	public IProcessConfigurationElement[] getChildren() {
		return children(IProcessConfigurationElement.class).toArray(new IProcessConfigurationElement[0]);
	}
}
