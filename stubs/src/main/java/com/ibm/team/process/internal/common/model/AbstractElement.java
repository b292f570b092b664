/* Stand-in for the team process model class AbstractElement: one element of a parsed process XML tree. */
package com.ibm.team.process.internal.common.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Holds one parsed XML element: its qualified name (or the local name when the qualified name is
 * empty), its attributes in source order, its child elements and text appended piece by piece.
 */
public class AbstractElement {
	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<AbstractElement> children = new ArrayList<AbstractElement>();
	private StringBuilder characterData;

	public AbstractElement(AbstractElement parent, String name, String qname, Attributes attrs) {
		this.name = qname != null && qname.length() > 0 ? qname : name;
		if (attrs != null)
			for (int i = 0; i < attrs.getLength(); i++)
				attributes.put(attrs.getQName(i).length() > 0 ? attrs.getQName(i) : attrs.getLocalName(i), attrs.getValue(i));
	}

	public String getName() {
		return name;
	}

	public String[] getAttributeNames() {
		return attributes.keySet().toArray(new String[0]);
	}

	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public List<AbstractElement> getChildElements() {
		return children;
	}

	public void addChildElement(AbstractElement child) {
		children.add(child);
	}

	/** Text content; kept (and written back) only by ProcessConfigurationElement. */
	public String getCharacterData() {
		return characterData == null ? null : characterData.toString();
	}

	void appendCharacterData(String text) {
		if (characterData == null)
			characterData = new StringBuilder();
		characterData.append(text);
	}

	protected <T> List<T> children(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (AbstractElement child : children)
			if (type.isInstance(child))
				result.add(type.cast(child));
		return result;
	}
}
