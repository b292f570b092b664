/* Stand-in for the team process model's root element <process-specification>: its role definitions and team configuration. */
package com.ibm.team.process.internal.common.model.specification;

import com.ibm.team.process.internal.common.model.AbstractElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class ProcessSpecificationElement extends AbstractElement {

	public ProcessSpecificationElement(AbstractElement parent, String name, String qname, Attributes attributes) {
		super(parent, name, qname, attributes);
	}

	public TeamConfigurationElement getTeamConfiguration() {
		List<TeamConfigurationElement> configs = children(TeamConfigurationElement.class);
		return configs.isEmpty() ? null : configs.get(0);
	}

	/** Ids of the roles the specification defines: &lt;roles&gt;&lt;role id=".."/&gt;...&lt;/roles&gt;. */
	public List<String> getRoleIds() {
		List<String> ids = new ArrayList<String>();
		for (AbstractElement child : getChildElements())
			if ("roles".equals(child.getName())) //$NON-NLS-1$
				for (AbstractElement role : child.getChildElements())
					ids.add(role.getAttribute("id")); //$NON-NLS-1$
		return ids;
	}
}
