/* Stand-in for the team process model's element builders: start() adds a new element under the context's current one and makes it current. */
package com.ibm.team.process.internal.common.model;

import org.xml.sax.Attributes;

public abstract class ElementBuilder {

	protected abstract AbstractElement create(AbstractElement parent, String name, String qname, Attributes attributes);

	public void start(String name, String qname, String uri, Attributes attributes, BuildContext context) {
		AbstractElement parent = context.getCurrentModelElement();
		AbstractElement element = create(parent, name, qname, attributes);
		parent.addChildElement(element);
		context.pushCurrentModelElement(element);
	}
}
